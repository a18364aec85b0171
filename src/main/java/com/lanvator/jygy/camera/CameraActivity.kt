/*
 * Runs the watermark camera screen. Once the camera permission is held, onResume gets the CameraX
 * provider and binds a preview and an image capture sized by targetResolution. Each photo is
 * written to the cache and handed to SaveWithAdAction; savePhoto then draws the watermark area and
 * a stamp layout onto it, overwrites the file and starts the gallery save. The companion gives
 * other classes access to the activity's private state and steps.
 */
package com.lanvator.jygy.camera

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.app.main.camera.EnableCameraAction
import com.app.main.camera.SaveWithAdAction
import com.app.main.camera.SetModeAction
import com.app.main.camera.ShowLocationAction
import com.app.main.camera.dialog.CameraSettings
import com.app.ui.base.BaseActivity2
import com.common.model.CameraHelper
import com.fh.magnifier.leping.R
import common.permission.util.PermissionHelper
import common.util.core.ViewHelper
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The watermark camera: a preview with a draggable watermark, bursts, a jigsaw mode and proportions. */
class CameraActivity : BaseActivity2() {
    override fun getLayoutId(): Int = R.layout.activity_watermark_camera

    /** Photos per shutter tap: 1, 5 or 10. */
    var burstCount = 1

    /** The chosen watermark; null when there is none. */
    var chosenWatermark: CameraHelper? = null

    /** The watermark dialog, built on its first opening. */
    var watermarkDialog: CameraSettings? = null

    /** The last photo taken. */
    var photoUri: Uri? = null

    /** The size the preview is shown at: the preview's width by the height of the chosen proportion. */
    var targetResolution = Size(0, 0)
        /**
         * Only setPreviewSize writes this. It starts at 0 by 0 and is set in initView, before any
         * bind.
         */
        private set

    /** Height over width of 3:4 and of 9:16. */
    val aspectRatio = 4f / 3f
    val widescreenRatio = 16f / 9f

    /** The preview's width and the full height it takes at "full". */
    var previewWidth = 0
    var fullHeight = 0

    /** The jigsaw mode. */
    private var jigsawOn = false

    /** Which position stamp savePhoto draws: 0 normally, 1 in the jigsaw mode. */
    private var stampLayout = 0

    /**
     * The running burst coroutine; stopBurst cancels it before a new burst starts.
     */
    private var burst: Job? = null
    /**
     * Stays null until the permission is held and the provider future completes; onResume checks
     * it so the camera is bound only once.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null

    // The watermark's container size, read by PreviewDragListener on every move.
    private val markWidth = Ref.IntRef()
    private val markHeight = Ref.IntRef()

    override fun initView(savedInstanceState: Bundle?) {
        previewWidth = resources.displayMetrics.widthPixels
        fullHeight = resources.displayMetrics.heightPixels
        setPreviewSize(Size(previewWidth, (aspectRatio * previewWidth).toInt()))
        // The watermark container's size is tracked on every layout, so drags see its current
        // bounds after the preview is resized.
        findViewById<FrameLayout>(R.id.home_camera_mark).addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            markWidth.element = v.width
            markHeight.element = v.height
        }
        // Each action is a function object that takes no arguments; the jigsaw button and its
        // return button share one action class.
        val actions = mapOf<Int, () -> Unit>(
            R.id.ll_shuiyin to ShowDialogAction(this),
            R.id.ll_weizhi to ShowLocationAction(this),
            R.id.home_camera_image_continuous to SetModeAction(this),
            R.id.home_camera_image_jigsaw to EnableCameraAction(this),
            R.id.home_camera_jigsaw_return to EnableCameraAction(this),
            R.id.home_camera_image_proportion to ProportionAction(this),
            R.id.home_camera_shutter to this::shoot,
        )
        for ((id, action) in actions) {
            ViewHelper.setClickListener(findViewById(id)) { action() }
        }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Also runs when the permission dialog closes, so the camera starts once it is granted.
        if (cameraProvider == null && PermissionHelper(this).hasPermission(Manifest.permission.CAMERA)) {
            val future = ProcessCameraProvider.getInstance(this)
            // The listener runs on the main executor, so binding and surface set-up touch views on
            // the main thread.
            future.addListener({
                cameraProvider = future.get()
                bindCameraToDisplay()
                startPreview()
            }, ContextCompat.getMainExecutor(this))
        }
    }

    /** One photo at 1; a photo a second at 5 and 10. */
    private fun shoot() {
        if (burstCount == 1) {
            takePhoto(0)
        } else {
            // Any burst already running is cancelled first, so two never overlap; lifecycleScope
            // also cancels the burst when the activity is destroyed.
            stopBurst(this)
            burst = lifecycleScope.launch { countDownCoroutine(this@CameraActivity) }
        }
    }

