/*
 * Runs a camera screen that previews, captures and adjusts a photo, then uploads it and opens a
 * result screen with the returned image. initView wires the buttons and posts initDisplayId, which
 * records the preview's display and calls startCamera; that gets the camera provider
 * asynchronously and binds preview, capture and analysis use cases on the main thread. A shutter
 * tap reaches takePhoto, which writes a timestamped file on cameraExecutor and passes the saved
 * Uri back to the main thread for saveToGallery; that may mirror the image, registers it with the
 * media store and starts uploadPhoto. The imageCapture field is shared: the display listener, the
 * orientation listener and the flash toggle all adjust it after binding, and switchCamera rebuilds
 * it.
 */
package com.alvodex.ui

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.AspectRatio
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
import com.lanvator.jygy.colorbg.ColorBackgroundActivity
import com.idphoto.jygy.colorbg.bean.ColorBean
import com.idphoto.jygy.colorbg.bean.SizeBean
import com.idphoto.jygy.colorbg.widget.CircleColorView
import com.fh.magnifier.leping.R
import com.google.common.util.concurrent.ListenableFuture
import com.umeng.umzid.R as StringR
import common.module.core.support.ExifHelper
import common.module.core.photo.ImageApi
import common.module.core.photo.UploadListener
import app.ui.dialog.KnownDialog
import app.ui.dialog.LoadingDialog
import app.ui.dialog.ProgressDialog
import common.ad.core.LoadingHelper
import common.util.core.FileUtils
import common.util.core.Base64Util
import common.util.core.SharedPrefs
import common.util.core.ViewHelper
import gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184
import gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184.u317ejzu41bu418pu3186j
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * The camera is started only from initDisplayId and switchCamera; bindToLifecycle ties the bound
 * use cases to this activity's lifecycle afterwards.
 */
