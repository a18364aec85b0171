/*
 * Robolectric tests drive the turntable screen by starting the activity, clicking its views and
 * advancing the main looper. They then read back two things: the text the wheel drew, through a
 * ShadowCanvas, and what DecisionCache holds. The wheel's labels come from saved decisions when
 * there are any, and from builtIn otherwise. A spin opens an OptionDialog and adds one history
 * record, and the history screen groups records by date, with the newest first. Within a test,
 * cache writes must come before the start() they should affect.
 */
package com.app.turntable

import android.app.Activity
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.DecisionCache
import app.model.ScheduleBean
import com.fh.magnifier.leping.R
import lib.feature.core.decision.dialog.OptionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TurntableActivityTest {
    /**
     * These are the six labels the wheel shows before any decisions are saved, in drawing order.
     * Tests compare whole lists, so the order counts.
     */
    private val builtIn = listOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")

    private fun start() = Robolectric.buildActivity(TurntableActivity::class.java).setup().get()

    /**
     * Draws the wheel into a bare Canvas and returns every string the shadow recorded, in draw
     * order. Any other text the wheel drew would also land here and break the list equality.
     */
    private fun wheelTexts(activity: Activity): List<String> {
        val canvas = Canvas()
        activity.findViewById<View>(R.id.wheel_sv_turntable).draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    /**
     * Taps start, then advances the main looper ten seconds so the spin and its delayed callbacks
     * finish before the latest dialog is taken. The cast throws if the spin opened no
     * OptionDialog.
     */
    private fun spin(activity: Activity): OptionDialog {
        activity.findViewById<View>(R.id.tv_turntable_start_deciding).performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10))
        return ShadowDialog.getLatestDialog() as OptionDialog
    }

    @Test
    fun wheelShowsBuiltInOptionsOrSavedOnes() {
        assertEquals(builtIn, wheelTexts(start()))
        val saved = listOf("A", "B", "C", "D", "E", "F")
        // Saved before the second start() so the new activity reads them when it is created.
        DecisionCache.saveDecisions(saved.toTypedArray())
        assertEquals(saved, wheelTexts(start()))
    }

    @Test
    fun editedQuestionStaysAfterRestart() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_turntable_activity_edit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_decision).setText("周末去哪")
        dialog.findViewById<View>(R.id.tv_decision_confirm).performClick()
        assertFalse(dialog.isShowing)
        // A second, fresh activity shows the question was persisted, not just set on the first
        // screen.
        assertEquals("周末去哪", start().findViewById<TextView>(R.id.tv_turntable_activity).text.toString())
    }

    @Test
    fun spinOpensOptionsAndRecordsResult() {
        assertTrue(spin(start()).isShowing)
        // single() fails unless the spin added exactly one record.
        val record = DecisionCache.loadHistoricalDecisions().single()
        val today = Calendar.getInstance()
        // Calendar months are zero-based, hence the +1, and nothing is zero-padded, so a
        // single-digit month or day stays one digit, as in "2026-9-30".
        val date = "${today.get(Calendar.YEAR)}-${today.get(Calendar.MONTH) + 1}-${today.get(Calendar.DAY_OF_MONTH)}"
        assertEquals(date, record.date)
        assertEquals("晴天做什么", record.title)
        assertTrue(record.content in builtIn)
    }

    @Test
    fun editedOptionsGoOnTheWheel() {
        val activity = start()
        val dialog = spin(activity)
        val list = dialog.findViewById<LinearLayout>(R.id.ll_option_list)
        val edited = builtIn.map { "$it!" }
        // Each EditText child of ll_option_list is taken as one wheel slot, in order. The "!"
        // suffix makes every label differ from builtIn, so the wheel cannot pass by showing the
        // defaults.
        edited.forEachIndexed { i, text -> (list.getChildAt(i) as EditText).setText(text) }
        dialog.findViewById<View>(R.id.tv_option_save).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(edited, wheelTexts(activity))
    }

    @Test
    fun historyListsRecordsUnderDatesNewestFirst() {
        DecisionCache.saveHistoricalDecisions(listOf(
            ScheduleBean("2026-9-30", "Q1", "烧烤", 2026, 9, 30, 9, 5, 0),
            ScheduleBean("2026-10-2", "Q1", "看海", 2026, 10, 2, 8, 0, 0),
            ScheduleBean("2026-9-30", "Q2", "露营", 2026, 9, 30, 10, 30, 0),
        ))
        val activity = Robolectric.buildActivity(TurntableHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_turntable_history)
        // Without a measure and layout the RecyclerView creates no rows and childCount stays 0.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val rows = (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.tv_history_date).text.toString() + "|" +
                    row.findViewById<TextView>(R.id.tv_history_records).text
        }
        // The date order is numeric, not by string: "2026-10-2" sorts before "2026-9-30" as text,
        // yet it comes first here. Within a date the later time comes first. Hour 9 and minute 5
        // render as "09:05", and each line is "time  title：content".
        assertEquals(listOf("2026-10-2|08:00  Q1：看海", "2026-9-30|10:30  Q2：露营\n09:05  Q1：烧烤"), rows)
    }
}
