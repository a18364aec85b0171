package com.lanvator.jygy.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.permission.util.PermissionHelper

class ProportionAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        val check = PermissionHelper(activity)
        if (check.hasPermission(Manifest.permission.CAMERA)) {
            // Cycles by current height: 3:4 goes to 1:1, 1:1 to 9:16, 9:16 to full, and any other
            // height goes to 3:4.
            if (activity.targetResolution.height == (activity.aspectRatio * activity.deviceOrientation).toInt()) {
                activity.setTargetResolution2(Size(activity.deviceOrientation, activity.deviceOrientation))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
            } else if (activity.targetResolution.height == activity.deviceOrientation) {
                activity.setTargetResolution2(Size(activity.deviceOrientation, (activity.widescreenRatio * activity.deviceOrientation).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
            } else if (activity.targetResolution.height == (activity.widescreenRatio * activity.deviceOrientation).toInt()) {
                activity.setTargetResolution2(Size(activity.deviceOrientation, activity.currentRotation))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
            } else {
                activity.setTargetResolution2(Size(activity.deviceOrientation, (activity.aspectRatio * activity.deviceOrientation).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
            }
            // The preview is rebound and restarted so that the new size takes effect.
            activity.bindCameraToDisplay()
            activity.startPreview()
        } else {
            // Without camera permission the size and label stay unchanged.
            activity.applyFlashMode(0, true)
        }

    }
}
