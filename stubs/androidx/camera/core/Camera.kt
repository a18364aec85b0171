// Stand-in of the CameraX camera device: the camera, its zoom/exposure state and controls, lens selectors.
package androidx.camera.core

import android.util.Range
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** A camera opened by a bind; each bind opens it afresh, at 1x zoom and exposure index 0. */
class Camera {
    val cameraInfo = CameraInfo()
    val cameraControl = CameraControl()
}

/**
 * Zoom and exposure limits are fixed here (8.5x, -12 to 12), while CameraX reads them from the
 * bound device.
 */
class CameraInfo {
    val zoomState: LiveData<ZoomState> = MutableLiveData(ZoomState(8.5f))
    val exposureState = ExposureState(true, Range(-12, 12))
}

class ZoomState(val maxZoomRatio: Float)

class ExposureState(val isExposureCompensationSupported: Boolean, val exposureCompensationRange: Range<Int>)

/** Keeps the last zoom ratio and exposure index it was given. */
class CameraControl {
    var lastZoomRatio = 1f
        private set
    var lastExposureIndex = 0
        private set

    fun setZoomRatio(ratio: Float) {
        lastZoomRatio = ratio
    }

    fun setExposureCompensationIndex(index: Int) {
        lastExposureIndex = index
    }
}

class CameraSelector private constructor(private val lens: String) {
    override fun toString() = "CameraSelector($lens)"

    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector("back")
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector("front")
    }
}

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}
