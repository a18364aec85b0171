/*
 * Saves activity.photoUri through CameraActivity.savePhoto inside LoadingHelper.runWithLoading,
 * passing a LinearLayout that depends on the current stamp layout. Layout 0 finds its view
 * directly on the activity. Layouts 1 to 6 search the view returned by getRootView instead. A
 * layout value outside 0 to 6 matches no branch, so the loading block runs but saves nothing.
 */
package com.app.main.camera

import android.widget.LinearLayout
import com.fh.magnifier.leping.R
import com.lanvator.jygy.camera.CameraActivity
import common.ad.core.LoadingHelper

class SaveWithAdAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        LoadingHelper.runWithLoading(activity) {
            // EnableCameraAction writes 0 or 1 here. For example, turning jigsaw on stores 1, and
            // the next save then uses the horizontal layout below.
            when (CameraActivity.getStampLayout(activity)) {
                0 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        activity.findViewById(R.id.home_camera_weizhi),
                    )
                }

                // For layouts 1 to 6, a null root view or a missing id turns the safe-call result
                // into null, and the non-null cast then throws instead of saving.
                1 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.home_camera_weizhi_horizontal
                        ) as LinearLayout,
                    )
                }

                2 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.ll_parit_weizhi_horizontal
                        ) as LinearLayout,
                    )
                }

                3 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.home_camera_weizhi_inverse
                        ) as LinearLayout,
                    )
                }

                4 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.ll_parit_weizhi_inverse
                        ) as LinearLayout,
                    )
                }

                5 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.home_camera_weizhi_inverse_smart
                        ) as LinearLayout,
                    )
                }

                6 -> {
                    CameraActivity.savePhoto(
                        activity,
                        activity.photoUri,
                        CameraActivity.getRootView(activity)?.findViewById<LinearLayout>(
                            R.id.ll_smart_parit_weizhi_inverse
                        ) as LinearLayout,
                    )
                }
            }
        }
    }
}
