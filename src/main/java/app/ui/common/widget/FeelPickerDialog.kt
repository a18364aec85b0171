/*
 * Shows four moods in the choices layout and reports the FeelBean that was tapped.
 */
package app.ui.common.widget

import android.content.Context
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

class FeelPickerDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun onPicked(bean: FeelBean)
    }

    private var listener: Listener? = null
    private val choices = listOf(
        FeelBean(R.mipmap.diary_feel_happy, "幸福"),
        FeelBean(R.mipmap.diary_feel_calm, "平静"),
        FeelBean(R.mipmap.diary_feel_sad, "难过"),
        FeelBean(R.mipmap.diary_feel_angry, "生气")
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_choices

    override fun initView() {
        // The index from showChoices maps back into the same choices list, so the listener gets
        // the very bean whose icon was tapped.
        showChoices(this, "选择心情", choices.map { it.icon to it.name }) { listener?.onPicked(choices[it]) }
    }
}
