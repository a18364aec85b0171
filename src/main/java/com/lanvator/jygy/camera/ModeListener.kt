/*
 * Reacts to mode choices from the settings dialog: a selection runs ModeSelectAction through
 * LoadingHelper's loading wrapper, while clearing drops the chosen watermark and empties the mark
 * container.
 */
package com.lanvator.jygy.camera

import android.widget.FrameLayout
import com.fh.magnifier.leping.R
import com.app.main.camera.dialog.CameraSettings
import com.common.model.CameraHelper
import common.ad.core.LoadingHelper

class ModeListener(private val activity: CameraActivity) : CameraSettings.ModeChangeListener {
    override fun onModeSelected(watermark: CameraHelper) {
        LoadingHelper.runWithLoading(activity, ModeSelectAction(activity, watermark))
    }

    override fun onModeCleared() {
        activity.chosenWatermark = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

}
