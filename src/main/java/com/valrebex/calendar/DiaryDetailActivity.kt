/*
 * Shows one diary entry and lets the user create, view, edit or delete it. A caller passes the
 * entry and an optional result listener to start, which keeps both in companion fields that
 * initData reads when the screen opens. An entry whose id is 0 opens editable for writing. Any
 * other entry opens read-only until one of the edit actions sets editMode. Title, content,
 * weather, feel and photo are held in fields that the picker dialogs fill, and on save they are
 * copied into the same entry object before DiaryStore stores it and the listener gets "add" or
 * "delete".
 */
package com.valrebex.calendar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.fh.magnifier.leping.R
import com.app.ui.base.BaseActivity2
import app.ui.common.widget.DiaryStore
import app.ui.common.widget.DiaryResultListener
import app.ui.common.widget.DiaryBean
import app.ui.common.widget.DiaryOptionDialog
import app.ui.common.widget.DeleteConfirmDialog
import app.ui.common.widget.ExitConfirmDialog
import app.ui.common.widget.FeelBean
import app.ui.common.widget.FeelPickerDialog
import app.ui.common.widget.PhotoBean
import app.ui.common.widget.PhotoPickerDialog
import app.ui.common.widget.WeatherBean
import app.ui.common.widget.WeatherPickerDialog
import common.util.core.SharedPrefs
import common.util.core.ViewHelper
import app.util.core.DateUtils
import app.ui.core.model.DateDefaults
import common.util.core.StatusBarHelper
import common.ad.core.LoadingHelper

class DiaryDetailActivity : BaseActivity2() {

    companion object {
        /**
         * Static, so the entry outlives any single activity instance. start must set it before
         * launching, and each new instance reads whichever entry was passed last.
         */
        private var diaryBean: DiaryBean? = null
        private var resultListener: DiaryResultListener? = null

        /**
         * Stores the entry and listener before starting the activity, because the intent carries
         * no extras and initData reads only these companion fields.
         */
        fun start(activity: Activity, diaryBean: DiaryBean, listener: DiaryResultListener? = null) {
            this.diaryBean = diaryBean
            resultListener = listener
            activity.startActivity(Intent(activity, DiaryDetailActivity::class.java))
        }
    }

    /**
     * For a new entry this is the next id to assign. For an existing entry it is that entry's own
     * id.
     */
    private var diaryId: Int = 0
    /**
     * Year, month and day parts. It stays null until initData copies it from the entry or falls
     * back to today's date.
     */
    private var date: IntArray? = null
    private var title: String? = ""
    private var content: String? = ""
    private var weather: WeatherBean? = null
    private var feel: FeelBean? = null
    private var photo: PhotoBean? = null
    /**
     * Set only by the edit actions. Together with an entry id of 0, it decides whether back asks
     * for confirmation and whether the save button validates and stores.
     */
    private var editMode: Boolean = false

    override fun getLayoutId(): Int = R.layout.diary_activity_detail

