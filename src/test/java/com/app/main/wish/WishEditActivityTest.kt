/*
 * Drives the wish list in HomeActivity's third tab together with WishEditActivity under
 * Robolectric, and checks results both on screen and in PrefsHelper.getWishes. Each edit screen is
 * built from the intent that home started, and home is paused while that screen is open. save and
 * deleteWish then resume home and idle the main looper before the list is read. The local tap
 * moves the clock ahead a second and idles the looper after each click. This lets taps in a row
 * through a 500 ms tap filter like ViewHelper's, and makes sure posted work has run before the
 * next assertion.
 */
package com.app.main.wish

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.model.PrefsHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ellevel.ui.HomeActivity
import com.fh.magnifier.leping.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WishEditActivityTest {
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun openTabThree() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        tap(home.get().findViewById(R.id.ll_three))
    }

    private fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView that is not attached has no rows until it is measured and laid out. An
        // exact 1000 by 2000 pass binds the visible rows, so that findViewHolderForAdapterPosition
        // can return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun wishList() = home.get().tabThreeFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_wish)

    /** Taps [view] in tab three, returns the wish screen it starts. */
    private fun openEdit(view: View): WishEditActivity {
        tap(view)
        val intent = shadowOf(home.get()).nextStartedActivity
        // Pausing here pairs with the resume in save and deleteWish, so home goes through the same
        // pause and resume it would around a real edit screen.
        home.pause()
        return Robolectric.buildActivity(WishEditActivity::class.java, intent).setup().get()
    }

    private fun openNew() = openEdit(home.get().tabThreeFragment!!.requireView().findViewById(R.id.tv_add))

    private fun openStored(position: Int = 0) = openEdit(row(wishList(), position))

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun tags(edit: WishEditActivity) = edit.findViewById<RecyclerView>(R.id.rv_tag)

    private fun addTag(edit: WishEditActivity, tag: String) {
        // The add button sits in the last row of the tag list, so its position is itemCount minus
        // one.
        tap(row(tags(edit), tags(edit).adapter!!.itemCount - 1).findViewById(R.id.iv_add))
        dialog().findViewById<EditText>(R.id.et_tag).setText(tag)
        tap(dialog().findViewById(R.id.tv_confirm))
    }

    private fun save(edit: WishEditActivity) {
        tap(edit.findViewById(R.id.tv_save))
        assertTrue(edit.isFinishing)
        home.resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun saveNewWish(content: String = "去看海") {
        val edit = openNew()
        edit.findViewById<EditText>(R.id.et_content).setText(content)
        addTag(edit, "旅行")
        addTag(edit, "夏天")
        save(edit)
    }

    @Test
    fun newWishWithTwoTagsIsSavedAndListed() {
        saveNewWish()
        assertEquals(1, wishList().adapter!!.itemCount)
        assertEquals("去看海", row(wishList(), 0).findViewById<TextView>(R.id.tv_content).text.toString())
        // Tags are expected newest first: the second tag added comes first in the stored list.
        assertEquals(listOf("夏天", "旅行"), PrefsHelper.getWishes()[0].tags)
    }

    @Test
    fun emptyContentToastsAndSavesNothing() {
        val edit = openNew()
        tap(edit.findViewById(R.id.tv_save))
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        assertTrue(PrefsHelper.getWishes().isEmpty())
    }

    @Test
    fun openingStoredWishShowsItForEditing() {
        saveNewWish()
        val edit = openStored()
        assertEquals("编辑心愿", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("去看海", edit.findViewById<EditText>(R.id.et_content).text.toString())
        // The tag adapter's data ends with a literal add entry after the stored tags; that entry
        // is the row that holds the add button.
        assertEquals(listOf("夏天", "旅行", "add"), (tags(edit).adapter as BaseQuickAdapter<*, *>).data)
    }

    @Test
    fun completedWithPickedDateKeepsThatDate() {
        saveNewWish()
        var edit = openStored()
        tap(edit.findViewById(R.id.tv_yes))
        tap(edit.findViewById(R.id.tv_complete_time))
        // DatePicker months count from 0, so month 4 must show as 5 in the expected text, and the
        // day is shown without zero padding.
        dialog().findViewById<DatePicker>(R.id.dp_date).updateDate(2024, 4, 20)
        tap(dialog().findViewById(R.id.tv_confirm))
        save(edit)
        edit = openStored()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ll_complete_time).visibility)
        assertEquals("2024-5-20", edit.findViewById<TextView>(R.id.tv_complete_time).text.toString())
        // Editing and saving the stored wish must replace it rather than add a second one.
        assertEquals(1, PrefsHelper.getWishes().size)
    }

    @Test
    fun removingTagKeepsTheRest() {
        saveNewWish()
        val edit = openStored()
        // Row 0 holds the newest tag, so deleting it leaves only the first tag that was added.
        tap(row(tags(edit), 0).findViewById(R.id.iv_delete))
        save(edit)
        assertEquals(listOf("旅行"), PrefsHelper.getWishes()[0].tags)
    }

    @Test
    fun aWishAddedAfterAnEditTakesANewId() {
        saveNewWish("A")
        saveNewWish("B")
        save(openStored(0))
        saveNewWish("C")
        assertEquals(3, wishList().adapter!!.itemCount)
        // pageIndex acts as the wish id here. After A and B are added, A is re-saved unchanged and
        // C is added, all three must still hold different values.
        assertEquals(3, PrefsHelper.getWishes().map { it.pageIndex }.toSet().size)
        deleteWish(openStored(1))
        // Deleting the row at position 1 must remove B and keep A and C, so rows follow the order
        // of adding; a wish's content is read back from subtitle.
        assertEquals(listOf("A", "C"), PrefsHelper.getWishes().map { it.subtitle })
    }

    @Test
    fun deletingRemovesTheWish() {
        saveNewWish()
        deleteWish(openStored())
        assertEquals(0, wishList().adapter!!.itemCount)
    }

    private fun deleteWish(edit: WishEditActivity) {
        tap(edit.findViewById(R.id.tv_delete))
        tap(dialog().findViewById(R.id.tv_confirm))
        // Deletion must toast its success text and finish the edit screen before home is resumed
        // and idled.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(edit.isFinishing)
        home.resume()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
