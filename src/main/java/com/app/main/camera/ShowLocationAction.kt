/*
 * When a watermark is chosen and its mark frame is visible, runs ResetCameraAction inside a
 * loading call with the location placement and 3, then returns. Otherwise it shows LocationPopup.
 */
package com.app.main.camera

import android.view.View
import android.widget.FrameLayout
import com.fh.magnifier.leping.R
import com.lanvator.jygy.camera.CameraActivity
import com.lanvator.jygy.camera.ResetCameraAction
import common.ad.core.LoadingHelper
import app.ui.popup.LocationPopup

class ShowLocationAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        CameraActivity.getChosenWatermark(activity)?.let { 
            // home_camera_mark is hidden in burst and jigsaw modes. In those cases, or when
            // getChosenWatermark gives null, control falls through to the popup.
            if (activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                // the fourth argument keeps its default value
                LoadingHelper.runWithLoading(
                    activity,
                    LoadingHelper.getLocationAdPlacement(),
                    3
                ) { ResetCameraAction(activity)() }
                return
            }
        }
        LocationPopup(activity).show()
    }
}
