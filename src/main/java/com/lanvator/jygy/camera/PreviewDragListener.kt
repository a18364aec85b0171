/*
 * Lets the user drag a view by changing its left and top margins, keeping it inside a container
 * whose size is read from shared Ref.IntRef holders on each move. ACTION_DOWN records the raw
 * touch point. ACTION_MOVE shifts the margins by the distance since the last point, clamps them,
 * and copies them into the chosen watermark.
 */
package com.lanvator.jygy.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class PreviewDragListener(private val containerWidth: Ref.IntRef, private val containerHeight: Ref.IntRef, private val activity: CameraActivity) : View.OnTouchListener {
    var lastTouchX = 0
    var lastTouchY = 0
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are screen-based, so the step does not change as the view itself
                // moves. The point is updated at once, so each move adds only its own step.
                val dx = event.rawX.toInt() - lastTouchX
                val dy = event.rawY.toInt() - lastTouchY
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
                val layoutParams = v.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = layoutParams
                    val leftMargin = params.leftMargin
                    val topMargin = params.topMargin
                    var newLeftMargin = leftMargin + dx
                    var newTopMargin = topMargin + dy
                    // Clamps to 0..(container width minus view width); e.g. container 1080, view
                    // 300 and a margin of 900 becomes 780, and a margin of -20 becomes 0.
                    if (newLeftMargin < 0) {
                        newLeftMargin = 0
                    } else if (newLeftMargin > (containerWidth.element - v.measuredWidth)) {
                        newLeftMargin = containerWidth.element - v.measuredWidth
                    }
                    params.leftMargin = newLeftMargin
                    if (newTopMargin < 0) {
                        newTopMargin = 0
                    } else if (newTopMargin > (containerHeight.element - v.measuredHeight)) {
                        newTopMargin = containerHeight.element - v.measuredHeight
                    }
                    params.topMargin = newTopMargin
                    // chosenWatermark must be non-null while dragging; the clamped position is stored
                    // there too.
                    activity.chosenWatermark!!.setLeft(newLeftMargin)
                    activity.chosenWatermark!!.setTop(newTopMargin)
                    v.setLayoutParams(layoutParams)
                }
            }
            else -> {}
        }
        // Returning true consumes every event, so this view keeps the whole gesture.
        return true
    }
}
