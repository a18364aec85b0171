/*
 * Drives SunnyActivitiesActivity under Robolectric and compares on-screen titles with
 * SunnyActivityRepository's default ideas filtered by parentId. ideaRows treats the first child of
 * the group layout as the list of ideas, and likedTitles reads the liked list. The tests check
 * four things: type 1 shows first; tapping the third type swaps in its ideas; liking and unliking
 * keep the liked list and the collect labels in step; tapping an idea opens SunnyDetailActivity
 * with its title, content and an image.
 */
package com.app.turntable

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.SunnyActivityRepository
import com.fh.magnifier.leping.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SunnyActivitiesActivityTest {
    private val ideas = SunnyActivityRepository.buildDefaultActivities()
    private val activity: Activity = Robolectric.buildActivity(SunnyActivitiesActivity::class.java).setup().get()

    private fun rows(list: RecyclerView): List<View> {
        // measure(0, 0) passes UNSPECIFIED for both sides, and the fixed 480 by 800 layout then
        // creates only the rows that fit, so rows returns the children on screen, not every item.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun ideaRows() =
        rows(activity.findViewById<LinearLayout>(R.id.ll_sunny_activities_group).getChildAt(0) as RecyclerView)

    private fun texts(rows: List<View>, id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }

    private fun titlesOfType(type: Int) = ideas.filter { it.parentId == type }.map { it.title }

    private fun tapLike(row: Int) = ideaRows()[row].findViewById<View>(R.id.tv_sunny_group_collect).performClick()

    private fun likedTitles() = texts(rows(activity.findViewById(R.id.recycler_sunny_activities_like)), R.id.tv_sunny_like_title)

    @Test
    fun firstTypeIdeasShow() {
        assertEquals(titlesOfType(1), texts(ideaRows(), R.id.tv_sunny_group_title))
    }

    @Test
    fun tappingAnotherTypeShowsItsIdeas() {
        val types = SunnyActivityRepository.getActivityTypes()
        rows(activity.findViewById(R.id.recycler_sunny_activities_left))[2].performClick()
        assertEquals(titlesOfType(types[2].id), texts(ideaRows(), R.id.tv_sunny_group_title))
    }

    @Test
    fun likingAddsToLikedListAndMarksIt() {
        tapLike(1)
        tapLike(2)
        // Liking rows 1 and 2 must list exactly their titles, which equals all but the first title
        // while type 1 shows three rows. iv_sunny_activities_like must be GONE once anything is
        // liked.
        assertEquals(titlesOfType(1).drop(1), likedTitles())
        assertEquals(listOf("收藏", "已收藏", "已收藏"), texts(ideaRows(), R.id.tv_sunny_group_collect))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_sunny_activities_like).visibility)
    }

    @Test
    fun unlikingRemovesIt() {
        tapLike(0)
        tapLike(1)
        tapLike(0)
        // Tapping row 0 a second time turns its like off, leaving only row 1's title, and the
        // labels must read unliked, liked, unliked for rows 0 to 2.
        assertEquals(titlesOfType(1).subList(1, 2), likedTitles())
        assertEquals(listOf("收藏", "已收藏", "收藏"), texts(ideaRows(), R.id.tv_sunny_group_collect))
    }

    @Test
    fun tappingIdeaOpensItsDetail() {
        ideaRows()[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(SunnyDetailActivity::class.java, intent).setup().get()
        // The detail screen must show the second type 1 idea, the same index as the tapped row.
        val idea = ideas.filter { it.parentId == 1 }[1]
        assertEquals(idea.title, detail.findViewById<TextView>(R.id.tv_sunny_detail_title).text.toString())
        assertEquals(idea.content, detail.findViewById<TextView>(R.id.tv_sunny_detail_content).text.toString())
        assertNotNull(detail.findViewById<ImageView>(R.id.iv_sunny_detail_image).drawable)
    }
}
