/*
 * Stores the diaries: every read parses the whole JSON list and every change rewrites it, with ids
 * as the only match between beans.
 */
package app.ui.common.widget

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.core.SharedPrefs

/**
 * Every diary, kept as one JSON list in SharedPrefs.
 */
object DiaryStore {
    private const val KEY = "diary_list"
    private val gson = Gson()

    fun getAll(): List<DiaryBean> {
        // A null string gives an empty list.
        val json = SharedPrefs.getString(KEY) ?: return emptyList()
        return gson.fromJson(json, object : TypeToken<List<DiaryBean>>() {}.type)
    }

    /**
     * Replaces the diary with the same id, or appends it when there is none.
     */
    fun save(bean: DiaryBean) {
        val all = getAll().toMutableList()
        // save assigns no id, so two beans with the same id, 0 included, overwrite each other.
        val index = all.indexOfFirst { it.id == bean.id }
        if (index >= 0) all[index] = bean else all.add(bean)
        write(all)
    }

    fun delete(bean: DiaryBean) {
        // Removes every stored diary with this id.
        write(getAll().filter { it.id != bean.id })
    }

    private fun write(all: List<DiaryBean>) {
        SharedPrefs.putString(KEY, gson.toJson(all))
    }
}
