/*
 * Keeps the wishes as one JSON list: each change reads the whole list, edits it and writes it all
 * back.
 */
package app.ui.core.model

import app.ui.model.PageConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.core.SharedPrefs

/**
 * The wishes, kept in SharedPrefs as one JSON list. A wish is known by its pageIndex.
 */
object PrefsHelper {
    private const val KEY_WISHES = "wishes"

    fun getWishes(): MutableList<PageConfig> {
        val json = SharedPrefs.getString(KEY_WISHES) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<PageConfig>>() {}.type)
    }

    fun addWish(wish: PageConfig) {
        // Appends without checking pageIndex, so a stored wish with an equal pageIndex stays as
        // well.
        saveWishes(getWishes().apply { add(wish) })
    }

    fun updateWish(wish: PageConfig) {
        // Replaces every wish with a matching pageIndex; with no match, the list is written back
        // unchanged.
        saveWishes(getWishes().map { if (it.pageIndex == wish.pageIndex) wish else it })
    }

    fun deleteWish(wish: PageConfig) {
        // Drops every wish with that pageIndex.
        saveWishes(getWishes().filter { it.pageIndex != wish.pageIndex })
    }

    private fun saveWishes(wishes: List<PageConfig>) {
        SharedPrefs.putString(KEY_WISHES, Gson().toJson(wishes))
    }
}
