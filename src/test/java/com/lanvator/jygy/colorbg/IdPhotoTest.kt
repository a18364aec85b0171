/*
 * Tests the ID-photo flow. On the home screen's second tab it picks a size and a background colour
 * and hands them to CameraActivity. On ColorBackgroundActivity it switches the photo's background
 * and saves an image scaled to the chosen pixel size. The top-level helpers are shared by the
 * tests. prepare registers a null media provider, starts MakerServer and grants permissions. tap
 * and idle drive clicks, row lays out a RecyclerView so a holder exists, and circleColor reads the
 * colour a CircleColorView drew. Each test runs prepare, directly or through background(), before
 * building activities.
 */
package com.lanvator.jygy.colorbg

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.ResultDialog
import com.alvodex.ui.CameraActivity
import com.ellevel.ui.HomeActivity
import com.fh.magnifier.leping.R
import com.idphoto.jygy.colorbg.bean.ColorBean
import com.idphoto.jygy.colorbg.bean.SizeBean
import com.idphoto.jygy.colorbg.widget.CircleColorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import server.MakerServer
import java.io.File
import java.time.Duration

/** A PNG of the given size in a temp file. */
fun png(width: Int, height: Int): File = File.createTempFile("photo", ".png").also { file ->
    file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * Starts the server stand-in, grants what the screens ask
 * for, and leaves the media store unmodelled: Robolectric's fake one refuses the app's own MIME type and _data.
 */
fun prepare() {
    // Registering null under the media authority leaves no provider behind MediaStore. save() then
    // reads what was inserted from the resolver's recorded insert statements.
    ShadowContentResolver.registerProviderInternal("media", null)
    MakerServer.start(18080)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE
    )
}

/** Taps a view once its click guard has passed, then runs what the tap posted. */
fun tap(view: View) {
    // The one-second advance lets each tap pass a click guard that measures time since the last
    // click.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    view.performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Waits (bounded) for background work that posts back to the main thread. */
fun waitFor(done: () -> Boolean) {
    // It runs at most 200 rounds of 50 ms, about ten seconds. The final assertTrue fails the test
    // if done() never turned true.
    repeat(200) {
        if (done()) return
        idle()
        Thread.sleep(50)
    }
    assertTrue(done())
}

fun row(list: RecyclerView, position: Int): View {
    // The exact 1000x2000 measure and layout make the RecyclerView create holders for the visible
    // positions. A position that was not laid out returns null, and the !! throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 2000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun circleColor(view: CircleColorView): Int {
    // The canvas is backed by a 40x40 bitmap. getDrawnCircle(0) is the first circle the view drew,
    // so this returns that circle's paint colour and fails if none was drawn.
    val canvas = Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
    view.draw(canvas)
    return shadowOf(canvas).getDrawnCircle(0).paint.color
}

@RunWith(RobolectricTestRunner::class)
class IdPhotoTest {

    @Test
    fun sizeAndColourPickedInTabTwoReachTheCamera() {
        prepare()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        tap(home.findViewById(R.id.ll_two))
        val tab = home.tabTwoFragment!!.requireView()
        // Row 0 of the size list must show as 一寸(25x35mm). Row 2 of the colour dialog gives the
        // colour checked here and again on the camera screen.
        tap(row(tab.findViewById(R.id.ry_size), 0))
        assertEquals("一寸(25x35mm)", tab.findViewById<TextView>(R.id.tv_current_size).text.toString())
        tap(tab.findViewById(R.id.iv_current_bg))
        val dialog = ShadowDialog.getLatestDialog()
        tap(row(dialog.findViewById(R.id.ry_colour_bg), 2))
        assertEquals(0xFFE23838.toInt(), circleColor(tab.findViewById(R.id.iv_current_bg)))
        tap(tab.findViewById(R.id.tv_start_take))

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        // The captured intent is replayed into a real CameraActivity, so only its extras carry the
        // choice. The camera's label pairs the size name with 413, that size's pixel height.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        assertEquals("一寸(413)", camera.findViewById<TextView>(R.id.tv_size).text.toString())
        assertEquals(0xFFE23838.toInt(), circleColor(camera.findViewById(R.id.cv_circle)))
    }

    /**
     * The default size is 295x413 px. The screen starts with a white background from the colorBean
     * extra.
     */
    private fun background(photo: File, size: SizeBean = SizeBean(295, 413, "一寸", "25x35mm", "295x413px", true)): ColorBackgroundActivity {
        prepare()
        val intent = Intent(RuntimeEnvironment.getApplication(), ColorBackgroundActivity::class.java)
            .putExtra("path", photo.path)
            .putExtra("size", size)
            .putExtra("colorBean", ColorBean("#FFFFFF", "白", true))
        return Robolectric.buildActivity(ColorBackgroundActivity::class.java, intent).setup().get()
    }

    @Test
    fun choosingAColourSetsTheBackground() {
        val screen = background(png(600, 800))
        val photo = screen.findViewById<ImageView>(R.id.iv_photo)
        // The initial colour comes from the "#FFFFFF" colorBean extra.
        assertEquals(0xFFFFFFFF.toInt(), (photo.background as ColorDrawable).color)
        tap(row(screen.findViewById(R.id.ry_color), 2))
        assertEquals(0xFFE23838.toInt(), (photo.background as ColorDrawable).color)
    }

    /** Taps 保存: the width and height of the saved image, once the result dialog shows. */
    private fun save(screen: ColorBackgroundActivity): Pair<Int, Int> {
        // After tv_sure, the last insert must declare image/png, and its DATA path is decoded to
        // read the saved size.
        tap(screen.findViewById(R.id.tv_sure))
        val values = shadowOf(screen.contentResolver).insertStatements.last().contentValues
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val saved = values.getAsString(MediaStore.Images.Media.DATA)
        val image = BitmapFactory.decodeFile(saved)
        val dialog = ShadowDialog.getLatestDialog()
        // The success dialog must be showing, so the save finished on this idle.
        assertTrue(dialog is ResultDialog && dialog.isShowing)
        assertEquals("保存成功", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        return image.width to image.height
    }

    @Test
    fun savingWritesAnImageOfTheChosenSize() {
        // A 600x800 photo comes out at exactly 295x413, though its 3:4 ratio differs from the
        // size's.
        assertEquals(295 to 413, save(background(png(600, 800))))
    }

    @Test
    fun aPhotoSmallerThanTheSizeIsEnlargedToIt() {
        // A smaller 240x320 photo is enlarged to 295x413. A 600x300 photo, short only in height,
        // becomes 413x579 for the two-inch size. The output always equals the chosen size,
        // whatever the photo's shape.
        assertEquals(295 to 413, save(background(png(240, 320))))
        val twoInch = SizeBean(413, 579, "二寸", "35x49mm", "413x579px", true)
        assertEquals(413 to 579, save(background(png(600, 300), twoInch)))
    }
}
