/*
 * Listener for a rotating ImageView animation: frame updates arrive through onAnimationUpdate, and
 * the outcome through onRotateEnd and onResult.
 */
package lib.feature.core.decision.listener

import android.animation.ValueAnimator
import android.widget.ImageView

interface RotateListener {
    fun onRotateEnd(index: Int)

    fun onRotateImage(image: ImageView)

    fun onAnimationUpdate(animation: ValueAnimator)

    /** [index] is the 1-based sector the wheel stopped on, [des] its text. */
    fun onResult(index: Int, des: String)
}
