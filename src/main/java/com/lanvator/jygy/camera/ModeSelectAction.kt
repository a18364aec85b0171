package com.lanvator.jygy.camera

import com.common.model.CameraHelper

class ModeSelectAction(private val activity: CameraActivity, private val mode: CameraHelper) :
    () -> Unit {
    /**
     * Stores the chosen mode before toggling the camera, then closes the settings dialog.
     */
    override fun invoke() {
        activity.viewModel = mode
        activity.toggleCamera()
        activity.presenter?.dismiss()
    }
}
