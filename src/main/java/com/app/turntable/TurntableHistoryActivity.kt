/*
 * Shows the stored wheel results grouped by day. Records are read from DecisionCache, sorted
 * newest first, grouped by their date text and bound one row per group.
 */
package com.app.turntable

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.DecisionCache
import app.model.DaySchedule
import com.app.ui.base.BaseActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

/** The wheel's past results, one row per date, newest first. */
class TurntableHistoryActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_turntable_history

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_turntable_history).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        // Packs the begin time into one Long, with two decimal digits per field after the year:
        // month 3, day 7, 14:05:09 adds the digits 0307140509. The 100L keeps the arithmetic in
        // Long so the year does not overflow. groupBy keeps first-seen order, so days stay newest
        // first and so do the records within each day.
        val days = DecisionCache.loadHistoricalDecisions()
            .sortedByDescending {
                ((((it.beginYear * 100L + it.beginMonth) * 100 + it.beginDay) * 100 + it.beginHour) * 100 +
                        it.beginMinute) * 100 + it.beginSecond
            }
            .groupBy { it.date }
            .map { DaySchedule(it.key, it.value) }
        findViewById<RecyclerView>(R.id.recycler_turntable_history).adapter =
            object : BaseQuickAdapter<DaySchedule, BaseViewHolder>(R.layout.item_turntable_history, days.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: DaySchedule) {
                    holder.setText(R.id.tv_history_date, item.date)
                    // One line per record, with hour and minute padded to two digits, e.g. 09:05
                    // followed by two spaces and title：content.
                    holder.setText(R.id.tv_history_records, item.schedules.joinToString("\n") {
                        String.format("%02d:%02d  %s：%s", it.beginHour, it.beginMinute, it.title, it.content)
                    })
                }
            }
    }
}
