/*
 * Tests the watermark camera screen. It covers burst-mode cycling, the jigsaw grid, choosing and
 * dragging a watermark, preview proportions, saving a stamped photo to the gallery, burst timing,
 * and behaviour without camera permission. start grants CAMERA unless told not to, builds the
 * activity and idles the looper. tap advances the clock a second so every click passes the click
 * guard. gallery turns MediaStore image ids into content URIs, and its count is how tests see
 * saved photos.
 */
package com.lanvator.jygy.camera

import android.Manifest
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore.Images
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import com.fh.magnifier.leping.R
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    /**
     * granted=false leaves CAMERA ungranted so the screen takes its permission-request path.
     */
    private fun start(granted: Boolean = true): CameraActivity {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun CameraActivity.tap(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(id).performClick()
        idle()
    }

    private fun CameraActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun CameraActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Opens the watermark dialog and picks its first entry. It returns the view that entry adds as
     * the first child of home_camera_mark, and the cast throws if nothing was added.
     */
    private fun CameraActivity.chooseFirstWatermark(): TextView {
        tap(R.id.ll_shuiyin)
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_watermark_list).getChildAt(0).performClick()
        idle()
        return findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0) as TextView
    }

    /**
     * Down time, event time and meta state are all 0. Only the action and the coordinates feed the
     * drag handling.
     */
    private fun View.touch(action: Int, x: Float, y: Float) =
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** The pictures in the gallery. */
    private fun CameraActivity.gallery() = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, arrayOf(Images.Media._ID), null, null, null)!!
        .use { c -> List(c.count) { c.moveToPosition(it); ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)) } }

    @Test
    fun continuousCyclesOneFiveTenOne() {
        val a = start()
        // Taps step the burst count 1 → 5 → 10 → 1. ll_shuiyin is hidden while a burst mode is on
        // and comes back at 1.
        a.tap(R.id.home_camera_image_continuous)
        assertEquals("5张连拍模式", a.text(R.id.home_camera_tip_continuous_model))
        assertEquals(false, a.shown(R.id.ll_shuiyin))
        a.tap(R.id.home_camera_image_continuous)
        assertEquals("10张连拍模式", a.text(R.id.home_camera_tip_continuous_model))
        a.tap(R.id.home_camera_image_continuous)
        assertEquals("", a.text(R.id.home_camera_tip_continuous_model))
        assertEquals(false, a.shown(R.id.home_camera_tip_continuous))
        assertEquals(true, a.shown(R.id.ll_shuiyin))
    }

    @Test
    fun jigsawShowsGridHidesWatermarkAndPositionAndBack() {
        val a = start()
        val ids = intArrayOf(R.id.home_camera_image_palaces, R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)
        // Jigsaw shows the grid and hides the watermark button, the position button and the mark
        // layer. Returning restores all three and hides the grid.
        a.tap(R.id.home_camera_image_jigsaw)
        assertEquals(listOf(true, false, false, false), ids.map { a.shown(it) })
        a.tap(R.id.home_camera_jigsaw_return)
        assertEquals(listOf(false, true, true, true), ids.map { a.shown(it) })
    }

    @Test
    fun watermarkShowsDragsInsidePreviewAndPositionPutsItBack() {
        val a = start()
        val mark = a.findViewById<FrameLayout>(R.id.home_camera_mark)
        val watermark = a.chooseFirstWatermark()
        assertEquals("打卡", watermark.text.toString())
        // A down at 0,0 and a move to 30,20 shift the margins by the same delta, from the starting
        // 40,40 to 70,60.
        watermark.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        watermark.touch(MotionEvent.ACTION_MOVE, 30f, 20f)
        val params = watermark.layoutParams as FrameLayout.LayoutParams
        assertEquals(70 to 60, params.leftMargin to params.topMargin)
        // A huge move is clamped so the watermark stays inside mark. The margins stop at mark's
        // size minus the watermark's measured size.
        watermark.touch(MotionEvent.ACTION_MOVE, 5000f, 5000f)
        assertEquals(mark.width - watermark.measuredWidth to mark.height - watermark.measuredHeight, params.leftMargin to params.topMargin)
        // ll_weizhi puts the watermark back at the 40,40 start.
        a.tap(R.id.ll_weizhi)
        val back = mark.getChildAt(0).layoutParams as FrameLayout.LayoutParams
        assertEquals(40 to 40, back.leftMargin to back.topMargin)
    }

    @Test
    fun choosingNoneClearsWatermark() {
        val a = start()
        a.chooseFirstWatermark()
        a.tap(R.id.ll_shuiyin)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_watermark_none).performClick()
        assertEquals(0, a.findViewById<FrameLayout>(R.id.home_camera_mark).childCount)
    }

    @Test
    fun proportionCycles() {
        val a = start()
        val width = a.resources.displayMetrics.widthPixels
        // Starting from 3:4, four taps step 1:1 → 9:16 → full → 3:4. The preview height is the
        // width, width*16/9, the screen height, then width*4/3, with integer division. For a width
        // of 320 that gives 320, 568, the screen height, then 426.
        for ((label, height) in listOf("1:1" to width, "9:16" to width * 16 / 9, "full" to a.resources.displayMetrics.heightPixels, "3:4" to width * 4 / 3)) {
            a.tap(R.id.home_camera_image_proportion)
            assertEquals(label, a.text(R.id.home_camera_image_proportion))
            assertEquals(height, a.findViewById<View>(R.id.home_camera_previewView).layoutParams.height)
        }
    }

    @Test
    fun shutterSavesPhotoWithWatermarkToGallery() {
        val a = start()
        val watermark = a.chooseFirstWatermark()
        // Dragged to the top left corner, the watermark covers the photo's first pixel.
        watermark.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        // A move far past the top left clamps both margins to 0, which is why pixel 0,0 below has
        // the watermark colour.
        watermark.touch(MotionEvent.ACTION_MOVE, -500f, -500f)
        // The minute is read just before the shutter, so the stamp may match either it or the
        // minute read after, even across a minute boundary.
        var before = minute()
        a.tap(R.id.home_camera_shutter)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        val photo = a.contentResolver.openInputStream(a.gallery().single())!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(a.getColor(R.color.wm_mark), photo.getPixel(0, 0))
        // The centre stays Color.GRAY, so the watermark covers only a corner of the photo.
        assertEquals(Color.GRAY, photo.getPixel(photo.width / 2, photo.height / 2))
        assertStampDated(a, R.id.home_camera_weizhi, before)
        // The jigsaw mode saves with the other stamp layout.
        before = minute()
        a.tap(R.id.home_camera_image_jigsaw)
        a.tap(R.id.home_camera_shutter)
        assertEquals(2, a.gallery().size)
        assertStampDated(a, R.id.home_camera_weizhi_horizontal, before)
    }

    /**
     * The pattern uses the default locale and time zone at minute precision, to compare with the
     * stamp's TextClock text.
     */
    private fun minute() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    /** The stamp's clock holds the time of the photo, next to the place. */
    private fun assertStampDated(a: CameraActivity, stamp: Int, before: String) {
        // Every child of the stamp layout is cast to TextView. single() then requires exactly one
        // TextClock and exactly one other TextView.
        val views = a.findViewById<LinearLayout>(stamp).let { s -> List(s.childCount) { s.getChildAt(it) as TextView } }
        val clock = views.single { it is TextClock }.text.toString()
        assertTrue(clock in setOf(before, minute()))
        assertEquals("当前位置", views.single { it !is TextClock }.text.toString())
    }

    @Test
    fun burstOfFiveTakesAPhotoASecond() {
        val a = start()
        a.tap(R.id.home_camera_image_continuous)
        a.tap(R.id.home_camera_shutter)
        for (n in 1..5) {
            // Each second of looper time must add exactly one photo. Five more seconds after the
            // fifth add none, so the burst stops at its count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(n, a.gallery().size)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(5, a.gallery().size)
    }

    @Test
    fun withoutCameraPermissionJigsawAndProportionAskAndChangeNothing() {
        val a = start(granted = false)
        // Without permission, the jigsaw tap asks for CAMERA and leaves the grid hidden.
        a.tap(R.id.home_camera_image_jigsaw)
        val asked = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        assertEquals(false, a.shown(R.id.home_camera_image_palaces))
        a.tap(R.id.home_camera_image_proportion)
        // A different request object means the proportion tap asked again, and its label stays at
        // 3:4.
        assertNotSame(asked, shadowOf(a).lastRequestedPermission)
        assertEquals("3:4", a.text(R.id.home_camera_image_proportion))
    }
}
