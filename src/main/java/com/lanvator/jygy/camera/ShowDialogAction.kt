package com.lanvator.jygy.camera

import com.app.main.camera.dialog.CameraSettings

class ShowDialogAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // The dialog and its listener are built once, then reused on later clicks.
        if (activity.presenter == null) {
            activity.presenter = CameraSettings(activity)
            activity.presenter?.setModeListener(ModeListener(activity))
        }
        activity.presenter?.show()
    }
}
