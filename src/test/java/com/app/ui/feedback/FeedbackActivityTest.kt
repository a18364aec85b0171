/*
 * Tests the feedback screen's input checks, type selection, submission and contact dialog. Before
 * each test, setUp starts MakerServer on port 18080 and opens a fresh activity. commit fills both
 * fields and taps submit. waitForReply idles the looper until the activity finishes, because the
 * request runs in the background and its reply closes the screen. MakerServer.lastFeedback exposes
 * the last posted body as a JSON object, so tests read back the fields that were sent.
 */
package com.app.ui.feedback

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.fh.magnifier.leping.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.MakerServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private lateinit var activity: FeedbackActivity

    @Before
    fun setUp() {
        MakerServer.start(18080)
        activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    private fun commit(idea: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
    }

    /**
     * It runs at most 100 rounds of 50 ms, about five seconds. On timeout it returns without
     * failing, and the following asserts report the problem.
     */
    private fun waitForReply() {
        var tries = 0
        while (!activity.isFinishing && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun badPhoneIsRefused() {
        // This number has ten digits, one short of the eleven-digit numbers accepted elsewhere.
        commit("好用", "1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyContentIsRefused() {
        // Content of only spaces counts as empty.
        commit("  ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chosenTypeIsColouredAndSent() {
        activity.findViewById<RadioButton>(R.id.rb_gz).performClick()
        // Checking both buttons shows the click colours the chosen one and leaves the other in the
        // normal colour.
        assertEquals(activity.getColor(R.color.feedback_type_checked), activity.findViewById<RadioButton>(R.id.rb_gz).currentTextColor)
        assertEquals(activity.getColor(R.color.feedback_type_normal), activity.findViewById<RadioButton>(R.id.rb_jy).currentTextColor)
        commit("拍照按钮没反应", "13800138000")
        waitForReply()
        // Choosing rb_gz must send feedbackType 3.
        assertEquals(3, MakerServer.lastFeedback!!.get("feedbackType").asInt)
    }

    @Test
    fun goodFeedbackReachesServerAndCloses() {
        commit("很好用", "13900139000")
        waitForReply()
        assertEquals("很好用", MakerServer.lastFeedback!!.get("content").asString)
        assertEquals("13900139000", MakerServer.lastFeedback!!.get("contactInformation").asString)
        assertEquals("1.0", MakerServer.lastFeedback!!.get("appVersion").asString)
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactDialogCopiesNumber() {
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        // tv_copy is looked up inside the latest dialog, the one tv_lxkf opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