    @SuppressLint("SetTextI18n")
    override fun initView(bundle: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        StatusBarHelper.setLightStatusBar(this, true)

        findViewById<TextView>(R.id.tv_title).text = "日记详情页"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { handleBack() }
        ViewHelper.setClickListener(findViewById<TextView>(R.id.iv_save), object : ViewHelper.OnClickListener {
            override fun onClick() {
                trySave()
            }
        })
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener { onImageClick() }
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener { onSelectWeatherClick() }
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener { onSelectFeelClick() }

        // The title and content watchers apply the same rule: save is enabled only while both
        // fields have text, so clearing either one disables it. The counter shows the current
        // length over 20; typing 7 characters shows 7/20.
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val len = findViewById<EditText>(R.id.et_title).text.length
                findViewById<TextView>(R.id.tv_title_number).text = "${len}/20"
                val enabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text) &&
                    !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)
                findViewById<TextView>(R.id.iv_save).isEnabled = enabled
            }
        })
        // Same enabling rule as the title watcher, with the counter over 800, so 120 characters
        // shows 120/800.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val len = findViewById<EditText>(R.id.et_content).text.length
                findViewById<TextView>(R.id.tv_content_number).text = "${len}/800"
                val enabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text) &&
                    !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)
                findViewById<TextView>(R.id.iv_save).isEnabled = enabled
            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener { onDeleteClick() }
        findViewById<ImageView>(R.id.tv_edit).setOnClickListener { onEditClick() }

        // The banner goes into this container on both new and existing entries, before initData
        // decides the mode.
        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        LoadingHelper.loadBanner(this, container)
    }

    override fun initData() {
        val bean = diaryBean
        // A diary with id 0 is a new entry that has not been saved yet
        if (bean != null && bean.id == 0) {
            findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE
            // Example: if diary_id holds 3 and the store is not empty, the new entry gets 4. With
            // an empty store it gets 1, whatever value is stored.
            diaryId = if (DiaryStore.getAll().size == 0) 1 else getDiaryId() + 1
            // A new entry keeps an empty title and content and null weather, feel and photo, so
            // the picker slots start blank.
            date = bean.date
        } else {
            findViewById<TextView>(R.id.iv_save).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title_number).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content_number).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_edit).visibility = View.VISIBLE

            diaryId = bean?.id ?: 0
            date = bean?.date
            title = bean?.title
            content = bean?.content
            // An existing entry that lacks weather, feel or photo gets a default here, so the
            // read-only view always shows all three. Those defaults are written into the entry
            // only if it is later saved.
            weather = bean?.weather ?: WeatherBean(R.mipmap.diary_weather_sunny, "晴天")
            feel = bean?.feel ?: FeelBean(R.mipmap.diary_feel_happy, "幸福")
            photo = bean?.photo ?: PhotoBean(R.mipmap.diary_photo_sea)

            // Setting the text fires the watchers above, which fill the counters and the save
            // state even though both are hidden in this mode.
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            updateWeatherView()
            updateFeelView()
            updatePhotoView()
            // Disabling the inputs and picker rows makes the read-only view ignore taps until an
            // edit action enables them again.
            findViewById<EditText>(R.id.et_title).isEnabled = false
            findViewById<EditText>(R.id.et_content).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = false
        }
        // An entry without a date takes today's. Index 1 is shown as the month, index 2 as the
        // day, and all three go to DateUtils.getWeek.
        val dateParts = date ?: DateDefaults.currentDateParts().also { date = it }
        // Example: for parts 2024, 5 and 9 the month label shows "/5月" and the day label shows
        // "9".
        findViewById<TextView>(R.id.tv_date).text = "/${dateParts[1]}月"
        findViewById<TextView>(R.id.tv_date1).text = "${dateParts[2]}"
        findViewById<TextView>(R.id.tv_week).text = DateUtils.getWeek(dateParts[0], dateParts[1], dateParts[2])
    }

    private fun onImageClick() {
        // The choice is only kept in the photo field and shown as a preview. Nothing reaches the
        // entry or the store until saveDiary runs.
        LoadingHelper.runWithLoading(this) {
            val dialog = PhotoPickerDialog(this)
            dialog.setListener(object : PhotoPickerDialog.Listener {
                override fun onPicked(bean: PhotoBean) {
                    photo = bean
                    updatePhotoView()
                }
            })
            dialog.show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key is routed through handleBack and consumed, so it follows the same
        // confirmation rule as the on-screen back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBack() {
        // Confirmation is asked only in an editable state and only when both fields have text. If
        // either field is empty, the screen closes at once and any typed text is dropped.
        if ((diaryBean != null && diaryBean!!.id == 0) || editMode) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text) &&
                !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)) {
                val dialog = ExitConfirmDialog(this)
                dialog.setListener(object : ExitConfirmDialog.Listener {
                    // Confirming leaves without saving. Any field edits are discarded, and the
                    // entry object is left as it was.
                    override fun onConfirm() { finish() }
                })
                dialog.show()
                return
            }
        }
        finish()
    }

    private fun onSelectWeatherClick() {
        LoadingHelper.runWithLoading(this) {
            val dialog = WeatherPickerDialog(this)
            dialog.setListener(object : WeatherPickerDialog.Listener {
                override fun onPicked(bean: WeatherBean) {
                    weather = bean
                    updateWeatherView()
                }
            })
            dialog.show()
        }
    }

    private fun onSelectFeelClick() {
        LoadingHelper.runWithLoading(this) {
            val dialog = FeelPickerDialog(this)
            dialog.setListener(object : FeelPickerDialog.Listener {
                override fun onPicked(bean: FeelBean) {
                    feel = bean
                    updateFeelView()
                }
            })
            dialog.show()
        }
    }

    private fun updateWeatherView() {
        // Returns early while no weather has been picked, leaving the layout's placeholder icon
        // and text as they are.
        val bean = weather ?: return
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(bean.icon)
        findViewById<TextView>(R.id.tv_add_weather).text = bean.name
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.diary_text))
    }

    private fun updateFeelView() {
        // Same null rule as updateWeatherView: with no feel chosen, the layout's placeholder
        // stays.
        val bean = feel ?: return
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(bean.icon)
        findViewById<TextView>(R.id.tv_add_feel).text = bean.name
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.diary_text))
    }

    private fun updatePhotoView() {
        val bean = photo ?: return
        // Clearing the background and hiding the placeholder swaps the empty-slot look for the
        // chosen image.
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_select).setImageResource(bean.resId)
    }

    private fun trySave() {
        if ((diaryBean != null && diaryBean!!.id == 0) || editMode) {
            // The title is checked before the content, so when both are empty only the title
            // prompt appears.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text)) {
                Toast.makeText(this, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)) {
                Toast.makeText(this, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                return
            }
            LoadingHelper.runWithLoading(this) { saveDiary() }
        } else {
            // When the screen is neither new nor in edit mode, this button opens an option dialog.
            // Its delete choice removes the entry without a further confirmation, and its edit
            // choice switches into the same editable state as onEditClick.
            LoadingHelper.runWithLoading(this) {
                val dialog = DiaryOptionDialog(this)
                dialog.setListener(object : DiaryOptionDialog.Listener {
                        override fun onDelete() {
                            LoadingHelper.runWithLoading(this@DiaryDetailActivity) {
                                val bean = diaryBean
                                if (bean != null) DiaryStore.delete(bean)
                                resultListener?.onResult("delete")
                                finish()
                            }
                        }
                        override fun onEdit() {
                            LoadingHelper.runWithLoading(this@DiaryDetailActivity) {
                                editMode = true
                                findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                                findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE
                                findViewById<EditText>(R.id.et_title).isEnabled = true
                                findViewById<EditText>(R.id.et_content).isEnabled = true
                                findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                                findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                                findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
                            }
                        }
                    })
                dialog.show()
            }
        }
    }

    private fun onEditClick() {
        LoadingHelper.runWithLoading(this) {
            // Reverses the read-only setup from initData: it shows save and the counters, hides
            // delete and edit, and enables the inputs and pickers. The data fields stay as loaded.
            editMode = true
            findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE
            findViewById<EditText>(R.id.et_title).isEnabled = true
            findViewById<EditText>(R.id.et_content).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
        }
    }

    private fun saveDiary() {
        // Only a new entry records its id, so the next new entry takes this id plus one; an edit
        // leaves the latest id as it is.
        if (diaryBean?.id == 0) putDiaryId(diaryId)
        val bean = diaryBean
        // The entry passed to start is changed in place, so the caller's reference sees the new
        // values as well as the store.
        bean?.id = diaryId
        bean?.date = date
        bean?.title = findViewById<EditText>(R.id.et_title).text.toString()
        bean?.content = findViewById<EditText>(R.id.et_content).text.toString()
        bean?.weather = weather
        bean?.feel = feel
        bean?.photo = photo
        if (bean != null) DiaryStore.save(bean)
        // New entries and edits both report "add" to the listener.
        resultListener?.onResult("add")
        finish()
    }

    private fun onDeleteClick() {
        LoadingHelper.runWithLoading(this) {
            val dialog = DeleteConfirmDialog(this)
            dialog.setListener(object : DeleteConfirmDialog.Listener {
                // Deletion runs only after this dialog confirms. The listener hears "delete"
                // before the screen closes.
                override fun delete() {
                    val bean = diaryBean
                    if (bean != null) DiaryStore.delete(bean)
                    resultListener?.onResult("delete")
                    finish()
                }
            })
            dialog.show()
        }
    }

    private fun putDiaryId(id: Int) {
        // putDiaryId and getDiaryId share the "diary_id" key, which holds the id of the most
        // recently created entry.
        SharedPrefs.put("diary_id", id)
    }

    private fun getDiaryId(): Int {
        return SharedPrefs.getInt("diary_id")
    }
}
