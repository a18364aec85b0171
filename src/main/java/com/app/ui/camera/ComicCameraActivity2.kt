/*
 * Shows a live CameraX preview in pv_mirror, front camera by default, and binds preview, capture
 * and analysis use cases to this activity's lifecycle. initView calls setupCamera, which creates
 * the analysis executor and calls startCamera if camera permission is granted. startCamera waits
 * for the provider, builds the use cases from the current rotation, flash mode and selector, then
 * unbinds everything and rebinds. onPause unbinds and marks the activity paused, onResume rebinds
 * only after such a pause, and switchCamera flips the selector and rebinds.
 */
package com.app.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.app.ui.base.BaseActivity2
import com.fh.magnifier.leping.R
import common.util.core.StatusBarHelper
import common.util.core.ViewHelper
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_camera.*

class ComicCameraActivity2 : BaseActivity2() {
    var preview: Preview? = null
    var cameraProvider: ProcessCameraProvider? = null
    var paused = false
    var displayId = 0
    var imageCapture: ImageCapture? = null
    // Runs the analyzer callbacks; setupCamera must assign it before startCamera builds the
    // analyzer, or the lateinit access throws.
    lateinit var cameraExecutor: ExecutorService
    // startCamera reads this on every bind, so a change only takes effect through the next
    // startCamera call.
    var cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    // The observer does nothing; the value reaches the camera only when startCamera builds
    // ImageCapture.
    var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, _ ->
    }


    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider listener runs on the main thread, so it can touch views and show toasts
        // directly.
        val executor = ContextCompat.getMainExecutor(this)
        
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (exc: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (exc: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            
            // display is null while the view is detached, in which case rotation falls back to
            // ROTATION_0.
            val rotation = if (pv_mirror.display != null) {
                pv_mirror.display.rotation
            } else {
                Surface.ROTATION_0
            }

            val localCameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Preview, capture and analysis all request a 1080x1920 portrait target and share the
            // same rotation.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()
                .also { analysis ->
                    analysis.setAnalyzer(cameraExecutor) { image ->
                        image.close()
                    }
                }
            // This replaces the analyzer set inside also; both just close the frame.
            imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                image.close()
            }

            // Releases use cases from an earlier call, such as before a camera switch, so the new
            // set can bind.
            localCameraProvider.unbindAll()
            
            try {
                // Binding to this activity lets CameraX start and stop the camera with the
                // lifecycle; a bind failure, such as an unavailable lens, is logged and shown as a
                // toast.
                localCameraProvider.bindToLifecycle(
                    this,//连接当前界面，当当前界面关闭释放相机资源
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalyzer
                )
                
                // Connect preview after use cases are bound
                preview?.setSurfaceProvider(pv_mirror.surfaceProvider)
                
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            }
            
        }, executor)
    }

    override fun initData() {
        ViewHelper.setClickListener(im_back,object :ViewHelper.OnClickListener{
            override fun onClick() {
                finish()
            }
        })
        ViewHelper.setClickListener(im_change,object :ViewHelper.OnClickListener{
            override fun onClick() {
                switchCamera()
            }
        })

    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Frees the camera while paused; paused tells onResume to bind it again.
        cameraProvider?.unbindAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume after creation skips this because setupCamera has already started the
        // camera.
        if (paused) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            // Cleared even without permission, so no retry happens until the next pause.
            paused = false
        }
    }

    fun switchCamera() {
        // If is .DEFAULT_BACK_CAMERA switch
        cameraSelector =
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }

        // startCamera unbinds the old lens before binding the newly selected one.
        startCamera()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.fitStatusBar(this,rl_top)

        setupCamera()
    }

    fun setupCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()

        flashMode = ImageCapture.FLASH_MODE_OFF

        // post defers the read until the view is attached and display is available.
        pv_mirror.post {
            displayId = pv_mirror.display.displayId
        }

        // Permission is only checked here, never requested, so the camera stays off without it.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

}
