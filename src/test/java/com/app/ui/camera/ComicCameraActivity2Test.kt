/*
 * Checks the mirror camera screen. With CAMERA granted it binds the front camera at setup, and
 * each tap on im_change rebinds the other lens, as ProcessCameraProvider.boundSelector reports.
 */
package com.app.ui.camera

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.fh.magnifier.leping.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivity2Test {
    @Test
    fun mirrorBindsFrontCameraAndSwitchTogglesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(ComicCameraActivity2::class.java).setup().get()
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, ProcessCameraProvider.boundSelector)
        for (expected in listOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)) {
            // The one-second clock advance gets each tap past the click guard, and idling the
            // looper runs the rebind the click posted. Two taps go front → back → front.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            activity.findViewById<View>(R.id.im_change).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, ProcessCameraProvider.boundSelector)
        }
    }
}
