/*
 * Drives PhotoPickActivity under Robolectric with a one-row fake media store. pick installs a
 * cursor for the external images URI, opens the screen, selects row 0 and taps confirm. The tests
 * cover three cases: confirming with nothing selected must toast; a real 30 by 50 PNG must lead to
 * ColorBackgroundActivity with an image of that width; a zero-byte file must leave the
 * ProgressDialog showing.
 */
package com.alvodex.ui

import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.ProgressDialog
import com.fh.magnifier.leping.R
import com.lanvator.jygy.colorbg.ColorBackgroundActivity
import com.lanvator.jygy.colorbg.png
import com.lanvator.jygy.colorbg.prepare
import com.lanvator.jygy.colorbg.row
import com.lanvator.jygy.colorbg.tap
import com.lanvator.jygy.colorbg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoPickActivityTest {

    /** Opens the album with the given picture in the media store and selects it. */
    private fun pick(picture: File): PhotoPickActivity {
        prepare()
        val album = object : BaseCursor() {
            // at starts before the first row, so the first moveToNext returns true (0 < 1) and the
            // second returns false (1 < 1).
            var at = -1
            override fun getCount() = 1
            override fun moveToNext() = ++at < 1
            // Every column name maps to index 0 and getString ignores the index, so whichever
            // column the screen reads, it gets the picture's path.
            override fun getColumnIndexOrThrow(name: String) = 0
            override fun getString(column: Int) = picture.path
            override fun close() {}
        }
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album)
        val screen = Robolectric.buildActivity(PhotoPickActivity::class.java).setup().get()
        tap(row(screen.findViewById<RecyclerView>(R.id.rv), 0).findViewById(R.id.iv_select))
        tap(screen.findViewById(R.id.tv_sure))
        return screen
    }

    @Test
    fun confirmingWithNothingChosenToasts() {
        val screen = Robolectric.buildActivity(PhotoPickActivity::class.java).setup().get()
        tap(screen.findViewById(R.id.tv_sure))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chosenPhotoIsUploadedAndOpensTheBackgroundScreen() {
        val screen = pick(png(30, 50))
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ColorBackgroundActivity::class.java.name, next.component!!.className)
        assertEquals(30, android.graphics.BitmapFactory.decodeFile(next.getStringExtra("path")).width)
    }

    @Test
    fun refusedUploadShowsTheProgressDialog() {
        // createTempFile creates an empty file, so the picked image has no bytes to upload.
        pick(File.createTempFile("empty", ".png"))
        waitFor { ShadowDialog.getLatestDialog() is ProgressDialog }
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)
    }
}
