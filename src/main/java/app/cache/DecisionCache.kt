/*
 * Persists two lists in SharedPrefs as JSON strings: plain decision strings under one key and a
 * ScheduleBean history under another. Each save writes an empty string for an empty list, and the
 * matching load turns that back into an empty list. addHistoricalDecision rewrites the whole
 * history through a load, append and save.
 */
package app.cache

import android.text.TextUtils
import app.model.ScheduleBean
import app.util.core.DateUtils
import common.util.core.SharedPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 决策数据缓存
 */
object  DecisionCache {

    @JvmStatic
    fun loadHistoricalDecisions(): ArrayList<ScheduleBean>  {
        val string = SharedPrefs.getString("xwtq_historical_decisions")
        // TextUtils.isEmpty treats both a missing (null) value and an empty stored value as empty,
        // so Gson never parses them.
        return if (TextUtils.isEmpty(string)) arrayListOf() else
        Gson().fromJson<ArrayList<ScheduleBean>>(string, object : TypeToken<List<ScheduleBean>>() {}.type)
    }

    @JvmStatic
    fun loadDecisions(): Array<String> {
        val string = SharedPrefs.getString("xwtq_decision")
        return if (TextUtils.isEmpty(string)) arrayOf() else
        Gson().fromJson<Array<String>>(string, object : TypeToken<Array<String>>() {}.type)
    }

    fun saveDecisions(decisions:Array<String>) {
        // An empty array is stored as "" rather than "[]", which loadDecisions maps back to an
        // empty array.
        if (decisions.isEmpty()) {
            SharedPrefs.putString("xwtq_decision", "")
        } else {
            SharedPrefs.putString("xwtq_decision", Gson().toJson(decisions))
        }
    }

    fun saveHistoricalDecisions(decisions: List<ScheduleBean>){
        if (decisions.isEmpty()){
            SharedPrefs.putString("xwtq_historical_decisions","")
        } else {
            SharedPrefs.putString("xwtq_historical_decisions", Gson().toJson(decisions))
        }
    }

    fun addHistoricalDecision(item: ScheduleBean){
        val historicalDecisions = loadHistoricalDecisions()
        // No duplicate check is made, so adding the same item twice stores it twice.
        historicalDecisions.add(item)
        saveHistoricalDecisions(historicalDecisions)
    }

    fun createTodaySchedule(): ScheduleBean {
        // Index 4 is not used.
        val todayParts = DateUtils.todayParts()
        // Date, title and content start empty. Parts 0 to 3 fill year through hour, and parts 5
        // and 6 fill minute and second.
        return ScheduleBean("", "", "", todayParts[0],
            todayParts[1], todayParts[2], todayParts[3],todayParts[5],todayParts[6])
    }

}
