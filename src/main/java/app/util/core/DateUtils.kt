/*
 * Supplies the current time, either as a Date or as an array of calendar fields, and the Chinese
 * weekday name of a given date.
 */
package app.util.core

import java.util.Calendar
import java.util.Date

object DateUtils {
    val currentTime: Date
        get() = Date()

    /** Now as year, month (1-12), day, hour, day of week, minute, second. */
    fun todayParts(): IntArray {
        val c = Calendar.getInstance()
        // Calendar months run 0-11, hence the + 1. The day-of-week slot uses Calendar's numbering,
        // 1 for Sunday through 7 for Saturday.
        return intArrayOf(
            c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH], c[Calendar.HOUR_OF_DAY],
            c[Calendar.DAY_OF_WEEK], c[Calendar.MINUTE], c[Calendar.SECOND]
        )
    }

    /** The weekday of a date whose month runs 1-12, as 星期一 … 星期日. */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        // A lenient Calendar rolls over out-of-range values, so day 32 of month 1 lands in month
        // 2.
        c.set(year, month - 1, day)
        // Calendar numbers Sunday as 1, so the array starts at 星期日. A Wednesday gives 4 and index
        // 3, which is 星期三.
        return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[c[Calendar.DAY_OF_WEEK] - 1]
    }
}
