/*
 * Dialog for editing the wheel's question. initView fills the input with the starting text, and
 * the confirm button passes the input's current text to the listener. setCallback has to be called
 * before the button is tapped, because with no listener set a tap does nothing.
 */
package lib.feature.core.decision.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

/** Edits the question the wheel decides; [text] is the question it starts with. */
class DecisionDialog(context: Context, private val text: String) : BaseDialog(context) {
    private var listener: Listener? = null

    interface Listener {
        fun onConfirm(inputText: String)
    }

    fun setCallback(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_decision

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_decision)
        input.setText(text)
        findViewById<TextView>(R.id.tv_decision_confirm).setOnClickListener {
            listener?.onConfirm(input.text.toString())
        }
    }
}
