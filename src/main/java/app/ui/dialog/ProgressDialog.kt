/*
 * Loads a banner into its container when the view is set up and wires a cancel button that only
 * dismisses, with no result sent back.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.ad.core.LoadingHelper
import app.base.dialog.BaseDialog

class ProgressDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.progress_dialog

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // A null host context fails at the !! and a non-Activity one fails at the cast, so
        // getHostContext must return an Activity.
        LoadingHelper.loadBanner(
            (getHostContext() as Activity?)!!,
            findViewById<FrameLayout>(R.id.fl_container),
            1
        )
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(this::onCancelClicked)
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun getEnterAnimator() = null

    override fun getExitAnimator() = null
}
