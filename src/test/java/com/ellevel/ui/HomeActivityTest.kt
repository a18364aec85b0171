/*
 * Tests the home screen's three bottom tabs, its two-press exit, its state after recreation, the
 * first tab's tool tiles and the third tab's wish list. tap advances the clock a second, clicks,
 * then idles the looper. That way the click guard never drops a tap, and posted fragment
 * transactions commit before the asserts. assertTab checks every sign of a selected tab at once:
 * only its fragment is shown, its label uses colorAccent, and its icon is the selected mipmap
 * while the others use the plain one.
 */
package com.ellevel.ui

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.model.PrefsHelper
import app.ui.model.PageConfig
import com.app.turntable.TurntableActivity
import com.app.ui.camera.ComicCameraActivity
import com.app.ui.camera.ComicCameraActivity2
import com.app.ui.feedback.FeedbackActivity
import com.fh.magnifier.leping.R
import com.lanvator.jygy.camera.CameraActivity
import com.valrebex.calendar.DiaryCalendarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private fun open() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * root defaults to the window's decor view. Tiles inside a fragment pass that fragment's view
     * instead.
     */
    private fun tap(home: HomeActivity, id: Int, root: View = home.window.decorView) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        root.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A fragment counts as shown only if it exists, is added and is not hidden. Tabs never opened
     * may still be null.
     */
    private fun shown(f: Fragment?) = f != null && f.isAdded && !f.isHidden

    private fun assertTab(home: HomeActivity, tab: Int) {
        val fragments = listOf(home.tabOneFragment, home.tabTwoFragment, home.tabThreeFragment)
        val texts = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three)
        val icons = listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three)
        val on = listOf(R.mipmap.homing1s, R.mipmap.homing2s, R.mipmap.homing3s)
        val off = listOf(R.mipmap.homing1, R.mipmap.homing2, R.mipmap.homing3)
        for (i in 0..2) {
            assertEquals(i == tab, shown(fragments[i]))
            val color = if (i == tab) R.color.colorAccent else R.color.app_gray
            assertEquals(home.getColor(color), home.findViewById<TextView>(texts[i]).currentTextColor)
            val icon = shadowOf(home.findViewById<ImageView>(icons[i]).drawable).createdFromResId
            assertEquals(if (i == tab) on[i] else off[i], icon)
        }
    }

    @Test
    fun tabsSwitchAndBackNeedsTwoPresses() {
        val home = open()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(home.tabOneFragment))
        tap(home, R.id.ll_two)
        assertTab(home, 1)
        tap(home, R.id.ll_three)
        assertTab(home, 2)
        val three = home.tabThreeFragment
        // Tapping the already-selected tab must keep the same fragment instance, checked by
        // identity below.
        tap(home, R.id.ll_three)
        assertTab(home, 2)
        assertTrue(three === home.tabThreeFragment)
        tap(home, R.id.ll_one)
        assertTab(home, 0)

        // The ten-second jump puts the first press clear of any earlier one. It only shows a
        // toast, and the second press 1.5 s later finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        home.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun recreatedHomeHoldsOnlyTheFirstTab() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        tap(controller.get(), R.id.ll_two)
        // The activity is recreated after the second tab was selected. Afterwards only
        // tabOneFragment may sit in fl_fom, so no restored copies of other tabs remain and the
        // first tab is selected again.
        val home = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(home.tabOneFragment), home.supportFragmentManager.fragments.filter { it.id == R.id.fl_fom })
        assertTab(home, 0)
    }

    @Test
    fun eachToolTileOpensItsScreen() {
        val home = open()
        val tiles = mapOf(
            R.id.tv_magnifier to ComicCameraActivity::class.java,
            R.id.tv_mirror to ComicCameraActivity2::class.java,
            R.id.tv_watermark to CameraActivity::class.java,
            R.id.tv_wheel to TurntableActivity::class.java,
            R.id.tv_diary to DiaryCalendarActivity::class.java,
            R.id.tv_feedback to FeedbackActivity::class.java
        )
        for ((id, screen) in tiles) {
            // Each tile is looked up in the first tab's view. nextStartedActivity consumes one
            // intent per call, so each round reads the launch from its own tile.
            tap(home, id, home.tabOneFragment!!.requireView())
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun tabThreeListsStoredWishes() {
        val home = open()
        tap(home, R.id.ll_three)
        tap(home, R.id.ll_one)
        // The wish is stored while tab three is hidden, so opening the tab again must show the new
        // entry.
        PrefsHelper.addWish(PageConfig(pageIndex = 1, title = "2024-05-01 10:00", subtitle = "去看海"))
        tap(home, R.id.ll_three)
        val list = home.tabThreeFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_wish)
        // The exact measure and layout make the RecyclerView bind row 0, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("去看海", row.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("2024-05-01 10:00", row.findViewById<TextView>(R.id.tv_date).text.toString())
    }
}
