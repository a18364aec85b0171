/*
 * Shows a dialog built from the dialog_location layout at a width ratio of 0.8, with no enter or
 * exit animator. When its views are set up, it loads a banner into a frame and makes the cancel
 * button close the dialog.
 */
package app.ui.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.fh.magnifier.leping.R

import common.ad.core.LoadingHelper

import app.base.dialog.BaseDialog

class LocationPopup(context: Context) : BaseDialog(context){

    private val layoutRes: Int = R.layout.dialog_location

    private var ctx: Context? = context

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The context given to the constructor must be an Activity, or this cast throws.
        LoadingHelper.loadBanner(ctx as Activity, findViewById<FrameLayout>(R.id.fy_location), 1)

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }
}
