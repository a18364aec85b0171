/*
 * Shows a month calendar and lists the diary entries saved for the selected day. initView wires
 * the back, month-navigation and add buttons, a list that does not scroll, and a banner container;
 * initData fills the title and header, loads the day's diaries and registers the date-choice and
 * page-change listeners. selectedDate is the shared state: choosing a date replaces it, and the
 * header and list are then rebuilt from it. The activity passes itself as DiaryResultListener to
 * DiaryDetailActivity, and onResult reloads the list and refreshes the calendar.
 */
package com.valrebex.calendar

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fh.magnifier.leping.R
import com.app.ui.base.BaseActivity2
import com.valrebex.app.calendar.widget.month.MonthCalendarView

import java.util.Arrays

import common.ad.core.LoadingHelper
import app.ui.common.widget.DiaryBean
import app.ui.common.widget.DiaryResultListener
import app.ui.common.widget.DiaryStore
import app.ui.core.model.DateDefaults
import common.data.core.diary.calendar.model.CalendarDate
import common.util.core.ViewHelper
import common.util.core.StatusBarHelper

class DiaryCalendarActivity : BaseActivity2(), DiaryResultListener {

    /**
     * Year, month and day at indexes 0, 1 and 2, as read by the title and header text; it starts
     * from DateDefaults.currentDateParts().
     */
    var selectedDate: IntArray? = DateDefaults.currentDateParts()
    /**
     * Diaries whose date equals selectedDate; null until loadDiaries first runs. Its indexes match
     * adapter positions, which onItemClick relies on.
     */
    var diaries: List<DiaryBean>? = null
    var diaryAdapter: DiaryAdapter? = null


    override fun getLayoutId(): Int {
       return R.layout.diary_activity_calendar
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏高度修正
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_calendar_top))
        StatusBarHelper.setLightStatusBar(this, false)


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }





        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_left), object : ViewHelper.OnClickListener {
            override fun onClick() {
                LoadingHelper.runWithLoading {

                }
                findViewById<MonthCalendarView>(R.id.calendarView).prevMonth()
            }
        })


        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_right), object : ViewHelper.OnClickListener {
            override fun onClick() {
                LoadingHelper.runWithLoading {

                }
                findViewById<MonthCalendarView>(R.id.calendarView).nextMonth()
            }
        })

        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_add), object : ViewHelper.OnClickListener {
            override fun onClick() {
                val diaries = diaries
                // A day holds at most five entries. With five already loaded, the button only
                // shows a toast; with four, a new DiaryBean dated selectedDate is opened. A null
                // list means nothing is loaded yet, so adding is allowed.
                if (diaries != null&& diaries.size>=5){
                    Toast.makeText(this@DiaryCalendarActivity,"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()
                    return
                }
                LoadingHelper.runWithLoading {
                    DiaryDetailActivity.start(this@DiaryCalendarActivity, DiaryBean(date = selectedDate),this@DiaryCalendarActivity)
                }
            }
        })

        // The list itself never scrolls vertically.
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }

        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = layoutManager
        diaryAdapter = DiaryAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = diaryAdapter
        diaryAdapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Shown in place of the list when the selected day has no diaries.
        diaryAdapter?.setEmptyView(R.layout.diary_empty)

        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        LoadingHelper.loadBanner(this, container)/*添加AD广告*/
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_solar).text = "${selectedDate!![0]}年${selectedDate!![1]}月"
        // Posted so the header refresh runs later on the UI thread, after the current
        // initialization pass.
        findViewById<MonthCalendarView>(R.id.calendarView)?.post {
            refreshCalendarHeader()
        }
        loadDiaries()
        findViewById<MonthCalendarView>(R.id.calendarView).setOnSingleChooseListener { view, date ->
            onDateChosen(view, date)
        }
        findViewById<MonthCalendarView>(R.id.calendarView).setOnPagerChangeListener { position, date ->
            onMonthChanged(position, date)
        }
    }

    private fun onDateChosen(view: View?, date: CalendarDate) {
        // selectedDate is replaced first because refreshCalendarHeader and loadDiaries both read
        // it.
        selectedDate = date.date
        refreshCalendarHeader()
        loadDiaries()
    }


    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        LoadingHelper.runWithLoading {
            // The position indexes diaries, the same list that loadDiaries gave the adapter.
            DiaryDetailActivity.start(this@DiaryCalendarActivity, diaries!![position],this@DiaryCalendarActivity)
        }
    }

    /**
     * Only the title follows the shown month. selectedDate stays unchanged, so the list keeps the
     * chosen day.
     */
    private fun onMonthChanged(position : Int,date: IntArray){
        Log.e("position",position.toString())
        findViewById<TextView>(R.id.tv_solar).text = "${date[0]}年${date[1]}月"
    }


    /**
     * Writes "year.month" as the header and "year.month.day" as the selected text, then redraws.
     */
    private fun refreshCalendarHeader() {
        findViewById<MonthCalendarView>(R.id.calendarView).run {
            setHeaderText("${selectedDate!![0]}.${selectedDate!![1]}")
            setSelectedText("${selectedDate!![0]}.${selectedDate!![1]}.${selectedDate!![2]}")
            redraw()
        }
    }


    private fun loadDiaries() {
        // Arrays.equals compares the IntArrays element by element; == on arrays would compare
        // references.
        diaries = DiaryStore.getAll().filter { Arrays.equals(it.date, selectedDate!!) }
        findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
        // The adapter receives the same list object stored in diaries, so positions line up.
        diaryAdapter?.setNewInstance(diaries as MutableList<DiaryBean>)

    }



    /**
     * The status string is not read; every result triggers a reload of the day's list and a
     * calendar refresh.
     */
    override fun onResult(status: String) {
        loadDiaries()
        findViewById<MonthCalendarView>(R.id.calendarView).refresh()

    }

}
