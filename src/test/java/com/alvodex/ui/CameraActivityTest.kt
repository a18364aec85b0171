/*
 * Drives CameraActivity under Robolectric with size and colour extras, as a caller would pass
 * them, after the shared prepare helper has run. The flash test expects the icon to go off, on,
 * then off. The capture test points the camera.frame system property at a 40 by 60 PNG. It expects
 * ColorBackgroundActivity to open with a path to an image of that size and with the same colour.
 * forgetFrame clears the property after every test, so it cannot carry over to the next one.
 */
package com.alvodex.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.fh.magnifier.leping.R
import com.idphoto.jygy.colorbg.bean.ColorBean
import com.idphoto.jygy.colorbg.bean.SizeBean
import com.lanvator.jygy.colorbg.ColorBackgroundActivity
import com.lanvator.jygy.colorbg.png
import com.lanvator.jygy.colorbg.prepare
import com.lanvator.jygy.colorbg.tap
import com.lanvator.jygy.colorbg.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    private lateinit var camera: CameraActivity

    @Before
    fun open() {
        prepare()
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java)
            .putExtra("size", SizeBean(295, 413, "一寸", "25x35mm", "295x413px", true))
            .putExtra("colorBean", ColorBean("#E23838", "红", true))
        camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    @After
    fun forgetFrame() {
        System.clearProperty("camera.frame")
    }

    private fun flashIcon() = shadowOf(camera.findViewById<ImageView>(R.id.iv_light).drawable).createdFromResId

    @Test
    fun flashTogglesItsIcon() {
        assertEquals(R.mipmap.idphoto_flash_off, flashIcon())
        tap(camera.findViewById(R.id.iv_light))
        assertEquals(R.mipmap.idphoto_flash_on, flashIcon())
        tap(camera.findViewById(R.id.iv_light))
        assertEquals(R.mipmap.idphoto_flash_off, flashIcon())
    }

    @Test
    fun shutterBeforeTheCameraStartsSaysSo() {
        // create() alone runs only onCreate, leaving the camera not yet started, which is the
        // state in which a shutter tap must toast the start error.
        val starting = Robolectric.buildActivity(CameraActivity::class.java, camera.intent).create().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        starting.findViewById<ImageView>(R.id.iv_take_picture).performClick()
        assertEquals("Error starting camera", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun takenPhotoIsUploadedAndOpensTheBackgroundScreen() {
        System.setProperty("camera.frame", png(40, 60).path)
        tap(camera.findViewById(R.id.iv_take_picture))
        // Capture completes asynchronously, so the test polls with waitFor until an activity start
        // has been queued, and only then takes it.
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val next = shadowOf(camera).nextStartedActivity
        assertEquals(ColorBackgroundActivity::class.java.name, next.component!!.className)
        val image = BitmapFactory.decodeFile(next.getStringExtra("path"))
        assertEquals(40, image.width)
        assertEquals(60, image.height)
        // The colour extra must be forwarded unchanged; the check compares its name only.
        assertEquals("红", next.getParcelableExtra<ColorBean>("colorBean")!!.name)
    }
}
