/*
 * Shows three pictures in the choices layout and reports the PhotoBean that was tapped.
 */
package app.ui.common.widget

import android.content.Context
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

class PhotoPickerDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun onPicked(bean: PhotoBean)
    }

    private var listener: Listener? = null
    private val choices = listOf(
        PhotoBean(R.mipmap.diary_photo_sea),
        PhotoBean(R.mipmap.diary_photo_forest),
        PhotoBean(R.mipmap.diary_photo_sunset)
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_choices

    override fun initView() {
        // PhotoBean carries no name, so these names run parallel to choices by index. The list
        // needs at least as many entries as choices, or mapIndexed throws.
        val names = listOf("大海", "森林", "夕阳")
        showChoices(this, "选择图片", choices.mapIndexed { i, bean -> bean.resId to names[i] }) { listener?.onPicked(choices[it]) }
    }
}
