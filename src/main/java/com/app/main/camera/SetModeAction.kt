/*
 * Cycles the burst count 1 → 5 → 10 → 1 on each call, with every step done inside
 * LoadingHelper.runWithLoading using the photo ad placement and 0. Each step updates the
 * continuous-shot icon and the tip shown under the shutter. Burst modes hide the watermark views
 * (ll_shuiyin, ll_weizhi, home_camera_mark), and normal mode shows them again. Any stored count
 * other than 1, 5 or 10 matches no branch, so nothing changes.
 */
package com.app.main.camera

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import com.lanvator.jygy.camera.CameraActivity
import common.ad.core.LoadingHelper

class SetModeAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // the fourth argument keeps its default value
        LoadingHelper.runWithLoading(
            activity,
            LoadingHelper.getPhotoAdPlacement(),
            0
        ) {
            // Trace: with a count of 1, one call stores 5. The next call stores 10, and the one
            // after stores 1 again.
            when (CameraActivity.getBurstCount(activity)) {
                5 -> {
                    CameraActivity.setBurstCount(activity, 10)
                    // stopBurst is called on entering 5 or 10, but not on going back to 1.
                    CameraActivity.stopBurst(activity)
                    var drawable = activity.getResources().getDrawable(R.mipmap.wm_burst_ten, null)
                    // Bounds must be set because setCompoundDrawables uses them as they are.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                        .setCompoundDrawables(null, drawable, null, null)
                    // 快门下方添加文字提示
                    activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    // The tip row is made visible first, and its text names the mode that was just
                    // stored.
                    activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"

                    // Hides the same three views that EnableCameraAction hides when jigsaw turns
                    // on.
                    activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                        View.GONE
                }

                10 -> {
                    // 切换正常模式
                    CameraActivity.setBurstCount(activity, 1)

                    var drawable = activity.getResources().getDrawable(R.mipmap.wm_burst_one, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                        .setCompoundDrawables(null, drawable, null, null)
                    activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                    // Going back to single shots restores the three views and clears the tip, the
                    // same state EnableCameraAction leaves when jigsaw turns off.
                    activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                        View.VISIBLE
                }

                1 -> {
                    // 切换五张连拍模式
                    CameraActivity.setBurstCount(activity, 5)
                    // The new count is stored before stopBurst runs, as in the branch for 5.
                    CameraActivity.stopBurst(activity)

                    var drawable = activity.getResources().getDrawable(R.mipmap.wm_burst_five, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                        .setCompoundDrawables(null, drawable, null, null)
                    // 快门下方添加文字提示
                    activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"

                    activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                        View.GONE
                }
            }
        }
    }
}
