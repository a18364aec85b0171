/*
 * When camera permission is granted, flips the jigsaw flag kept by CameraActivity, forces the
 * burst count back to 1, and rearranges the toolbar icons and overlay views to match the new flag.
 * The stamp layout is set to 1 when the flag is on and 0 when it is off, and SaveWithAdAction
 * later reads that value. The camera is rebound only after every state change is made. Without
 * permission, the code asks for it and changes nothing else.
 */
package com.app.main.camera

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import com.lanvator.jygy.camera.CameraActivity
import common.permission.util.PermissionHelper

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is expected
 * and run with ().
 */
class EnableCameraAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // 检查相机权限
        if (PermissionHelper(activity).hasPermission(Manifest.permission.CAMERA)) {
            // Reads the current flag and writes back its negation. The check further down
            // therefore sees the new value: off becomes on, and on becomes off.
            CameraActivity.setJigsawOn(
                activity, !CameraActivity.isJigsawOn(
                    activity
                )
            )
            // Burst is reset to 1 in both directions. That matches the single-shot icon, the
            // hidden tip and the empty tip text set next, and it is the value SetModeAction treats
            // as normal mode.
            CameraActivity.setBurstCount(activity, 1)
            var drawable = activity.getResources().getDrawable(R.mipmap.wm_burst_one, null)
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // each icon is given its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                .setCompoundDrawables(null, drawable, null, null)
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            // Flag on gives stamp layout 1, which makes SaveWithAdAction save with
            // home_camera_weizhi_horizontal. Flag off gives layout 0, which saves with
            // home_camera_weizhi.
            if (CameraActivity.isJigsawOn(activity)) {
                CameraActivity.setStampLayout(activity, 1)
                drawable = activity.getResources().getDrawable(R.mipmap.wm_jigsaw_on, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    .setCompoundDrawables(null, drawable, null, null)
                // 隐藏其他
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                // 显示九宫格
                drawable = activity.getResources().getDrawable(R.mipmap.wm_jigsaw, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces)
                    .setCompoundDrawables(null, drawable, null, null)
                // In jigsaw mode the continuous button is hidden while the palaces button and
                // return arrow appear. The three watermark views are hidden, and the else branch
                // restores each of them.
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                    View.GONE
            } else {
                CameraActivity.setStampLayout(activity, 0)
                drawable = activity.getResources().getDrawable(R.mipmap.wm_jigsaw, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    .setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                    View.VISIBLE
            }
            // Runs last, after the flag, burst count and stamp layout have all been written.
            CameraActivity.rebindCamera(activity)
            
        } else {
            // Without camera permission no view changes; only requestCameraPermission runs, with 0 and
            // true.
            CameraActivity.requestCameraPermission(activity, 0, true)
        }
    }
}
