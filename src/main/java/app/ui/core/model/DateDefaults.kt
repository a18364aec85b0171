/*
 * Gives today's date as the first three values of DateUtils.todayParts, in a new array on each
 * call.
 */
package app.ui.core.model

import app.util.core.DateUtils

object DateDefaults {
    /** Today as [year, month (1-12), day]. */
    fun currentDateParts(): IntArray = DateUtils.todayParts().copyOf(3)
}
