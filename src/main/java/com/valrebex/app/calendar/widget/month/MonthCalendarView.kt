/*
 * Draws a month as a seven-column grid, which redraw rebuilds from year, month and selected. A tap
 * changes selected and redraws; prevMonth and nextMonth move year and month, redraw and report the
 * change. The start field keeps the month shown at creation, and page positions are counted from
 * it.
 */
package com.valrebex.app.calendar.widget.month

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fh.magnifier.leping.R
import common.data.core.diary.calendar.model.CalendarDate
import java.util.Calendar

/**
 * One month of days under a "year.month" header, starting on today's month with today selected.
 * A tapped day becomes the selected one and is reported; moving a month reports the month shown.
 */
class MonthCalendarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val header = TextView(context)
    private val grid = GridLayout(context)
    private val start = Calendar.getInstance()
    private var year = start.get(Calendar.YEAR)
    private var month = start.get(Calendar.MONTH) + 1
    /**
     * Held as [year, month, day], so a day cell matches it with contentEquals.
     */
    private var selected = intArrayOf(year, month, start.get(Calendar.DAY_OF_MONTH))
    private var chooseListener: ((View, CalendarDate) -> Unit)? = null
    private var pagerListener: ((Int, IntArray) -> Unit)? = null

    init {
        orientation = VERTICAL
        header.gravity = Gravity.CENTER
        header.setTextColor(context.getColor(R.color.diary_text))
        header.text = "$year.$month"
        addView(header)
        grid.columnCount = 7
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        redraw()
    }

    fun setOnSingleChooseListener(listener: (View, CalendarDate) -> Unit) {
        chooseListener = listener
    }

    /**
     * The listener gets the month's position (months from the start month) and [year, month].
     */
    fun setOnPagerChangeListener(listener: (Int, IntArray) -> Unit) {
        pagerListener = listener
    }

    fun prevMonth() = moveMonth(-1)

    fun nextMonth() = moveMonth(1)

    private fun moveMonth(step: Int) {
        month += step
        // Wraps across years: January minus one becomes December of the year before, and December
        // plus one becomes January of the next.
        if (month < 1) {
            month = 12
            year--
        } else if (month > 12) {
            month = 1
            year++
        }
        header.text = "$year.$month"
        redraw()
        // Counts months from the start month. With November as the start month (Calendar.MONTH
        // 10), two nextMonth calls give month 1 of the next year: 1 * 12 + 1 - 1 - 10 = 2.
        val position = (year - start.get(Calendar.YEAR)) * 12 + month - 1 - start.get(Calendar.MONTH)
        pagerListener?.invoke(position, intArrayOf(year, month))
    }

    fun setHeaderText(text: String) {
        header.text = text
    }

    /**
     * Selects the day written as "year.month.day".
     */
    fun setSelectedText(text: String) {
        // Each part is parsed as an int, so "05" matches 5 and a non-number throws
        // NumberFormatException. The new selection shows only after the next redraw or refresh.
        selected = text.split(".").map { it.toInt() }.toIntArray()
    }

    fun refresh() = redraw()

    fun redraw() {
        grid.removeAllViews()
        "日一二三四五六".forEach { addCell(it.toString()) }
        val first = Calendar.getInstance()
        first.set(year, month - 1, 1)
        // Blank cells fill the days before the 1st: a month that starts on a Wednesday
        // (DAY_OF_WEEK 4) gets three.
        repeat(first.get(Calendar.DAY_OF_WEEK) - 1) { addCell("") }
        for (day in 1..first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val date = intArrayOf(year, month, day)
            val cell = addCell(day.toString())
            if (date.contentEquals(selected)) cell.setBackgroundColor(context.getColor(R.color.diary_day_selected))
            cell.setOnClickListener {
                selected = date
                // Redraws first, so the highlight has moved before the listener hears of the day.
                redraw()
                chooseListener?.invoke(it, CalendarDate(date))
            }
        }
    }

    private fun addCell(text: String): TextView {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setTextColor(context.getColor(R.color.diary_text))
        cell.setPadding(0, 16, 0, 16)
        val params = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
        // Width 0 with column weight 1 makes the seven columns share the grid's width equally.
        params.width = 0
        grid.addView(cell, params)
        return cell
    }
}
