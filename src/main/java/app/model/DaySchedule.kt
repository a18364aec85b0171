package app.model

/**
 * Two instances are equal only when their dates and list items match in order.
 */
data class DaySchedule(val date: String, val tempScheduleBeanList: List<ScheduleBean>) {

    override fun toString(): String {
        return "UTGDFSGMH(date='$date', tempScheduleBeanList=$tempScheduleBeanList)"
    }
}
