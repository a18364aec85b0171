/*
 * Loads a banner into the dialog's frame container when its view is set up, and offers a cancel
 * text that dismisses it. Nothing is reported back when it closes.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.ad.core.LoadingHelper
import app.base.dialog.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context) {
    override fun initView() {
        // getHostContext must return an Activity, otherwise the cast throws before the cancel
        // handler is attached.
        LoadingHelper.loadBanner(
            getHostContext() as Activity,
            findViewById<FrameLayout>(R.id.fy_load),
            1
        )
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this::onCancelClicked)
    }

    fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.layout_load_dialog

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
