package common.data.core.diary.calendar.model

/**
 * A day of the calendar: [year, month, day], month counted from 1.
 */
class CalendarDate(val date: IntArray)
