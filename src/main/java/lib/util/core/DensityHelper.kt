/*
 * Converts dp to pixels with the system display density; for example, 10 dp at density 2.0 gives
 * 20 px.
 */
package lib.util.core

import android.content.res.Resources

object DensityHelper {
    /** [value] dp in pixels of the device's display. */
    fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density
}
