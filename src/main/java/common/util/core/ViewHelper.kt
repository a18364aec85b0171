/*
 * Filters out repeated taps. Each view gets its own lastClick inside the closure, so taps on one
 * view never block taps on another.
 */
package common.util.core

import android.os.SystemClock
import android.view.View

object ViewHelper {
    private const val MIN_CLICK_INTERVAL = 500L

    /** Runs the listener on a tap, ignoring a tap that comes within 500 ms of the last one taken. */
    fun setClickListener(view: View, listener: OnClickListener) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // The zero check lets the first tap through even when elapsedRealtime is still under
            // 500 ms. After that, taps at 1000 ms and 1300 ms run only the first, since 300 is
            // below 500.
            if (lastClick == 0L || now - lastClick >= MIN_CLICK_INTERVAL) {
                lastClick = now
                listener.onClick()
            }
        }
    }

    fun interface OnClickListener {
        fun onClick()
    }
}
