/*
 * Reads a tag from the et_tag field. Confirm trims the text, closes the dialog and only then
 * reports the tag, while cancel just closes.
 */
package app.ui.core.model

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

/**
 * Asks for a new tag; an empty one is not reported.
 */
class TagDialog(context: Context) : BaseDialog(context) {
    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.wish_dialog_tag
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Trimmed first, so text made only of spaces counts as empty and is dropped. The text
            // is read before dismiss.
            val text = findViewById<EditText>(R.id.et_tag).text.toString().trim()
            dismiss()
            if (text.isNotEmpty()) listener?.onConfirm(text)
        }
    }

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }
}
