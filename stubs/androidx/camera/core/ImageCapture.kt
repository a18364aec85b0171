// Stand-in of the CameraX camera device: the capture use case writes a frame to the output file.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Size
import android.view.Surface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int) : UseCase() {

    /**
     * On [executor], writes the frame as PNG: the image file named by the system property
     * `camera.frame`, else a plain 1080x1920 grey frame; mirrored left-right when the metadata says so.
     */
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, imageSavedCallback: OnImageSavedCallback) {
        executor.execute {
            try {
                // No camera is read here, unlike CameraX, which captures the frame from the bound
                // camera.
                val framePath = System.getProperty("camera.frame")
                var frame = if (framePath == null) {
                    Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                } else {
                    BitmapFactory.decodeFile(framePath)?.takeIf { File(framePath).isFile }
                        ?: throw IOException("Cannot read frame $framePath")
                }
                if (outputFileOptions.metadata.isReversedHorizontal) frame = mirrored(frame)
                FileOutputStream(outputFileOptions.file).use {
                    if (!frame.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("Cannot encode frame")
                }
            } catch (e: IOException) {
                imageSavedCallback.onError(ImageCaptureException(e.message ?: "Cannot save photo", e))
                return@execute
            }
            imageSavedCallback.onImageSaved(OutputFileResults(null))
        }
    }

    private fun mirrored(frame: Bitmap): Bitmap {
        val width = frame.width
        val out = Bitmap.createBitmap(width, frame.height, Bitmap.Config.ARGB_8888)
        val row = IntArray(width)
        for (y in 0 until frame.height) {
            frame.getPixels(row, 0, width, 0, y, width, 1)
            row.reverse()
            out.setPixels(row, 0, width, 0, y, width, 1)
        }
        return out
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var targetRotation = Surface.ROTATION_0

        /**
         * The capture mode is dropped here, while CameraX applies it to the capture.
         */
        fun setCaptureMode(captureMode: Int) = this
        fun setFlashMode(flashMode: Int) = apply { this.flashMode = flashMode }
        fun setTargetRotation(rotation: Int) = apply { targetRotation = rotation }
        /**
         * The resolution is ignored too; the saved frame keeps its own size rather than one
         * CameraX would pick.
         */
        fun setTargetResolution(resolution: Size) = this
        fun build() = ImageCapture(flashMode, targetRotation)
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()

            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)
