/*
 * Reuses the confirm layout as a two-way choice: the message reads 请选择操作, the left button becomes
 * 删除 and the right one 编辑.
 */
package app.ui.common.widget

import android.content.Context
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

/**
 * Offers deleting or editing an entry.
 */
class DiaryOptionDialog(context: Context) : BaseDialog(context) {
    interface Listener {
        fun onDelete()
        fun onEdit()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.diary_dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_dialog_message).text = "请选择操作"
        // Each button closes the dialog first and then calls its listener method; with no listener
        // set, a tap only closes the dialog.
        findViewById<TextView>(R.id.tv_dialog_left).run {
            text = "删除"
            setOnClickListener {
                dismiss()
                listener?.onDelete()
            }
        }
        findViewById<TextView>(R.id.tv_dialog_right).run {
            text = "编辑"
            setOnClickListener {
                dismiss()
                listener?.onEdit()
            }
        }
    }
}
