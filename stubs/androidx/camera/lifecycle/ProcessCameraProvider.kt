// Stand-in of the CameraX camera device: the provider that binds use cases to a camera.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** One provider per application (process); it records which camera is bound. */
class ProcessCameraProvider private constructor(private val application: Context) {
    private var selector: CameraSelector? = null

    /** Opens the selected camera (afresh on each bind) and records it as bound. */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        // The lifecycle owner and use cases are ignored here, while CameraX attaches the use cases
        // and ties them to the owner's lifecycle.
        selector = cameraSelector
        return Camera()
    }

    fun unbindAll() {
        selector = null
    }

    /** A future that is already done with the provider. */
    private class DoneFuture(private val provider: ProcessCameraProvider) : ListenableFuture<ProcessCameraProvider> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get() = provider
        override fun get(timeout: Long, unit: TimeUnit) = provider
    }

    companion object {
        private var provider: ProcessCameraProvider? = null

        /** The selector of the camera bound now; null when nothing is bound. */
        @JvmStatic
        val boundSelector: CameraSelector?
            get() = provider?.selector

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
            val application = context.applicationContext
            val current = provider?.takeIf { it.application === application }
                ?: ProcessCameraProvider(application).also { provider = it }
            return DoneFuture(current)
        }
    }
}
