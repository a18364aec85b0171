/*
 * Asks before leaving an unsaved diary, using the shared confirm layout. The 退出 button closes the
 * dialog and calls onConfirm, while the left button only closes it.
 */
package app.ui.common.widget

import android.content.Context
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

class ExitConfirmDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun onConfirm()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_confirm

    override fun initView() {
        showConfirm(this, "日记还没有保存，确定退出吗？", "退出") { listener?.onConfirm() }
    }
}
