// Stand-in of the CameraX camera device: the preview view (it shows no camera image).
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * An empty provider that never receives a surface, so nothing is drawn, unlike CameraX's
     * preview.
     */
    val surfaceProvider = object : Preview.SurfaceProvider {}
}