class CameraActivity : BaseActivity2() {

    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Null until the first startCamera builds it and replaced on every rebind; takePhoto,
     * onFlashClick and both rotation listeners go through this field, so they act on whichever
     * instance is current.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Created in initView before initDisplayId is posted, because startCamera's analyzer and
     * takePhoto's callbacks run on it; shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Starts on the front camera; it also selects the mirror preference in takePhoto and the
     * mirroring branch in saveToGallery.
     */
    private var cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until initDisplayId reads the preview's display, so before then displayListener's
     * ID check matches no real display.
     */
    private var displayId: Int = -1
    private var progressDialog: ProgressDialog? = null
    private var infoDialog: KnownDialog? = null
    /**
     * The observer runs after every assignment, even of an unchanged value, so the initial
     * switchToFlashMode(FLASH_MODE_OFF) call in initView sets the icon on start.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        // 当 flashMode 值变化时，更新图片资源
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.idphoto_flash_on else R.mipmap.idphoto_flash_off
        )
    }

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Enabled in onStart and disabled in onStop and onDestroy. Device angles map to the opposite
     * Surface rotation: 100° lies in 45..134 and gives ROTATION_270, 270° gives ROTATION_90, and
     * 0..44 or 315..359 give ROTATION_0. Only imageCapture is updated, not the preview.
     */
    private val orientationListener by lazy {
        object : OrientationEventListener(this) { // 初始化OrientationEventListener
            override fun onOrientationChanged(orientation: Int) {
                // ORIENTATION_UNKNOWN is reported when the device lies close to flat, and the last
                // rotation is kept.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return  // 无效方向值，不处理
                }

                // 根据设备方向角度计算旋转角度
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180

                    in 225..314 ->  Surface.ROTATION_90
                    else -> Surface.ROTATION_0  // 默认值，手机竖着
                }

                // 设置ImageCapture的目标旋转角度
                imageCapture?.targetRotation = rotation
            }
        }
    }
    private var uploadDialog: LoadingDialog? = null
    /**
     * Built once from the root dir and the app name; takePhoto creates the folder whenever it is
     * missing.
     */
    private val imageDir by lazy {
        FileUtils.getRootDir().path + "/" + getString(StringR.string.app_name)
    }
    /**
     * Written in onImageSaved on cameraExecutor and read from the main thread through
     * runOnUiThread.
     */
    private var photoUri: Uri? = null


    /**
     * Registered in initView with a null handler, so callbacks arrive on the main looper;
     * unregistered in onDestroy.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.previewView)?.apply {
                // 当方向改变时，调整ImageCapture旋转角度以匹配预览旋转角度
                if (displayId == this@CameraActivity.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${this.display.rotation}")
                    // The orientation listener writes the same property, so the most recent
                    // callback decides the capture rotation.
                    imageCapture?.targetRotation = this.display.rotation
                }
            }
        }

        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayRemoved(displayId: Int) {
        }
    }

    /**
     * 启动相机
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // 获取相机提供者
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The main executor is used because onCameraProviderReady reads views and binds use cases.
        cameraProviderFuture.addListener(
            { onCameraProviderReady(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Runs on each start and each camera switch; all three use cases target 1080x1920 and share
     * the display rotation read here, and later rotation changes reach imageCapture only through
     * the listeners.
     */
    private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // The listener fires after the future completes, so get() returns at once or throws
            // the stored failure.
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取屏幕的宽高比和旋转角度
        val displayMetrics = DisplayMetrics()
        findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(displayMetrics)
        val aspectRatio = calculateAspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

        // 初始化相机预览
        val provider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // 初始化图像捕获
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(getFlashMode())
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        // Frames go to analyzeImage on cameraExecutor, the same single thread that runs capture
        // callbacks.
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()

        // 设置图像分析器
        imageAnalysis.setAnalyzer(cameraExecutor) { image ->
            analyzeImage(image)
        }

        // 解绑任何当前绑定的用例并重新绑定所有用例
        provider.unbindAll()
        // The unbindAll just above clears the previous camera's use cases, so switchCamera can
        // rebind this owner to the other selector.
        try {
            provider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
            // On a bind failure the preview stays empty, imageCapture is not bound, and the user
            // is told that the camera failed to start.
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        } catch (exc: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Picks the nearer ratio to the long/short side ratio: 1080x2340 gives 2.167, 0.389 away from
     * 16:9 against 0.833 from 4:3, so RATIO_16_9; 1536x2048 gives 1.333 and RATIO_4_3. Ties go to
     * 4:3, and so does a zero short side (Infinity), while 0x0 gives NaN and RATIO_16_9.
     */
    private fun calculateAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        val RATIO_4_3_VALUE = 4.0 / 3
        val RATIO_16_9_VALUE = 16.0 / 9
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }


    // Named apart from flashMode's own getter, which the delegated property also compiles to.
    @JvmName("currentFlashMode")
    private fun getFlashMode(): Int {
        // Read when ImageCapture is built, so a capture rebuilt by switchCamera keeps the chosen
        // flash mode.
        return flashMode
    }

    /**
     * Every frame is closed at once; an unclosed ImageProxy would stop ImageAnalysis from
     * delivering further frames.
     */
    private fun analyzeImage(image: ImageProxy) {
        image.close()
    }

    /**
     * The toggle is handed to LoadingHelper.runWithLoading as a block, so it happens only when and
     * if that helper runs it.
     */
    fun onFlashClick(view: View) {
        // 切换闪光灯状态
        LoadingHelper.runWithLoading(this, LoadingHelper.getAdIdA(), 2) {
            // OFF becomes ON and every other value, FLASH_MODE_AUTO included, becomes OFF; the
            // assignment also swaps the icon through the observer.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            // Inside apply the bare flashMode is ImageCapture's own, so the activity's value has
            // to be qualified with this@CameraActivity.
            imageCapture?.apply {
                // 同步 ImageCapture 的闪光灯模式
                flashMode = this@CameraActivity.flashMode
            }
        }

    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        // Before the camera has started there is nothing to take a photo with.
        val imageCapture = imageCapture ?: run {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }
        // Unset preferences default to true for the back camera and false for the front one; the
        // flag is inverted, so by default front shots are reversed (false gives true) and back
        // shots are not.
        val metadata = ImageCapture.Metadata().apply {
            // 根据镜像设置决定是否水平翻转
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
                isReversedHorizontal = !SharedPrefs.getBoolean("camera_mirror",true)
            }else{
                isReversedHorizontal = !SharedPrefs.getBoolean("camera_mirror",false)
            }
        }
        //判断目录，不存在则创建
        val imageDirFile = File(imageDir)
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs()
        }
        // 图片名字，后缀.png
        val file = File(
            imageDir,
            System.currentTimeMillis().toString() + ".png"
        )
        // The name is the current time in milliseconds, so two captures in the same millisecond
        // would get the same path.
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(file)
            .setMetadata(metadata)
            .build()
        // 使用 OutputFileOptions 构建 ImageCapture 进行拍照
        imageCapture.takePicture(outputOptions, cameraExecutor, object :
            ImageCapture.OnImageSavedCallback {
            // Runs on cameraExecutor, so the Toast is posted to the main thread.
            override fun onError(exc: ImageCaptureException) {
                Log.e(
                    "ComicCameraActivity",
                    "Photo capture failed: ${exc.message}"
                )
                exc.printStackTrace()
                runOnUiThread { Toast.makeText(this@CameraActivity, "Photo capture failed", Toast.LENGTH_SHORT).show() }
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // Falls back to a file Uri built from the output path when the result carries no
                // saved Uri.
                photoUri = if (output.savedUri == null){
                    Uri.fromFile(file)
                }else{
                    output.savedUri
                }
                // saveToGallery uses contentResolver and starts the upload dialog, so it is moved
                // onto the main thread.
                runOnUiThread {
                    saveToGallery(
                        photoUri
                    )
                }
            }

        })
    }



    /**
     * Devices fall into three groups: the first two manufacturers checked, on Android 10+, keep
     * the file as captured; the third, on Android 9+, gets back-camera photos rotated by their
     * EXIF angle and mirrored; all others get only front-camera photos mirrored.
     */
    private fun saveToGallery(photoUri: Uri?) {
        val photoPath = FileUtils.getPath(this,photoUri)
        // 按机型和摄像头对照片做镜像处理，OPPO、VIVO（Android 10 及以上）不处理
        if (!(Build.MANUFACTURER.uppercase() == "OPPO"&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) && !(Build.MANUFACTURER.uppercase() == "VIVO"&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)){
            if (Build.MANUFACTURER.uppercase() == "XIAOMI"&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
                    var sourceBitmap = BitmapFactory.decodeFile(photoPath)
                    val rotation  = ExifHelper.getRotation(photoPath)

                    // BitmapFactory ignores EXIF orientation, and the PNG re-encode below writes
                    // no EXIF, so the rotation must be applied to the pixels before mirroring.
                    if (rotation != 0){
                        sourceBitmap = ExifHelper.rotate(sourceBitmap,rotation)
                    }
                    val matrix = Matrix()
                    // A scale of (-1, 1) flips horizontally; createBitmap with a matrix places the
                    // flipped result back at the origin.
                    matrix.postScale(-1f, 1f)
                    // 镜像
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap,0,0,sourceBitmap.width,sourceBitmap.height,matrix,true)

                    val file = File(photoPath)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    try {
                        // Encoded in memory first, so a failed encode leaves the original file.
                        val outputStream = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value 90 has no effect; the file is
                        // overwritten only when compress reports success.
                        if (sourceBitmap?.compress(Bitmap.CompressFormat.PNG, 90, outputStream) == true) {
                            file.writeBytes(outputStream.toByteArray())
                        }
                    } catch (e: Exception) {
                        // 写入失败时保留原图
                    }

                }
            } else if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                // Unlike the back-camera branch above, no EXIF rotation is applied before this
                // flip.
                var sourceBitmap = BitmapFactory.decodeFile(photoPath)
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)
                // 镜像
                sourceBitmap = Bitmap.createBitmap(sourceBitmap,0,0,sourceBitmap.width,sourceBitmap.height,matrix,true)

                val file = File(photoPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                try {
                    // Encoded in memory first, so a failed encode leaves the original file.
                    val outputStream = ByteArrayOutputStream()
                    if (sourceBitmap?.compress(Bitmap.CompressFormat.PNG, 90, outputStream) == true) {
                        file.writeBytes(outputStream.toByteArray())
                    }
                } catch (e: Exception) {
                    // 写入失败时保留原图
                }
            }
        }
        // This condition is not the one used for mirroring: it skips the media-store insert for
        // the first and third manufacturers on Android 10+, and every other device inserts a row
        // holding the file path.
        if (Build.MANUFACTURER.uppercase() == "OPPO"&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q || Build.MANUFACTURER.uppercase() == "XIAOMI"&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){

        }else{
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DATA, photoPath)
            // 设置一个自定义的MIME类型
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
            // If insert returns null, the !! throws and the scan broadcast and upload below do not
            // run.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        }

        // 使用MediaScanner扫描文件，这将通知系统文件存在并使其可见
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$photoPath")))
        // Runs for every device group, after the file has been rewritten or left as captured.
        uploadPhoto(photoPath)

    }

    /**
     * The dialog is created once and reused; it is shown only while the activity is neither
     * finishing nor destroyed.
     */
    private fun showUploadDialog() {
        if (uploadDialog == null){
            uploadDialog = LoadingDialog(this)
        }
        if (!isFinishing && !isDestroyed){
            uploadDialog?.show()
        }

    }



    /**
     * 999 is the request code of the picker launched from tv_photo; a successful pick also closes
     * this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun initData() {
    }

    /**
     * shutdown lets queued capture callbacks finish but accepts no new tasks.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }
    /**
     * Set on every pause, whatever its current value.
     */
    override fun onPause() {
        super.onPause()
        SharedPrefs.put("isFirst",true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_id_camera

    }

    /**
     * Paired with onStop, so orientation updates run only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    /**
     * The executor and display listener are set up before initDisplayId is posted, because
     * startCamera needs the executor.
     */
    override fun initView(savedInstanceState: Bundle?) {
        SharedPrefs.put("isFirst1",true)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        switchToFlashMode(ImageCapture.FLASH_MODE_OFF)


        // 获取previewView的显示器ID
        findViewById<PreviewView>(R.id.previewView).post { initDisplayId() }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            onFlashClick(it)
        }

        // The camera switch, like the flash toggle, runs only inside the LoadingHelper block.
        ViewHelper.setClickListener(findViewById<TextView>(R.id.tv_switch_camera)) {
            LoadingHelper.runWithLoading(this, LoadingHelper.getAdIdA(), 2) {
                switchCamera()
            }
        }

        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_what)) {
            if (infoDialog == null) {
                infoDialog = KnownDialog(this)
            }
            infoDialog?.show()
        }
        // 获取从 Intent 中传递过来的 ColorBean 对象
        val colorBean = intent.getParcelableExtra<ColorBean>("colorBean")
        // 设置 backgroundColor
        colorBean?.let {
            findViewById<CircleColorView>(R.id.cv_circle).setCircleColor(
                it.getColor().toString()
            )
        }

        // 获取从 Intent 中传递过来的 SizeBean 对象
        val sizeBean = intent.getParcelableExtra<SizeBean>("size")
        // 显示尺寸文字
        sizeBean?.let {
            // For a size named "A" with height 413 the label reads "A(413)".
            findViewById<TextView>(R.id.tv_size).text = "${it.getName()}(${it.getHeight()})"
        }

        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_take_picture)) {
            LoadingHelper.runWithLoading(this, LoadingHelper.getAdIdA(), 2) {
                // The photo is taken only if both nested runWithLoading calls run their blocks.
                LoadingHelper.runWithLoading(this, LoadingHelper.getAdIdB(), 0) {
                    takePhoto()
                }
            }
        }
        ViewHelper.setClickListener(findViewById<TextView>(R.id.tv_photo)) {
            LoadingHelper.runWithLoading(this, LoadingHelper.getAdIdB(), 0) {
                // The 999 request code is handled in onActivityResult.
                startActivityForResult(Intent(this, PhotoPickActivity::class.java).apply {
                    // 获取从 Intent 中传递过来的 ColorBean 对象
                    putExtra("colorBean", intent.getParcelableExtra<ColorBean>("colorBean"))
                    // 获取从 Intent 中传递过来的 SizeBean 对象
                    putExtra("size", intent.getParcelableExtra<SizeBean>("size"))
                }, 999)
            }
        }

    }

    /**
     * Assigns through the observable delegate, so the flash icon follows.
     */
    private fun switchToFlashMode(flashMode: Int) {
        this.flashMode = flashMode
    }

    /**
     * Back goes to front and any other selector goes to back; startCamera then rebinds and
     * rebuilds imageCapture with the current flash mode.
     */
    private fun switchCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    /**
     * The loading dialog shows first; the compressor is built from the photo file, configured with
     * 5120 and 4, and reports through the listener. A compressor or upload failure dismisses the
     * dialog and shows progressDialog instead.
     */
    private fun uploadPhoto(filePath: String) {
        showUploadDialog()
        // 先压缩图片，再以 Base64 上传
        val compressor = u3189u3186u416u317bwrnu3186u3184.ㆃㅻme(this, FileUtils.getFile(filePath))
        compressor.xxjㆇㆇνuhqz(5120)
        compressor.vㅾnㅻ(4)
        compressor.uㆇqКЗνuㆆu(object : u317ejzu41bu418pu3186j {
            override fun onError(e: Throwable?) {
                // Callbacks may arrive off the main thread, so dialog changes are posted to it.
                runOnUiThread {
                    dismissUploadDialog()
                    showProgressDialog()
                }
            }

            override fun ㆉㆆЖㅻwrnㆆㆄ(file: File?) {
                // NO_WRAP keeps the Base64 string free of line breaks, so it is sent as a single
                // value.
                val base64 = Base64.encodeToString(FileUtils.readBytes(file?.absolutePath), Base64.NO_WRAP)
                ImageApi().upload(6, base64,"","",0,"",object : UploadListener {
                    @SuppressLint("SuspiciousIndentation")
                    override fun onSuccess(data: String) {
                        // The result screen and finish must run on the main thread.
                        runOnUiThread {
                            onUploadSuccess(data)

                        }
                    }



                    override fun error() {
                        runOnUiThread {
                            dismissUploadDialog()
                            showProgressDialog()
                        }
                    }
                })
            }

            override fun onStart() {
            }
        })

    }

    /**
     * The returned data is decoded and saved, and the saved path goes to the result screen with the
     * same extras. This screen then closes.
     */
    private fun onUploadSuccess(data: String) {
        // The dialog is dismissed before finish so it does not stay attached to the closing
        // activity.
        dismissUploadDialog()
        val path = FileUtils.saveImage(Base64Util.decode(data), this)
        startActivity<ColorBackgroundActivity>(
            "colorBean" to intent.getParcelableExtra<ColorBean>("colorBean"),
            "size" to intent.getParcelableExtra<SizeBean>("size"),
            "path" to path
        )
        // 结束当前 Activity
        finish()
    }

    /**
     * A null or hidden dialog is left untouched.
     */
    private fun dismissUploadDialog() {
        if (uploadDialog?.isShowing == true){
            uploadDialog?.dismiss()
        }

    }

    /**
     * Shown on both failure paths in uploadPhoto; created once and reused, and shown only while
     * the activity is alive.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        if (!isFinishing && !isDestroyed){
            progressDialog?.show()
        }
    }

    /**
     * Runs from the preview's post, after layout attaches the view to a display; this is the first
     * camera start.
     */
    private fun initDisplayId() {
        findViewById<PreviewView>(R.id.previewView).apply {
            displayId = this.display.displayId
            startCamera()

        }
    }
}
