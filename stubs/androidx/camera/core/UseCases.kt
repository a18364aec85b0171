// Stand-in of the CameraX camera device: the preview and analysis use cases (no frames are delivered).
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

abstract class UseCase

class Preview private constructor() : UseCase() {
    fun setSurfaceProvider(surfaceProvider: SurfaceProvider) {}

    interface SurfaceProvider

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(resolution: Size) = this
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase() {
    /**
     * The analyzer is kept nowhere and never called, unlike CameraX, which passes it each frame.
     */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        fun setTargetResolution(resolution: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}

interface ImageProxy {
    val imageInfo: ImageInfo

    fun close()
}

interface ImageInfo {
    val rotationDegrees: Int
}
