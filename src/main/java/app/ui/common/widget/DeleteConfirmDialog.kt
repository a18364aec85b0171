package app.ui.common.widget

import android.content.Context
import android.widget.TextView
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
        findViewById<TextView>(R.id.tv_dialog_message).text = "确定删除这篇日记吗？"
        findViewById<TextView>(R.id.tv_dialog_left).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_right).run {
            text = "删除"
            setOnClickListener {
                dismiss()
                listener?.delete()
            }
        }
    }
}
