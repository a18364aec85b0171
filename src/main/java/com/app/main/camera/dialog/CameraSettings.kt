/*
 * Offers watermarks from a list defined in the layout. Each child of ll_watermark_list becomes a
 * choice whose text names the watermark, and tv_watermark_none clears the watermark.
 */
package com.app.main.camera.dialog

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.common.model.CameraHelper
import com.fh.magnifier.leping.R

/** The watermark list: a tap on one reports it, a tap on 无 clears the watermark. */
class CameraSettings(activity: Activity) : BaseDialog(activity) {
    private var listener: ModeChangeListener? = null

    fun setModeListener(listener: ModeChangeListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_watermark

    override fun initView() {
        val list = findViewById<LinearLayout>(R.id.ll_watermark_list)
        for (i in 0 until list.childCount) {
            // Every child must be a TextView, or this cast throws.
            val item = list.getChildAt(i) as TextView
            // Every watermark starts near the preview's top left corner.
            item.setOnClickListener { listener?.onModeSelected(CameraHelper(item.text.toString(), 40, 40)) }
        }
        // Only clearing closes the dialog; picking a watermark leaves it open.
        findViewById<TextView>(R.id.tv_watermark_none).setOnClickListener {
            listener?.onModeCleared()
            dismiss()
        }
    }

    interface ModeChangeListener {
        fun onModeSelected(watermark: CameraHelper)

        fun onModeCleared()
    }
}
