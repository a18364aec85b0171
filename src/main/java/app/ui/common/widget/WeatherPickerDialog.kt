/*
 * Shows four kinds of weather in the choices layout and reports the tapped WeatherBean to the
 * listener.
 */
package app.ui.common.widget

import android.content.Context
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

class WeatherPickerDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun onPicked(bean: WeatherBean)
    }

    private var listener: Listener? = null
    private val choices = listOf(
        WeatherBean(R.mipmap.diary_weather_sunny, "晴天"),
        WeatherBean(R.mipmap.diary_weather_cloudy, "多云"),
        WeatherBean(R.mipmap.diary_weather_rain, "下雨"),
        WeatherBean(R.mipmap.diary_weather_snow, "下雪")
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_choices

    override fun initView() {
        // Each cell is the icon and name of one bean, and the reported index picks that same bean
        // back out of choices.
        showChoices(this, "选择天气", choices.map { it.icon to it.name }) { listener?.onPicked(choices[it]) }
    }
}
