/*
 * Shows a result whose text and confirm behaviour depend on type. initView loads a banner, fills
 * the success texts for type 1 and wires the confirm button. Confirming calls the listener only
 * for type 1, then always dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.ad.core.LoadingHelper
import app.base.dialog.BaseDialog

class ResultDialog(context: Context, val type: Int) : BaseDialog(context) {
    override fun initView() {
        LoadingHelper.loadBanner(
            getHostContext() as Activity,
            findViewById<FrameLayout>(R.id.fy_rxmh_tip),
            1
        )
        // Any type other than 1 leaves the layout's own title and content text unchanged.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "保存成功"
                findViewById<TextView>(R.id.tv_content).text = "已成功保存至相册"
            }
        }

        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener(this::onConfirmClicked)
    }

    var listener: ConfirmListener? = null


    interface ConfirmListener {
        fun onConfirm()
    }

    /**
     * The listener is read at click time, so it may be set after construction; when it is null
     * nothing is called.
     */
    fun onConfirmClicked(view: View) {
        when (type) {
            1 -> {
                listener?.onConfirm()
            }
        }
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.layout_result_dialog
    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator() = null

    override fun getExitAnimator() = null
}
