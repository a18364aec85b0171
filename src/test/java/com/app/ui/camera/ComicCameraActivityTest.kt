/*
 * Tests the magnifier camera screen against ProcessCameraProvider and the control from
 * ComicCameraActivity.getCamera. It checks that the back camera is bound and that the zoom and
 * light sliders are sized from the camera's ranges. It also checks that slider moves become a zoom
 * ratio and an exposure index, that the shutter saves a photo, and that pause then resume binds
 * again. A controller field lets a test pause and resume the same activity that open() set up.
 */
package com.app.ui.camera

import android.os.Looper
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.custom.widget.CustomSeekBar
import com.fh.magnifier.leping.R
import common.util.core.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own controller.
     */
    private val controller = Robolectric.buildActivity(ComicCameraActivity::class.java)

    private fun open() = controller.setup().get()

    private fun ComicCameraActivity.slider(id: Int) = findViewById<CustomSeekBar>(id)

    private fun ComicCameraActivity.control() = ComicCameraActivity.getCamera(this)!!.cameraControl

    @Test
    fun bindsBackCameraAndSetsSliderRanges() {
        val activity = open()
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, ProcessCameraProvider.boundSelector)
        // The stand-in's max zoom 8.5 is cut to 8, in tenths; its exposure range is -12..12.
        assertEquals(80, activity.slider(R.id.seekbar_scale).max)
        assertEquals(24, activity.slider(R.id.seekbar_light).max)
        assertEquals(12, activity.slider(R.id.seekbar_light).progress)
    }

    @Test
    fun slidersSendRatioAndIndex() {
        val activity = open()
        // Zoom progress is in tenths, so 25 gives ratio 2.5. Light progress is offset by half its
        // max of 24, so 4 − 12 gives index −8.
        activity.slider(R.id.seekbar_scale).progress = 25
        activity.slider(R.id.seekbar_light).progress = 4
        assertEquals(2.5f, activity.control().lastZoomRatio)
        assertEquals(-8, activity.control().lastExposureIndex)
    }

    @Test
    fun shutterSavesPhotoToastsAndCloses() {
        val activity = open()
        val folder = File(FileUtils.getRootDir(), activity.getString(R.string.app_name))
        // The listing is taken before the tap so the new photo can be found by difference, even if
        // the folder already holds files.
        val before = folder.list()?.toSet() ?: emptySet()
        activity.findViewById<View>(R.id.take_photo_button).performClick()
        // The save finishes off the main thread. The loop polls up to 100 times at 50 ms each,
        // idling the looper so the posted toast and finish() run. The assertion after it reports a
        // timeout.
        for (i in 1..100) {
            if (activity.isFinishing) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        val saved = folder.listFiles()!!.filter { it.name !in before }
        assertEquals(1, saved.size)
        assertTrue(saved[0].name.endsWith(".png") && saved[0].length() > 0)
    }

    @Test
    fun resumeBindsAgainWithSliderValues() {
        val activity = open()
        activity.slider(R.id.seekbar_scale).progress = 35
        activity.slider(R.id.seekbar_light).progress = 20
        controller.pause()
        // Pause leaves nothing bound, so the selector seen after resume must come from a fresh
        // bind.
        assertNull(ProcessCameraProvider.boundSelector)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, ProcessCameraProvider.boundSelector)
        // The rebind opens the camera afresh, so these values come from the sliders.
        assertEquals(3.5f, activity.control().lastZoomRatio)
        assertEquals(8, activity.control().lastExposureIndex)
    }
}
