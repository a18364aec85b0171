/*
 * No-argument callback that stores the picked watermark on the activity, shows it, then dismisses
 * the dialog if one exists.
 */
package com.lanvator.jygy.camera

import com.common.model.CameraHelper

class ModeSelectAction(private val activity: CameraActivity, private val watermark: CameraHelper) :
    () -> Unit {
    override fun invoke() {
        activity.chosenWatermark = watermark
        activity.showWatermark()
        activity.watermarkDialog?.dismiss()
    }
}
