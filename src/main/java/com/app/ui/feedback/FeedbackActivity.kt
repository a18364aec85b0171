/*
 * Collects a feedback message and a phone number, checks both on commit, and passes a
 * FeedbackRequest to FeedbackViewModel. The screen closes once the view model's result LiveData
 * emits a message, which is shown as a toast first. initView wires the listeners and picks the
 * title from the jubao_type intent extra. onFeedbackTypeChanged keeps feedbackType and the radio
 * button colours in step, and submit reads feedbackType. A reusable contact dialog offers closing
 * and copying a fixed value to the clipboard.
 */
package com.app.ui.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.fh.magnifier.leping.R
import com.app.ui.base.BaseActivity
import com.feature.viewmodel.FeedbackViewModel
import com.client.bean.FeedbackRequest

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

import common.util.core.SharedPrefs
import common.core.util.AppInfo
import common.util.core.ToastUtil
import common.util.core.StatusBarHelper
import common.core.util.DeviceInfo
import common.core.util.StringUtil
import common.validation.util.RegexUtil

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Created on the first showContactDialog call and reused after that. onDialogCancelClicked
     * dereferences it with !!, and it is only reached from a listener attached after creation.
     */
    var dialog: Dialog? = null

    /**
     * Set from the jubao_type extra in initView and used only to choose the title text.
     */
    var type = 1 // 11是投诉举报，其他是意见反馈

    override fun getLayoutId(): Int = R.layout.activity_feedback

    /**
     * Every emitted result goes to showResultAndFinish, so the first result that arrives ends the
     * activity.
     */
    override fun observeData() {
        viewModel().getFeedbackResult().observe(this) { message ->
            showResultAndFinish(message)
        }
    }
    /**
     * Sent as the request's feedback type: 1, 2, 3 or 99 for rb_jy, rb_ts, rb_gz and rb_qt. It
     * stays 1 if the user never checks a button.
     */
    var feedbackType = 1

    override fun initData() {
    }

    /**
     * The phone check runs first: the untrimmed text must be exactly 11 characters and pass
     * RegexUtil.isMobile, so a 10-digit entry stops at the first toast. The second check then
     * rejects a blank message. Trimming with it <= ' ' strips spaces and control characters from
     * both ends, so a message of only spaces counts as empty.
     */
    fun onCommitClicked(view: View?) {
        if (findViewById<EditText>(R.id.et_phone).getText().toString().length != 11
            || !RegexUtil.isMobile(findViewById<EditText>(R.id.et_phone).getText().toString())
        ) {
            ToastUtil.show("请输入正确的手机号码")
            return
        } else if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_idea).getText().toString().trim({ it <= ' ' })) || StringUtil.isEmpty(
                findViewById<EditText>(R.id.et_phone).getText().toString().trim({ it <= ' ' })
            ) || findViewById<EditText>(R.id.et_phone).getText().toString().length != 11
        ) {
            ToastUtil.show("反馈内容或者联系人不能为空")
            return
        }
        // The request combines a fixed app source, the current version name and the device id with
        // the trimmed message and phone text.
        val request = FeedbackRequest()
        request.setAppSource("lpfdj")
        request.setAppVersion(AppInfo.getVersionName())
        request.setDeviceId(DeviceInfo.getDeviceId())
        request.setContent(findViewById<EditText>(R.id.et_idea).getText().toString().trim({ it <= ' ' }))
        request.setContactInformation(findViewById<EditText>(R.id.et_phone).getText().toString().trim({ it <= ' ' }))
        request.setFeedbackType(feedbackType)
        viewModel().submitFeedback(request)
    }

    /**
     * Writes true under isFirst every time the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        SharedPrefs.put("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // These keys are set to true on every view initialisation, before any input is read.
        SharedPrefs.put("isFirst1", true)
        SharedPrefs.put("isFirst3", true)
        // Fits the top bar to the status bar area and requests the light status bar style through
        // the helper.
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        if (getIntent() != null) {
            // A missing extra gives 0, which falls into the feedback title branch.
            type = getIntent().getIntExtra("jubao_type", 0)
            if (type == 11) {
                findViewById<TextView>(R.id.tv_title).setText("投诉举报")
            } else {
                findViewById<TextView>(R.id.tv_title).setText("意见反馈")
            }
        }

        val editText = this@FeedbackActivity.findViewById<EditText>(R.id.et_idea)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The warning compares the raw length, surrounding whitespace included, and repeats on
            // every change while the text stays at 200 or more. The counter shows the trimmed
            // length instead, so "  abc " displays 3/200 and whitespace-only text shows 0/200.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ToastUtil.show("已达到最大输入限制")
                }
                if (findViewById<EditText>(R.id.et_idea).getText().toString().trim().isNotEmpty()
                ) {
                    findViewById<TextView>(R.id.tv_number).setText(
                        findViewById<EditText>(R.id.et_idea).getText().toString().trim().length.toString() + "/200"
                    )
                } else {
                    findViewById<TextView>(R.id.tv_number).setText("0/200")
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })

        val editTextPhone = this@FeedbackActivity.findViewById<EditText>(R.id.et_phone)
        // All three callbacks are empty, so the phone number is only checked when commit is
        // tapped.
        editTextPhone.addTextChangedListener(object : TextWatcher {


            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // Checking a radio button is the only path that changes feedbackType.
        findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener { radioGroup, checkedId ->
                this.onFeedbackTypeChanged(
                    radioGroup,
                    checkedId
                )
            }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            this@FeedbackActivity.onCloseClicked(it)
        })
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(View.OnClickListener {
            this@FeedbackActivity.onCommitClicked(it)
        })
        findViewById<TextView>(R.id.tv_lxkf)
            .setOnClickListener(View.OnClickListener {
                this@FeedbackActivity.onContactServiceClicked(it)
            })
    }

    fun onBackClicked(view: View?) {
        finish()
    }


    fun onCloseClicked(view: View?) {
        finish()
    }

    /**
     * Obtained through Koin's getViewModel, scoped to this activity.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel<FeedbackViewModel>()
    }

    /**
     * Shows the message text, then finishes, so the toast outlives the screen.
     */
    private fun showResultAndFinish(jsonString: String?) {
        ToastUtil.show(jsonString)
        finish()
    }


    fun onContactServiceClicked(view: View?) {
        showContactDialog()
    }

    /**
     * The content view and both listeners are set again on each open, so the reused dialog always
     * binds to the views it currently shows.
     */
    private fun showContactDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.ContactDialog)
        }
        dialog!!.setContentView(R.layout.dialog_contact)
        dialog!!.findViewById<View>(R.id.ic_close).setOnClickListener { this.onDialogCancelClicked(it) }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener(View.OnClickListener { this.onCopyQqClicked(it) })
        // A tap outside the dialog dismisses it, as the close icon does.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    fun onDialogCancelClicked(view: View?) {
        dialog!!.dismiss()
    }

    /**
     * Each branch sets feedbackType and recolours all four buttons, so only the checked one uses
     * feedback_type_checked. An unrecognised id leaves both the type and the colours unchanged.
     */
    fun onFeedbackTypeChanged(radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_qt -> {
                feedbackType = 99
                var radiobu = findViewById<RadioButton>(R.id.rb_jy)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_ts)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_gz)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_qt)
                radiobu.textColor = resources.getColor(R.color.feedback_type_checked)
            }

            R.id.rb_gz -> {
                feedbackType = 3
                var radiobu = findViewById<RadioButton>(R.id.rb_jy)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_ts)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_gz)
                radiobu.textColor = resources.getColor(R.color.feedback_type_checked)
                radiobu = findViewById<RadioButton>(R.id.rb_qt)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
            }

            R.id.rb_jy -> {
                feedbackType = 1
                var radiobu = findViewById<RadioButton>(R.id.rb_jy)
                radiobu.textColor = resources.getColor(R.color.feedback_type_checked)
                radiobu = findViewById<RadioButton>(R.id.rb_ts)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_gz)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_qt)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
            }

            R.id.rb_ts -> {
                feedbackType = 2
                var radiobu = findViewById<RadioButton>(R.id.rb_jy)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_ts)
                radiobu.textColor = resources.getColor(R.color.feedback_type_checked)
                radiobu = findViewById<RadioButton>(R.id.rb_gz)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
                radiobu = findViewById<RadioButton>(R.id.rb_qt)
                radiobu.textColor = resources.getColor(R.color.feedback_type_normal)
            }

            else -> {}
        }
    }

    /**
     * Replaces the current primary clip with a fixed plain-text value under the label Label, then
     * confirms with a short toast on the application context.
     */
    fun onCopyQqClicked(view: View?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(getApplication(), "复制成功", Toast.LENGTH_SHORT).show()
    }
}
