/*
 * Schedule entry whose date, title and content text can change, while its start time is fixed as
 * separate year, month, day, hour, minute and second integers.
 */
package app.model

data class ScheduleBean(var date: String, var title: String, var content: String,
                        val beginYear: Int, val beginMonth:Int, val beginDay:Int,
                        val beginHour: Int, val beginMinute: Int, val beginSecond: Int) {

    override fun toString(): String {
        return "ScheduleBean(date='$date', title='$title', content='$content', beginYear=$beginYear, " +
                "beginMonth=$beginMonth, beginDay=$beginDay, beginHour=$beginHour, " +
                "beginMinute=$beginMinute, beginSecond=$beginSecond)"
    }
}
