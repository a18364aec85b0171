/*
 * A notice-only dialog: once initView wires its two views, tapping the known text or the close
 * icon dismisses it, and nothing is passed back to the caller.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fh.magnifier.leping.R
import app.base.dialog.BaseDialog

class KnownDialog(context: Context) : BaseDialog(context) {
    override fun initView() {
        findViewById<TextView>(R.id.tv_kown).setOnClickListener(this::onKnownClicked)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCloseClicked)
    }

    /**
     * Behaves exactly like onCloseClicked.
     */
    fun onKnownClicked(view: View) {
        dismiss()
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_known_dialog
    }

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
