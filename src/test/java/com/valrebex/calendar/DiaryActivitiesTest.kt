/*
 * Robolectric tests drive the diary calendar screen and the entry detail screen as a user would:
 * tap a day cell, press buttons, type text, confirm dialogs, then read back titles, dates, toasts
 * and what DiaryStore holds. The detail screen is built from the intent the calendar last started,
 * or with a default intent after DiaryDetailActivity.start. Each test expects DiaryStore to start
 * empty: savingNeedsATitleThenContent counts zero entries and editedEntryKeepsTheChange takes the
 * single one.
 */
package com.valrebex.calendar

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import app.ui.common.widget.DiaryBean
import app.ui.common.widget.DiaryStore
import app.ui.common.widget.FeelBean
import app.ui.common.widget.PhotoBean
import app.ui.common.widget.WeatherBean
import com.fh.magnifier.leping.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DiaryActivitiesTest {
    /**
     * Read once per test instance, because JUnit makes a new instance for each test, so expected
     * month and day match what the screens compute during that test.
     */
    private val now = Calendar.getInstance()
    private val year = now[Calendar.YEAR]
    /**
     * Calendar months count from 0, so March reads 2 and is shown as 3.
     */
    private val month = now[Calendar.MONTH] + 1
    /**
     * Every month has a 27th and a 28th, so the tapped day always exists and is never today; the
     * later tap on otherDay - 1 is also a real day.
     */
    private val otherDay = if (now[Calendar.DAY_OF_MONTH] == 28) 27 else 28

    private fun openCalendar() = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()

    /**
     * Advances the main looper by one second after the click, so posted and short-delayed work
     * such as list refreshes and toasts has run before the test asserts.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun Activity.tapDay(day: Int) {
        // Assumes the day grid is the calendar view's second child and every cell is a TextView
        // showing its day number; first throws if no cell has that text. Unlike click, this does
        // not idle the looper.
        val grid = findViewById<ViewGroup>(R.id.calendarView).getChildAt(1) as ViewGroup
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == "$day" }.performClick()
    }

    /**
     * Reads the adapter's data rather than drawn rows, so it works without measuring or laying out
     * the list.
     */
    private fun Activity.titles() = (findViewById<RecyclerView>(R.id.rcv_diary).adapter as DiaryAdapter).data.map { it.title }

    private fun DiaryCalendarActivity.addOn(day: Int): DiaryDetailActivity {
        tapDay(day)
        click(R.id.iv_add)
        // nextStartedActivity is the intent the add button started, so the detail screen receives
        // whatever date the calendar put into it.
        return Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    @Test
    fun opensOnThisMonthWithItsTitle() {
        assertEquals("${year}年${month}月", openCalendar().findViewById<TextView>(R.id.tv_solar).text.toString())
    }

    @Test
    fun arrowsChangeMonthAndTitle() {
        val activity = openCalendar()
        val title = activity.findViewById<TextView>(R.id.tv_solar)
        activity.click(R.id.iv_right)
        // Clones so now stays unchanged for the later check; add rolls the year, so from December
        // the expected title is January of the following year.
        val next = (now.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        assertEquals("${next[Calendar.YEAR]}年${next[Calendar.MONTH] + 1}月", title.text.toString())
        activity.click(R.id.iv_left)
        // One step right and two left leave the calendar one month before the current one.
        activity.click(R.id.iv_left)
        val previous = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        assertEquals("${previous[Calendar.YEAR]}年${previous[Calendar.MONTH] + 1}月", title.text.toString())
    }

    @Test
    fun addingOnADayOpensANewEntryOfThatDay() {
        val detail = openCalendar().addOn(otherDay)
        // The detail screen splits the date: tv_date1 holds the day number alone and tv_date a
        // slash followed by the month.
        assertEquals("$otherDay", detail.findViewById<TextView>(R.id.tv_date1).text.toString())
        assertEquals("/${month}月", detail.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_save).visibility)
    }

    @Test
    fun savedEntryIsListedUnderItsDayOnly() {
        val calendar = openCalendar()
        val detail = calendar.addOn(otherDay)
        detail.findViewById<EditText>(R.id.et_title).setText("春游")
        detail.findViewById<EditText>(R.id.et_content).setText("去公园")
        detail.click(R.id.iv_save)
        assertEquals(listOf("春游"), calendar.titles())
        // Tapping another day refilters the list, so the entry saved on otherDay no longer shows.
        calendar.tapDay(otherDay - 1)
        assertEquals(emptyList<String>(), calendar.titles())
    }

    @Test
    fun sixthEntryOfADayIsRefused() {
        // Five entries dated today with ids 1 to 5 and the month 1-based, as the screens use it;
        // add is pressed without tapping a day, so it hits today's limit.
        repeat(5) { DiaryStore.save(DiaryBean(it + 1, intArrayOf(year, month, now[Calendar.DAY_OF_MONTH]), "t$it", "c")) }
        val calendar = openCalendar()
        calendar.click(R.id.iv_add)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(calendar).nextStartedActivity)
    }

    private fun openDetail(bean: DiaryBean): DiaryDetailActivity {
        // Unlike addOn, the detail screen is then built with a default intent rather than the one
        // start launched.
        DiaryDetailActivity.start(openCalendar(), bean)
        return Robolectric.buildActivity(DiaryDetailActivity::class.java).setup().get()
    }

    /**
     * An entry with every field set; the weekday check below relies on its date falling on a
     * Monday. It is stored before the screen opens, so edit and delete have something to change.
     */
    private fun saved() = DiaryBean(4, intArrayOf(2024, 1, 1), "春游", "去公园", WeatherBean(R.mipmap.diary_weather_rain, "下雨"),
        FeelBean(R.mipmap.diary_feel_sad, "难过"), PhotoBean(R.mipmap.diary_photo_forest)).also { DiaryStore.save(it) }

    /**
     * Presses the right-hand button of the most recent dialog and does not idle the looper.
     */
    private fun confirmLatestDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_right).performClick()

    @Test
    fun savingNeedsATitleThenContent() {
        val detail = openCalendar().addOn(otherDay)
        // The title is checked before the content, so the first save with both empty reports only
        // the missing title.
        detail.click(R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        detail.findViewById<EditText>(R.id.et_title).setText("春游")
        detail.click(R.id.iv_save)
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        assertEquals(0, DiaryStore.getAll().size)
    }

    @Test
    fun openedEntryIsReadOnlyWithItsChoicesAndWeekday() {
        val detail = openDetail(saved())
        assertFalse(detail.findViewById<EditText>(R.id.et_title).isEnabled)
        assertEquals("春游", detail.findViewById<EditText>(R.id.et_title).text.toString())
        assertEquals("下雨", detail.findViewById<TextView>(R.id.tv_add_weather).text.toString())
        assertEquals("难过", detail.findViewById<TextView>(R.id.tv_add_feel).text.toString())
        val photo = detail.findViewById<ImageView>(R.id.iv_select).drawable
        assertEquals(R.mipmap.diary_photo_forest, shadowOf(photo).createdFromResId)
        assertEquals("星期一", detail.findViewById<TextView>(R.id.tv_week).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.iv_save).visibility)
    }

    @Test
    fun anEntryWithoutADateOpensOnToday() {
        // A default DiaryBean carries no date, so the screen falls back to today's month and day.
        val detail = openDetail(DiaryBean())
        assertEquals("/${month}月", detail.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("${now[Calendar.DAY_OF_MONTH]}", detail.findViewById<TextView>(R.id.tv_date1).text.toString())
    }

    @Test
    fun editedEntryKeepsTheChange() {
        val detail = openDetail(saved())
        detail.click(R.id.tv_edit)
        detail.findViewById<EditText>(R.id.et_title).setText("秋游")
        detail.click(R.id.ll_select_weather)
        // Child 3 of the choice grid is the fourth choice, which the assertion below expects to be
        // 下雪.
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.gl_choices).getChildAt(3).performClick()
        detail.click(R.id.iv_save)
        // single fails unless the edit replaced the stored entry instead of adding another.
        val stored = DiaryStore.getAll().single()
        assertEquals("秋游", stored.title)
        assertEquals("下雪", stored.weather?.name)
    }

    private fun DiaryCalendarActivity.openRow(position: Int): DiaryDetailActivity {
        val list = findViewById<RecyclerView>(R.id.rcv_diary)
        // A RecyclerView has no view holders until it is measured and laid out; 1000 by 2000
        // pixels leaves room for the rows these tests open, and the !! throws if that row was not
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    @Test
    fun anEntryAddedAfterAnEditTakesANewId() {
        val calendar = openCalendar()
        // Each call taps otherDay again, opens a new entry, fills title and content, and saves.
        fun add(title: String) = calendar.addOn(otherDay).run {
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText("去公园")
            click(R.id.iv_save)
        }
        add("甲")
        add("乙")
        // Opens 甲, switches to editing and saves it unchanged before the next add.
        calendar.openRow(0).run { click(R.id.tv_edit); click(R.id.iv_save) }
        add("丙")
        // 丙 must be added as a third entry, not written over an existing one.
        assertEquals(listOf("甲", "乙", "丙"), calendar.titles())
        // Deleting the second row must remove only 乙 and leave 甲 and 丙.
        calendar.openRow(1).run { click(R.id.iv_delete); confirmLatestDialog() }
        assertEquals(listOf("甲", "丙"), calendar.titles())
    }

    @Test
    fun deleteRemovesTheEntry() {
        val detail = openDetail(saved())
        detail.click(R.id.iv_delete)
        confirmLatestDialog()
        assertEquals(0, DiaryStore.getAll().size)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun backWithUnsavedTitleAndContentAsksFirst() {
        val detail = openCalendar().addOn(otherDay)
        detail.findViewById<EditText>(R.id.et_title).setText("春游")
        detail.findViewById<EditText>(R.id.et_content).setText("去公园")
        detail.click(R.id.iv_back)
        // Back with unsaved text opens a confirm dialog instead of closing; only the confirm
        // finishes the screen.
        assertFalse(detail.isFinishing)
        confirmLatestDialog()
        assertTrue(detail.isFinishing)
    }
}
