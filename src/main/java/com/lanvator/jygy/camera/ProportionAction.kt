/*
 * Cycles the preview height for the current width by matching the current target height against
 * each step to choose the next: 3:4, then 1:1, then 9:16, then full, then back to 3:4. It then
 * updates the label, rebinds the camera and restarts the preview. Without camera permission it
 * only requests it.
 */
package com.lanvator.jygy.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.permission.util.PermissionHelper

class ProportionAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        if (PermissionHelper(activity).hasPermission(Manifest.permission.CAMERA)) {
            // Heights are compared after the same toInt truncation used when setting them, so
            // exact equality works; any height that matches no step, including full height, falls
            // through to the 3:4 branch.
            if (activity.targetResolution.height == (activity.aspectRatio * activity.previewWidth).toInt()) {
                activity.setPreviewSize(Size(activity.previewWidth, activity.previewWidth))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
            } else if (activity.targetResolution.height == activity.previewWidth) {
                activity.setPreviewSize(Size(activity.previewWidth, (activity.widescreenRatio * activity.previewWidth).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
            } else if (activity.targetResolution.height == (activity.widescreenRatio * activity.previewWidth).toInt()) {
                activity.setPreviewSize(Size(activity.previewWidth, activity.fullHeight))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
            } else {
                activity.setPreviewSize(Size(activity.previewWidth, (activity.aspectRatio * activity.previewWidth).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
            }
            activity.bindCameraToDisplay()
            activity.startPreview()
        } else {
            activity.requestCameraPermission(0, true)
        }

    }
}
