/*
 * A fragment whose layout holds six tiles. Each tile's id is mapped to the activity it opens, and
 * initListener wires every tile to start that activity.
 */
package com.app.ui.camera

import android.content.Intent
import android.view.View
import com.app.turntable.TurntableActivity
import com.app.ui.feedback.FeedbackActivity
import com.fh.magnifier.leping.R
import com.idphoto.jygy.epal.BaseActivity2
import com.lanvator.jygy.camera.CameraActivity
import com.valrebex.calendar.DiaryCalendarActivity
import common.util.core.ViewHelper

/**
 * The tools tab: one tile for each screen that is reached from here only.
 */
class TabOneFragment : BaseActivity2() {
    /**
     * Adding a tile needs only a new entry here, plus a view with that id in home_tab_one.
     */
    private val tiles = mapOf(
        R.id.tv_magnifier to ComicCameraActivity::class.java,
        R.id.tv_mirror to ComicCameraActivity2::class.java,
        R.id.tv_watermark to CameraActivity::class.java,
        R.id.tv_wheel to TurntableActivity::class.java,
        R.id.tv_diary to DiaryCalendarActivity::class.java,
        R.id.tv_feedback to FeedbackActivity::class.java
    )

    override fun getLayoutId() = R.layout.home_tab_one

    override fun initData() {}

    override fun initListener() {
        for ((id, screen) in tiles) {
            // requireView() is valid here because the base class calls initListener after the view
            // is created.
            ViewHelper.setClickListener(requireView().findViewById<View>(id)) {
                startActivity(Intent(requireActivity(), screen))
            }
        }
    }
}
