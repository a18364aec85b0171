/*
 * Creates the settings dialog once, wired to a ModeListener, and keeps it on the activity so later
 * calls show the same instance again.
 */
package com.lanvator.jygy.camera

import com.app.main.camera.dialog.CameraSettings

class ShowDialogAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (activity.watermarkDialog == null) {
            activity.watermarkDialog = CameraSettings(activity)
            activity.watermarkDialog?.setModeListener(ModeListener(activity))
        }
        activity.watermarkDialog?.show()
    }
}
