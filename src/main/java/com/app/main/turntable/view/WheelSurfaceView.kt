/*
 * Draws a prize wheel and spins it. setConfig stores a WheelConfig, and onDraw paints the sectors
 * on a canvas turned by angle. rotateTo animates angle so that the chosen sector stops under the
 * fixed pointer. Animation updates redraw the wheel, and the end of the animation reports the
 * sector and its text to the RotateListener. The config is kept by reference, so later changes to
 * it show on the next draw.
 */
package com.app.main.turntable.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import lib.feature.core.decision.listener.RotateListener
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A wheel of sectors drawn from a [WheelConfig]. Sector 1 sits under the pointer at the top until
 * the wheel turns; [rotateTo] spins it so that the given sector ends there.
 */
class WheelSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val pointer = Path()
    private var config: WheelConfig? = null
    private var rotateListener: RotateListener? = null
    /**
     * Kept so that rotateTo can tell whether a spin is still running.
     */
    private var animator: ValueAnimator? = null
    /** Clockwise turn of the wheel in degrees. */
    private var angle = 0f

    /**
     * What the sectors show and how a spin runs. spinDistance is the time in milliseconds the
     * wheel takes to pass one sector; loops is the number of full turns before the last one.
     */
    class WheelConfig {
        internal var mColors: Array<Int> = arrayOf()
        internal var mTexts: Array<String> = arrayOf()
        internal var mBitmaps: List<Bitmap> = listOf()
        internal var mLoops = 1
        internal var mSectorCount = 0
        internal var mSpinDistance = 100
        internal var mTextColor = 0
        internal var mTextSize = 0f

        fun setColors(colors: Array<Int>) { mColors = colors }
        fun setTexts(texts: Array<String>) { mTexts = texts }
        fun setBitmaps(bitmaps: List<Bitmap>) { mBitmaps = bitmaps }
        fun setLoops(loops: Int) { mLoops = loops }
        fun setSectorCount(count: Int) { mSectorCount = count }
        fun setSpinDistance(distance: Int) { mSpinDistance = distance }
        fun setTextColor(color: Int) { mTextColor = color }
        fun setTextSize(size: Float) { mTextSize = size }
        fun build(): WheelConfig = this
    }

    fun setConfig(config: WheelConfig) {
        this.config = config
        invalidate()
    }

    fun setRotateListener(listener: RotateListener) {
        rotateListener = listener
    }

    /** Spins to the 1-based sector [index]; a call while the wheel still turns is ignored. */
    fun rotateTo(index: Int) {
        val c = config ?: return
        if (animator?.isRunning == true) return
        // Degrees per sector; mSectorCount must be positive.
        val step = 360f / c.mSectorCount
        // The current turn reduced below 360, which looks the same on screen and keeps the start
        // value small.
        val start = angle % 360f
        // The extra clockwise degrees that bring sector index under the pointer. Kotlin's % keeps
        // the sign of a negative dividend, so the result is shifted into 0 until 360. Example:
        // with 6 sectors (step 60), start 0 and index 3, (-120 % 360 + 360) % 360 = 240.
        val target = ((-(index - 1) * step - start) % 360f + 360f) % 360f
        // In the example with loops 1, the end is 600, which is one full turn plus 240.
        val end = start + c.mLoops * 360f + target
        animator = ValueAnimator.ofFloat(start, end).apply {
            // In the example, (600 - 0) / 60 * 100 = 1000 ms with a spinDistance of 100.
            duration = ((end - start) / step * c.mSpinDistance).toLong()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
                rotateListener?.onAnimationUpdate(it)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rotateListener?.onRotateEnd(index)
                    // index must lie in 1..mSectorCount and have a text in mTexts, because this
                    // line reads mTexts[index - 1].
                    rotateListener?.onResult(index, c.mTexts[index - 1])
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val c = config ?: return
        val step = 360f / c.mSectorCount
        val r = min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        bounds.set(cx - r, cy - r, cx + r, cy + r)
        paint.textSize = c.mTextSize
        paint.textAlign = Paint.Align.CENTER
        canvas.save()
        // Everything drawn until restore turns with the wheel; the pointer is drawn after it and
        // stays put.
        canvas.rotate(angle, cx, cy)
        for (i in 0 until c.mSectorCount) {
            // The centre of sector i, with -90 at the top, so sector 1 (i = 0) starts under the
            // pointer. In the example, sector 3 sits at 30, and 30 + 600 = 630, which is 270, the
            // top.
            val middle = -90f + i * step
            // Colours repeat when there are fewer of them than sectors, so two colours on six
            // sectors alternate; mColors must not be empty.
            paint.color = c.mColors[i % c.mColors.size]
            canvas.drawArc(bounds, middle - step / 2, step, true, paint)
            // Missing bitmaps and texts are skipped. Each bitmap is centred 0.45 r out along the
            // middle of its sector.
            c.mBitmaps.getOrNull(i)?.let {
                val rad = Math.toRadians(middle.toDouble())
                val x = cx + r * 0.45f * cos(rad).toFloat() - it.width / 2f
                val y = cy + r * 0.45f * sin(rad).toFloat() - it.height / 2f
                canvas.drawBitmap(it, x, y, null)
            }
            c.mTexts.getOrNull(i)?.let {
                paint.color = c.mTextColor
                canvas.save()
                // Turning by i * step carries the top of the wheel to this sector's middle, so the
                // text, centred 0.75 r from the middle, stands upright when its sector is at the
                // top.
                canvas.rotate(i * step, cx, cy)
                canvas.drawText(it, cx, cy - r * 0.75f, paint)
                canvas.restore()
            }
        }
        canvas.restore()
        // The pointer at the top marks the sector that wins.
        paint.color = c.mTextColor
        pointer.reset()
        // A triangle 0.16 r wide at the rim, pointing inward to 0.85 r.
        pointer.moveTo(cx - r * 0.08f, cy - r)
        pointer.lineTo(cx + r * 0.08f, cy - r)
        pointer.lineTo(cx, cy - r * 0.85f)
        pointer.close()
        canvas.drawPath(pointer, paint)
    }

    companion object {
        /** Turns the i-th of n bitmaps by i * 360 / n degrees, so each faces out of its sector. */
        fun rotateBitmaps(list: List<Bitmap>): MutableList<Bitmap> =
            list.mapIndexedTo(ArrayList()) { i, bitmap ->
                val matrix = Matrix()
                // Example: four bitmaps turn by 0, 90, 180 and 270 degrees. createBitmap returns
                // new bitmaps sized to the turned bounds, and an empty list gives an empty result.
                matrix.postRotate(i * 360f / list.size)
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
    }
}
