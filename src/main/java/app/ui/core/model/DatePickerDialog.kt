/*
 * Shows a DatePicker set to the given date. Confirm reports the chosen date to the listener, and
 * cancel reports nothing.
 */
package app.ui.core.model

import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.fh.magnifier.leping.R

/**
 * Picks a date. Months are 1-based both in and out, as the screens show them.
 */
class DatePickerDialog(context: Context, private val year: Int, private val month: Int, private val day: Int) :
    BaseDialog(context) {
    private var listener: OnDateSetListener? = null

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.wish_dialog_date
    }

    override fun initView() {
        val picker = findViewById<DatePicker>(R.id.dp_date)
        // DatePicker months run 0-11, so month 3 goes in as 2.
        picker.updateDate(year, month - 1, day)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Converts back, so 2 comes out as 3. The listener runs before the dialog closes.
            listener?.onDateSet(picker.year, picker.month + 1, picker.dayOfMonth)
            dismiss()
        }
    }

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }
}
