/*
 * Holds the sunny-day ideas: four fixed types and twelve fixed details built in code, plus the
 * liked details kept as one JSON list under LIKED_KEY. Every save or remove reads the whole stored
 * list, changes a copy and writes it all back, so the stored JSON is the only shared state.
 */
package app.cache

import android.text.TextUtils
import app.model.ActivityDetail
import app.model.IdTitle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.core.SharedPrefs

/**
 * The built-in ideas for a sunny day, by type, and the liked ones kept in SharedPrefs as JSON.
 */
object SunnyActivityRepository {
    /**
     * Key of the liked list; changing it leaves likes stored under the old key unread.
     */
    private const val LIKED_KEY = "xwtq_sunny_liked_activities"
    private const val IMAGE = "ic_sunny_idea"

    fun getActivityTypes(): List<IdTitle> =
        listOf(IdTitle(1, "户外"), IdTitle(2, "运动"), IdTitle(3, "美食"), IdTitle(4, "文艺"))

    /** New objects on every call, none marked as liked. */
    fun buildDefaultActivities(): List<ActivityDetail> = listOf(
        ActivityDetail(1, 101, "徒步登山", "沿着山路慢慢走，登顶看看远处的风景。", IMAGE, false),
        ActivityDetail(1, 102, "露营", "带上帐篷去郊外，晚上看星星。", IMAGE, false),
        ActivityDetail(1, 103, "看海", "去海边吹吹风，踩踩沙滩。", IMAGE, false),
        ActivityDetail(2, 201, "骑行", "沿着河边骑一圈自行车。", IMAGE, false),
        ActivityDetail(2, 202, "放风筝", "找一片开阔的草地，把风筝放上天。", IMAGE, false),
        ActivityDetail(2, 203, "打羽毛球", "约上朋友，在球场打几局。", IMAGE, false),
        ActivityDetail(3, 301, "烧烤", "准备好食材，和朋友在户外烧烤。", IMAGE, false),
        ActivityDetail(3, 302, "野餐", "铺一块餐布，在公园里吃午饭。", IMAGE, false),
        ActivityDetail(3, 303, "做冰饮", "在家做一杯清凉的水果冰饮。", IMAGE, false),
        ActivityDetail(4, 401, "看电影", "挑一部新上映的电影去看。", IMAGE, false),
        ActivityDetail(4, 402, "逛展览", "去美术馆或博物馆看一场展览。", IMAGE, false),
        ActivityDetail(4, 403, "KTV", "和朋友去唱几首喜欢的歌。", IMAGE, false),
    )

    fun loadActivities(): List<ActivityDetail> {
        val string = SharedPrefs.getString(LIKED_KEY)
        // A null or empty string gives an empty list. Otherwise Gson builds an ArrayList through
        // the TypeToken, which keeps the element type that plain generics would lose.
        return if (TextUtils.isEmpty(string)) arrayListOf() else
            Gson().fromJson<ArrayList<ActivityDetail>>(string, object : TypeToken<ArrayList<ActivityDetail>>() {}.type)
    }

    fun saveActivity(detail: ActivityDetail) {
        // Appends without looking for a match, so a detail saved twice is stored twice.
        save(loadActivities() + detail)
    }

    fun removeActivity(detail: ActivityDetail) {
        // Drops every stored detail with this id, so duplicates go together; an unknown id writes
        // the list back unchanged.
        save(loadActivities().filter { it.id != detail.id })
    }

    private fun save(list: List<ActivityDetail>) {
        SharedPrefs.putString(LIKED_KEY, Gson().toJson(list))
    }
}
