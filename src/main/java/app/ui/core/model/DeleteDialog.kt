/*
 * Wires the cancel and confirm buttons of the wish delete layout. Confirm closes the dialog before
 * calling onConfirm.
 */
package app.ui.core.model

import android.content.Context
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

/**
 * Asks before deleting; only the confirm button reports back.
 */
class DeleteDialog(context: Context) : BaseDialog(context) {
    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.wish_dialog_delete
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The listener is read when the button is tapped, so it may be set after show.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
