package com.lanvator.jygy.camera

class ResetCameraAction(private val activity: CameraActivity) : () -> Unit {
    /**
     * Wraps resetWatermark as a no-argument callback that does nothing else.
     */
    override fun invoke() {
        activity.resetWatermark()
    }
}
