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
    var zoomLevel = 1

    /** The chosen watermark; null when there is none. */
    var viewModel: CameraHelper? = null

    /** The watermark dialog, built on its first opening. */
    var presenter: CameraSettings? = null

    /** The last photo taken. */
    var photoUri: Uri? = null

    /** The size the preview is shown at: the preview's width by the height of the chosen proportion. */
    var targetResolution = Size(0, 0)
        private set

    /** Height over width of 3:4 and of 9:16. */
    val aspectRatio = 4f / 3f
    val widescreenRatio = 16f / 9f

    /** The preview's width and the full height it takes at "full". */
    var deviceOrientation = 0
    var currentRotation = 0

    /** The jigsaw mode. */
    private var flashOn = false

    /** Which position stamp savePhoto draws: 0 normally, 1 in the jigsaw mode. */
    private var sensorRotation = 0

    private var burst: Job? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null

    // The watermark's container size, read by PreviewDragListener on every move.
    private val markWidth = Ref.IntRef()
    private val markHeight = Ref.IntRef()

    override fun initView(savedInstanceState: Bundle?) {
        deviceOrientation = resources.displayMetrics.widthPixels
        currentRotation = resources.displayMetrics.heightPixels
        setTargetResolution2(Size(deviceOrientation, (aspectRatio * deviceOrientation).toInt()))
        findViewById<FrameLayout>(R.id.home_camera_mark).addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            markWidth.element = v.width
            markHeight.element = v.height
        }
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
            future.addListener({
                cameraProvider = future.get()
                bindCameraToDisplay()
                startPreview()
            }, ContextCompat.getMainExecutor(this))
        }
    }

    /** One photo at 1; a photo a second at 5 and 10. */
    private fun shoot() {
        if (zoomLevel == 1) {
            onZoomChanged(0)
        } else {
            stopCamera(this)
            burst = lifecycleScope.launch { countDownCoroutine(this@CameraActivity) }
        }
    }

    /** Takes photo number i, then saves it with its stamp; the preview is hidden until then. */
    fun onZoomChanged(i: Int) {
        val capture = imageCapture ?: return
        val file = File(cacheDir, "${System.currentTimeMillis()}_$i.png")
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                photoUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                SaveWithAdAction(this@CameraActivity)()
            }

            override fun onError(exception: ImageCaptureException) {
                notifyPresenter()
            }
        })
    }

    /** Shows the chosen watermark over the preview, where it was last put; it can be dragged. */
    fun toggleCamera() {
        val mark = findViewById<FrameLayout>(R.id.home_camera_mark)
        mark.removeAllViews()
        val mode = viewModel ?: return
        val view = TextView(this)
        view.text = mode.text
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(R.color.wm_mark)
        view.setPadding(16, 8, 16, 8)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = mode.leftMargin
        params.topMargin = mode.topMargin
        view.setOnTouchListener(PreviewDragListener(markWidth, markHeight, this))
        mark.addView(view, params)
    }

    /** Puts the watermark back at its first place. */
    fun refreshCamera() {
        val mode = viewModel ?: return
        mode.setLeft(mode.startLeft)
        mode.setTop(mode.startTop)
        toggleCamera()
    }

    /** Sizes the preview, and the watermark's area over it, to the given size. */
    fun setTargetResolution2(size: Size) {
        targetResolution = size
        for (id in intArrayOf(R.id.home_camera_previewView, R.id.home_camera_mark)) {
            val view = findViewById<View>(id)
            view.layoutParams = view.layoutParams.apply { height = size.height }
        }
    }

    /** Binds a preview and a capture of the target size to the back camera. */
    fun bindCameraToDisplay() {
        val provider = cameraProvider ?: return
        preview = Preview.Builder().setTargetResolution(targetResolution).build()
        imageCapture = ImageCapture.Builder().setTargetResolution(targetResolution).build()
        provider.unbindAll()
        provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
    }

    fun startPreview() {
        preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
    }

    /** Asks for the camera permission. */
    fun applyFlashMode(requestCode: Int, ask: Boolean) {
        if (ask) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        }
    }

    /** Adds the last photo to the gallery: a new picture in MediaStore, with the photo's bytes. */
    fun applyCameraSettings() {
        val file = File(photoUri?.path ?: return)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    /** Back to the preview after a save. */
    fun notifyPresenter() {
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
    }

    companion object {
        fun setFlashOn(it: CameraActivity, on: Boolean) {
            it.flashOn = on
        }

        fun isFlashOn(it: CameraActivity) = it.flashOn

        fun setZoomLevel(it: CameraActivity, level: Int) {
            it.zoomLevel = level
        }

        fun getZoomLevel(it: CameraActivity) = it.zoomLevel

        /** Ends a burst that is running. */
        fun stopCamera(it: CameraActivity) {
            it.burst?.cancel()
        }

        fun setSensorRotation(it: CameraActivity, rotation: Int) {
            it.sensorRotation = rotation
        }

        fun getSensorRotation(it: CameraActivity) = it.sensorRotation

        /** Binds the camera again. */
        fun cameraHelper(it: CameraActivity) {
            it.bindCameraToDisplay()
            it.startPreview()
        }

        fun applyFlashMode(it: CameraActivity, requestCode: Int, ask: Boolean) {
            it.applyFlashMode(requestCode, ask)
        }

        fun getViewModel(it: CameraActivity) = it.viewModel

        fun getRootView(it: CameraActivity): View? = it.findViewById(android.R.id.content)

        /**
         * Draws the shown watermark and the position stamp (at the bottom left) onto the photo, scaled
         * from the preview to the photo's width, writes it back, then adds it to the gallery.
         */
        fun savePhoto(it: CameraActivity, uri: Uri?, layout: LinearLayout) {
            val path = uri?.path ?: return
            val photo = BitmapFactory.decodeFile(path)?.copy(Bitmap.Config.ARGB_8888, true) ?: return
            val mark = it.findViewById<FrameLayout>(R.id.home_camera_mark)
            val scale = photo.width / maxOf(mark.width, 1).toFloat()
            val canvas = Canvas(photo)
            canvas.scale(scale, scale)
            if (mark.visibility == View.VISIBLE) {
                mark.draw(canvas)
            }
            // The stamps are never shown, so their clocks never set their own text: give them the photo's time.
            for (i in 0 until layout.childCount) {
                val clock = layout.getChildAt(i) as? TextClock ?: continue
                clock.text = DateFormat.format(clock.format24Hour, System.currentTimeMillis())
            }
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
            canvas.translate(0f, photo.height / scale - layout.measuredHeight)
            layout.draw(canvas)
            FileOutputStream(path).use { out -> photo.compress(Bitmap.CompressFormat.PNG, 100, out) }
            it.lifecycleScope.launch { saveAlbumCoroutine(it) }
        }
    }
}
