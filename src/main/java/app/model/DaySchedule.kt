/*
 * Pairs a date string with its list of ScheduleBean entries.
 */
package app.model

data class DaySchedule(val date: String, val schedules: List<ScheduleBean>) {

    override fun toString(): String {
        return "DaySchedule(date='$date', schedules=$schedules)"
    }
}