    /** Takes photo number shotIndex, then saves it with its stamp; the preview is hidden until then. */
    fun takePhoto(shotIndex: Int) {
        // Returns without a shot while the camera is not yet bound, as before the permission is
        // granted.
        val capture = imageCapture ?: return
        // The index in the name keeps burst shots apart: shot 2 is written to the cache directory
        // as <millis>_2.png.
        val file = File(cacheDir, "${System.currentTimeMillis()}_$shotIndex.png")
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // savedUri can be null when writing to a File, so the file's own Uri is used
                // instead; later steps read photoUri.path.
                photoUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                SaveWithAdAction(this@CameraActivity)()
            }

            override fun onError(exception: ImageCaptureException) {
                // After a failed shot the preview is shown again, because no save will follow.
                showPreview()
            }
        })
    }

    /** Shows the chosen watermark over the preview, where it was last put; it can be dragged. */
    fun showWatermark() {
        val mark = findViewById<FrameLayout>(R.id.home_camera_mark)
        // Old views are cleared first, so at most one watermark is shown, and a null watermark
        // leaves the area empty.
        mark.removeAllViews()
        val watermark = chosenWatermark ?: return
        val view = TextView(this)
        view.text = watermark.text
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(R.color.wm_mark)
        view.setPadding(16, 8, 16, 8)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = watermark.leftMargin
        params.topMargin = watermark.topMargin
        view.setOnTouchListener(PreviewDragListener(markWidth, markHeight, this))
        mark.addView(view, params)
    }

    /** Puts the watermark back at its first place. */
    fun resetWatermark() {
        val watermark = chosenWatermark ?: return
        watermark.setLeft(watermark.startLeft)
        watermark.setTop(watermark.startTop)
        showWatermark()
    }

    /** Sizes the preview, and the watermark's area over it, to the given size. */
    fun setPreviewSize(size: Size) {
        targetResolution = size
        // The preview and the watermark area get the same height, so a mark's margins in the area
        // line up with the preview. The camera itself takes the new size only on the next
        // bindCameraToDisplay.
        for (id in intArrayOf(R.id.home_camera_previewView, R.id.home_camera_mark)) {
            val view = findViewById<View>(id)
            view.layoutParams = view.layoutParams.apply { height = size.height }
        }
    }

    /** Binds a preview and a capture of the target size to the back camera. */
    fun bindCameraToDisplay() {
        // Does nothing until the provider is ready.
        val provider = cameraProvider ?: return
        preview = Preview.Builder().setTargetResolution(targetResolution).build()
        imageCapture = ImageCapture.Builder().setTargetResolution(targetResolution).build()
        // Earlier use cases are released first, so a rebind replaces them instead of adding to
        // them.
        provider.unbindAll()
        provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
    }

    fun startPreview() {
        // A new Preview has no surface, so this must follow every bind; before any bind preview is
        // null and nothing happens.
        preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
    }

    /** Asks for the camera permission. */
    fun requestCameraPermission(requestCode: Int, ask: Boolean) {
        if (ask) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        }
    }

    /** Adds the last photo to the gallery: a new picture in MediaStore, with the photo's bytes. */
    fun addToGallery() {
        val file = File(photoUri?.path ?: return)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // Returns when MediaStore refuses the insert; the new entry takes the cache file's name.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    /** Back to the preview after a save. */
    fun showPreview() {
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
    }

    /**
     * Static-style helpers through which other classes read and change the activity's private
     * state and call its steps.
     */
    companion object {
        fun setJigsawOn(activity: CameraActivity, on: Boolean) {
            activity.jigsawOn = on
        }

        fun isJigsawOn(activity: CameraActivity) = activity.jigsawOn

        fun setBurstCount(activity: CameraActivity, count: Int) {
            activity.burstCount = count
        }

        fun getBurstCount(activity: CameraActivity) = activity.burstCount

        /** Ends a burst that is running. */
        fun stopBurst(activity: CameraActivity) {
            activity.burst?.cancel()
        }

        fun setStampLayout(activity: CameraActivity, stampLayout: Int) {
            activity.stampLayout = stampLayout
        }

        fun getStampLayout(activity: CameraActivity) = activity.stampLayout

        /** Binds the camera again. */
        fun rebindCamera(activity: CameraActivity) {
            // Builds new use cases at the current targetResolution, then attaches the preview
            // surface to them.
            activity.bindCameraToDisplay()
            activity.startPreview()
        }

        fun requestCameraPermission(activity: CameraActivity, requestCode: Int, ask: Boolean) {
            activity.requestCameraPermission(requestCode, ask)
        }

        fun getChosenWatermark(activity: CameraActivity) = activity.chosenWatermark

        fun getRootView(activity: CameraActivity): View? = activity.findViewById(android.R.id.content)

        /**
         * Draws the shown watermark and the position stamp (at the bottom left) onto the photo, scaled
         * from the preview to the photo's width, writes it back, then adds it to the gallery.
         */
        fun savePhoto(activity: CameraActivity, uri: Uri?, layout: LinearLayout) {
            val path = uri?.path ?: return
            // Returns when the file cannot be decoded; the copy is needed because a Canvas draws
            // only into a mutable bitmap.
            val photo = BitmapFactory.decodeFile(path)?.copy(Bitmap.Config.ARGB_8888, true) ?: return
            val mark = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            // The scale maps preview pixels to photo pixels. A 3024 px wide photo over a 1080 px
            // wide area gives 2.8, so a mark 100 px from the left lands 280 px in. maxOf keeps the
            // divisor at least 1 when the area has zero width before layout.
            val scale = photo.width / maxOf(mark.width, 1).toFloat()
            val canvas = Canvas(photo)
            canvas.scale(scale, scale)
            // A hidden watermark area is left off the photo.
            if (mark.visibility == View.VISIBLE) {
                mark.draw(canvas)
            }
            // The stamps are never shown, so their clocks never set their own text: give them the photo's time.
            for (i in 0 until layout.childCount) {
                val clock = layout.getChildAt(i) as? TextClock ?: continue
                clock.text = DateFormat.format(clock.format24Hour, System.currentTimeMillis())
            }
            // UNSPECIFIED lets the stamp take its natural size; layout must be called here because
            // no parent lays this view out.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
            // Moves down so the stamp's bottom meets the photo's bottom. A 4032 px high photo at
            // scale 2.8 is 1440 units high, so a 200-unit stamp starts at 1240.
            canvas.translate(0f, photo.height / scale - layout.measuredHeight)
            layout.draw(canvas)
            // The photo overwrites the captured file as PNG; the quality value is ignored for PNG.
            FileOutputStream(path).use { out -> photo.compress(Bitmap.CompressFormat.PNG, 100, out) }
            activity.lifecycleScope.launch { saveAlbumCoroutine(activity) }
        }
    }
}
