/*
 * Asks whether to delete a diary entry, using the shared confirm layout. Only the 删除 button
 * reaches the listener. The listener is read at tap time, so setListener may be called any time
 * before the tap.
 */
package app.ui.common.widget

import android.content.Context
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

class DeleteConfirmDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun delete()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_confirm

    override fun initView() {
        showConfirm(this, "确定删除这篇日记吗？", "删除") { listener?.delete() }
    }
}
