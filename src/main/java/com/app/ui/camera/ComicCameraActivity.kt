/*
 * Shows a live back-camera preview with zoom and exposure sliders, saves one photo into a folder
 * under the app's root directory and then closes. initView creates the single-thread executor,
 * registers the display listener and wires up the controls. It then calls startCamera, which
 * obtains the camera provider asynchronously and binds the preview, capture and analysis use cases
 * on the main thread. onPause unbinds everything and onResume rebinds through startCamera, which
 * pushes the current slider values onto the new camera. A capture writes the file on the executor
 * thread, asks the media scanner to index it and finishes the activity from the UI thread.
 */
package com.app.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.app.ui.base.BaseActivity2
import com.custom.widget.CustomSeekBar
import com.fh.magnifier.leping.R
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import common.util.core.FileUtils
import common.util.core.SharedPrefs
import common.util.core.StatusBarHelper
import common.util.core.ToastUtil
import common.util.core.ViewHelper
import common.ad.core.LoadingHelper

/**
 * Camera state lives in nullable fields that stay null until startCamera's listener fills them, so
 * each use of them goes through a safe call, a let block or an explicit throw.
 */
class ComicCameraActivity : BaseActivity2() {
    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }
    override fun initData() {}

    /**
     * Upper bound of the exposure compensation range, stored on the first bind. Subtracting it
     * from the light slider's progress turns the slider's zero-based position into a compensation
     * index. With a range of -12..12 the slider max is 24 and the offset is 12, so progress 12
     * gives index 0 and progress 0 gives -12.
     */
    var exposureOffset = 0

    /**
     * Single thread that runs frame analysis and the photo-save callbacks. It is created in
     * initView before startCamera and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var preview: Preview? = null
    private var savedUri: Uri? = null
    /**
     * Filled by recordDisplayId once the preview is attached. The display listener updates the
     * capture rotation only for this id.
     */
    var displayId: Int = 0
    /**
     * Set only when onPause actually unbound a provider, and never reset, so every resume after
     * the first pause rebinds.
     */
    var wasPaused: Boolean = false

    /**
     * True until the first successful bind. That bind sizes the sliders from camera info, and
     * later binds push the current slider values onto the new camera instead.
     */
    var firstBind = true

    private val displayManagerDelegate = lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Folder named after the app's name string under FileUtils' root directory. takePhoto creates
     * it when it is absent.
     */
    private val outputDirectory: String by lazy {

           "${FileUtils.getRootDir().path}/${resources.getString(com.umeng.umzid.R.string.app_name)}"

        }
    private val displayManager: DisplayManager
        get() = displayManagerDelegate.value


    /**
     * Registered in initView and removed in onDestroy. Added and removed displays are ignored;
     * only a change to the preview's own display matters.
     */
    private val displayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(display: Int) {}
            override fun onDisplayChanged(display: Int) {
                (findCachedView(R.id.camera_view) as PreviewView?)?.apply {
                    if (display == this@ComicCameraActivity.displayId) {
                        // Keeps the capture rotation in step with the preview's display, so saved
                        // photos follow the device orientation.
                        this.display?.let { imageCapture?.targetRotation = it.rotation }
                    }
                }
            }

            override fun onDisplayRemoved(display: Int) {}
        }

    // Views looked up by id, cached after the first lookup
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()


    /**
     * Each frame is closed at once, because ImageAnalysis stops delivering new frames while one is
     * still open. This keeps the analysis use case running without reading any pixels.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun analyze(image: ImageProxy) {
        image.close()
    }

    /**
     * Called from initView and again from onResume after a pause. The provider future's listener
     * runs on the main executor, which lets it touch views and show toasts directly.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()


            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            // Falls back to ROTATION_0 while the preview is not yet attached to a display.
            val rotation = (findCachedView(R.id.camera_view) as PreviewView).display?.rotation ?: Surface.ROTATION_0
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            // All three use cases request the same portrait 1080x1920 target and the same
            // rotation, and CameraX picks the closest size it supports.
            val rawSize = Size(1080, 1920)
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(rawSize)
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(rawSize)
                .build()
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(rawSize)
                .setTargetRotation(rotation)
                .build()
            imageAnalysis.setAnalyzer(cameraExecutor, ::analyze)
            // Clears the use cases from any earlier bind before the new set is bound.
            cameraProvider.unbindAll()
            try {
                // Binding to this activity's lifecycle ties camera open and close to it, alongside
                // the explicit unbind in onPause.
                camera = cameraProvider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis
                )

                if (firstBind) {
                    firstBind = false
                    // The zoom slider works in tenths and the ratio is truncated before scaling. A
                    // max ratio of 8.0 gives a slider max of 80, and a later progress of 25 maps
                    // to a ratio of 2.5.
                    val maxZoom =
                        camera?.cameraInfo?.zoomState?.value?.maxZoomRatio
                    if (maxZoom != null) {
                        (findCachedView(R.id.seekbar_scale) as CustomSeekBar).max = maxZoom.toInt() * 10
                    }
                    val exposureState = camera?.cameraInfo?.exposureState
                    if (exposureState != null && exposureState.isExposureCompensationSupported) {
                        // The light slider spans upper minus lower and starts at the offset. For a
                        // range symmetric around zero, that starting position is compensation
                        // index 0.
                        exposureOffset = exposureState.exposureCompensationRange.upper.toInt()
                        (findCachedView(R.id.seekbar_light) as CustomSeekBar).max =
                            exposureState.exposureCompensationRange.upper.toInt() +
                                -exposureState.exposureCompensationRange.lower.toInt()
                        (findCachedView(R.id.seekbar_light) as CustomSeekBar).progress = exposureOffset
                    }
                } else {
                    // A rebind gives a fresh camera, so the zoom and exposure the sliders
                    // currently show are applied again, using the same mappings as the slider
                    // listeners.
                    camera?.cameraControl?.setZoomRatio((findCachedView(R.id.seekbar_scale) as CustomSeekBar).progress / 10f)
                    camera?.cameraControl?.setExposureCompensationIndex((findCachedView(R.id.seekbar_light) as CustomSeekBar).progress - exposureOffset)
                }

                // The surface is attached only after a successful bind. If binding throws, the
                // preview stays blank and the user is told that the camera failed to start.
                preview?.setSurfaceProvider((findCachedView(R.id.camera_view) as PreviewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            }
        }, ContextCompat.getMainExecutor(this))

    }

    /**
     * Releasing all use cases frees the camera while paused. Nothing happens if the provider has
     * not arrived yet.
     */
    override fun onPause() {
        super.onPause()
        cameraProvider?.let {
            wasPaused = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            startCamera()
        }
    }

    /**
     * shutdown lets queued capture callbacks still run. The anonymous display listener holds this
     * activity, so it is unregistered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stores true under both keys each time this screen is set up.
        SharedPrefs.put("isFirst",true)
        SharedPrefs.put("isFirst1",true)
  
        // 初始化状态栏
        StatusBarHelper.fitStatusBar(this, findCachedView(R.id.iv_back) as ImageView)
        StatusBarHelper.setLightStatusBar(this, false)

        
        LoadingHelper.runWithLoading(this) {}
        // Must be initialized before startCamera, whose listener hands it to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()
        
        // A null handler delivers display callbacks on the calling thread's looper, which here is
        // the main thread.
        displayManager.registerDisplayListener(displayListener, null)

        // Record the id of the display the preview is attached to
        (findCachedView(R.id.camera_view) as PreviewView).post {
          // Posted because the view's display is only available once the view is attached, and
          // recordDisplayId reads it with a non-null assertion.
          recordDisplayId(this)

        }




        startCamera()

        // Set up the listener for take photo button
        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener {handleBackClick(this, it) }
        ViewHelper.setClickListener(findCachedView(R.id.take_photo_button) as ImageView, object : ViewHelper.OnClickListener {
            override fun onClick() {
                // The capture is started inside the LoadingHelper block. Saving and finishing
                // happen later, in takePhoto's callback.
                LoadingHelper.runWithLoading(this@ComicCameraActivity, LoadingHelper.loadingMessage(), 0) {
                    takePhotoAction(this@ComicCameraActivity)

                }
            }
        })
        (findCachedView(R.id.seekbar_light) as CustomSeekBar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            @SuppressLint("UnsafeOptInUsageError")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The index is progress minus the offset, so with an offset of 12, progress 15
                // sets +3. Nothing happens before the first bind, because the camera is still
                // null.
                getCamera(this@ComicCameraActivity)?.cameraControl?.setExposureCompensationIndex((findCachedView(R.id.seekbar_light) as CustomSeekBar).progress - getExposureOffset(this@ComicCameraActivity))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {  }

            override fun onStopTrackingTouch(seekBar: SeekBar) {    }
        })
        (findCachedView(R.id.seekbar_scale) as CustomSeekBar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is in tenths of a zoom ratio, so 35 sets 3.5x.
                getCamera(this@ComicCameraActivity)?.cameraControl?.setZoomRatio((findCachedView(R.id.seekbar_scale) as CustomSeekBar).progress / 10f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {  }

            override fun onStopTrackingTouch(seekBar: SeekBar) {    }
        })

    }


    /**
     * Set on the executor thread in onImageSaved and read straight back to resolve the file path.
     */
    fun setSavedUri(uri: Uri?) {
        this.savedUri = uri
    }

    fun getSavedUri() = this.savedUri

    /**
     * Throws if it is called before startCamera's listener has built the capture use case.
     */
    private fun takePhoto() {

        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // No horizontal mirroring is requested, which matches the back camera selected in
        // startCamera.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }


        if (!File(outputDirectory).exists())
            File(outputDirectory).mkdirs()


        // Each file is named by the current millisecond timestamp.
        val photoFile = File(outputDirectory, System.currentTimeMillis().toString() + ".png")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Set up image capture listener, which is triggered after photo has
        // been taken
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            // Runs on cameraExecutor, so the toast is posted to the UI thread.
            override fun onError(exc: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                exc.printStackTrace()
                runOnUiThread { ToastUtil.show("保存失败") }
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // The result's Uri can be null for file-based output, so it falls back to the Uri
                // of the file that was written.
                val savedUri = output.savedUri ?: Uri.fromFile(photoFile)

                setSavedUri(savedUri)
                // The stored Uri is turned back into a filesystem path and announced to the media
                // scanner as a file Uri, so the photo shows up in gallery apps.
                val path = FileUtils.getPath(this@ComicCameraActivity, getSavedUri())
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                // Finishing and the toast run on the UI thread because this callback runs on
                // cameraExecutor.
                runOnUiThread {
                    finish()
                    ToastUtil.show("已保存到相册")
                }
            }
        })

    }

    /**
     * Lookups that return null are not cached, so a missing id is searched again on every call.
     * Views that are found are returned from the map afterwards.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Wrappers through which the listeners and callbacks above reach this activity's members, each
     * taking the activity explicitly. handleBackClick ignores its view argument.
     */
    companion object {
        fun handleBackClick(activity: ComicCameraActivity, view: View?) {
            activity.finish()
        }

        fun recordDisplayId(activity: ComicCameraActivity) {
            activity.displayId = (activity.findCachedView(R.id.camera_view) as PreviewView).display!!.displayId
        }

        fun takePhotoAction(activity: ComicCameraActivity) {
            activity.takePhoto()
        }

        fun getCamera(activity: ComicCameraActivity) = activity.camera

        fun getImageCapture(activity: ComicCameraActivity) = activity.imageCapture

        fun getExposureOffset(activity: ComicCameraActivity) = activity.exposureOffset

    }
}
