package app.ui.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.fh.magnifier.leping.R

import app.util.helper.LoadingHelper

import app.base.dialog.BaseDialog

class LocationPopup(context: Context) : BaseDialog(context){

    private val layoutRes: Int = R.layout.dialog_location

    private var ctx: Context? = context

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getOverlayView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun showLocation() {
        // The dialog must be built with an Activity context; any other Context fails this cast.
        LoadingHelper.loadInto(ctx as Activity, findViewById<FrameLayout>(R.id.fy_location), 1)

        // The cancel button only dismisses; it reports nothing back.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }
}
