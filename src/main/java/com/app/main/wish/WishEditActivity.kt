/*
 * Creates or edits one wish held in a PageConfig, which the companion's start() stores in the
 * static currentWish before launching the screen. initData reads that object: a non-zero pageIndex
 * means edit mode, where its fields fill the views; otherwise a new id and write time are made.
 * initView wires the tag list, the yes/no completion toggle, the date picker, delete and save.
 * Saving writes every field back onto the same PageConfig and passes it to PrefsHelper.updateWish
 * or addWish. The mapping is: pageIndex is the id, title the write time, subtitle the content,
 * isSelected the completion flag, and pageCount/pageSize/index the completion date.
 */
package com.app.main.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.ui.core.model.DateDefaults
import app.ui.core.model.DatePickerDialog
import app.ui.core.model.DeleteDialog
import app.ui.model.PageConfig
import app.ui.core.model.PrefsHelper
import app.ui.core.model.TagDialog
import app.util.core.DateUtils
import common.util.core.SharedPrefs
import common.util.core.StatusBarHelper
import common.util.core.ToastUtil
import common.util.core.ViewHelper
import com.app.ui.base.BaseActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fh.magnifier.leping.R
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_wish_write.*
import java.text.SimpleDateFormat

/**
 * 心愿编辑界面
 */
class WishEditActivity : BaseActivity2() {

    private var isEditMode = false

    private var wishId = 0

    private var year = 0
    private var month = 0
    private var day = 0
    private var tagAdapter: WishTagAdapter? = null
    private var tags: MutableList<String> = ArrayList()
    private var isComplete = false
    private var writeDate = ""

    //编辑模式数据
    private var content: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_wish_write
    }

    override fun initData() {
        // A wish with id 0 is a new one; otherwise it is edited
        if (currentWish == null || currentWish!!.pageIndex != 0){
            // Decides in saveWish whether the wish is updated or added, and whether its id is
            // recorded as the latest one.
            isEditMode = true
            tv_title.text = "编辑心愿"
            wishId = currentWish?.pageIndex ?: 0
            writeDate = currentWish?.title.toString()
            tv_date.text = writeDate
            content = currentWish?.subtitle
            et_content.setText(content)
            if (currentWish?.tags != null && !currentWish?.tags!!.isEmpty()) {
                // Inserting at index 0 keeps the "add" item that initView appends at the end of
                // the list, whichever of the two methods runs first.
                currentWish?.tags?.let { tags.addAll(0, it) }
            }
            isComplete = currentWish!!.isSelected
            // A stored pageCount or pageSize of 0 marks an uncompleted wish, as saveWish writes
            // it; then the matching part of defaultDate is used instead.
            year = if (currentWish!!.pageCount == 0) defaultDate[0] else currentWish!!.pageCount
            month = if (currentWish!!.pageSize == 0) defaultDate[1] else currentWish!!.pageSize
            day = if (currentWish!!.pageSize == 0) defaultDate[2] else currentWish!!.index
            tv_complete_time.text = "$year-$month-$day"
            ll_wish_complete.visibility = View.VISIBLE
            // Sets the toggle styles to match the stored flag, the same way onYesClick and
            // onNoClick do.
            if (isComplete) {
                tv_yes.setBackgroundResource(R.drawable.wish_chosen_bg)
                tv_yes.setTextColor(resources.getColor(R.color.wish_chosen_text))
                tv_no.setTextColor(resources.getColor(R.color.colorAccent))
                tv_no.setBackgroundResource(0)
                ll_complete_time.visibility = View.VISIBLE
            } else {
                tv_yes.setBackgroundResource(0)
                tv_no.setBackgroundResource(R.drawable.wish_chosen_bg)
                tv_no.setTextColor(resources.getColor(R.color.wish_chosen_text))
                tv_yes.setTextColor(resources.getColor(R.color.colorAccent))
            }
            tv_delete.visibility = View.VISIBLE
        }else{
            isEditMode = false
            tv_title.text = "记录心愿"
            // Ids count up from the last recorded one, so a stored latest id of 5 gives 6; with no
            // saved wishes the id starts at 1.
            wishId = if (PrefsHelper.getWishes().size==0)1 else readWishId() + 1
            // The stored writeDate has no prefix; the "写于" text is added only on screen.
            writeDate = SimpleDateFormat("yyyy-MM-dd HH:mm").format(DateUtils.currentTime)
            tv_date.text = "写于$writeDate"
        }
    }

    /**
     * Computed once when the activity is built; indices 0, 1 and 2 are read as year, month and
     * day.
     */
    private var defaultDate: IntArray = DateDefaults.currentDateParts()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, rl_write_top)
        StatusBarHelper.setStatusBar(this)

        rv_tag.layoutManager = FlexboxLayoutManager(this)
        tagAdapter = WishTagAdapter(this, 1)
        rv_tag.adapter = tagAdapter
        // This sentinel entry is shown as the add button and is removed again in saveWish before
        // the tags are stored.
        tags.add("add")
        // The tag dialog changes tags directly and then only notifies, so it relies on the adapter
        // showing this same list.
        tagAdapter?.setNewInstance(tags)
        tagAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        iv_back.setOnClickListener { v -> onBackClick(v) }

        tv_yes.setOnClickListener { v -> onYesClick(v) }
        tv_no.setOnClickListener { v -> onNoClick(v) }

        ViewHelper.setClickListener(tv_complete_time, object : ViewHelper.OnClickListener {
            override fun onClick() {
                // The picker opens on the current choice, which comes from the stored date or from
                // defaultDate.
                val dialog = DatePickerDialog(this@WishEditActivity, year, month, day)
                dialog.setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, day: Int) {
                        this@WishEditActivity.year = year
                        this@WishEditActivity.month = month
                        this@WishEditActivity.day = day
                        tv_complete_time.text = "$year-$month-$day"
                    }
                })
                dialog.show()
            }
        })

        ViewHelper.setClickListener(tv_delete, object : ViewHelper.OnClickListener {
            override fun onClick() {
                val dialog = DeleteDialog(this@WishEditActivity)
                dialog.setOnConfirmListener(object : DeleteDialog.OnConfirmListener {
                    override fun onConfirm() {
                        // Deletes the same PageConfig that start() passed in; initData makes this
                        // button visible only in edit mode.
                        currentWish?.let { PrefsHelper.deleteWish(it) }
                        ToastUtil.show("删除成功")
                        finish()
                    }
                })
                dialog.show()
            }
        })

        ViewHelper.setClickListener(tv_save, object : ViewHelper.OnClickListener {
            override fun onClick() {
                checkAndSave()
            }
        })

    }

    private fun checkAndSave() {

        // Only zero-length text is rejected; content made only of spaces is accepted.
        if (TextUtils.isEmpty(et_content.text.toString())) {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
            return
        }

        // 保存记录
        saveWish()

    }

    /**
     * Save the wish
     */
    private fun saveWish() {

        // A new wish records its id as the latest one, which readWishId() + 1 builds the next new
        // id from; an edit leaves the latest id as it is.
        if (!isEditMode) saveWishId(wishId)
        // Removes the sentinel so the stored tags hold only user entries.
        tags.remove("add")
        // All writes go to the shared currentWish object, so the caller's PageConfig also sees the
        // changes.
        currentWish?.pageIndex = wishId
        currentWish?.title = writeDate
        currentWish?.subtitle = et_content.text.toString()
        currentWish?.tags = tags
        currentWish?.isSelected = isComplete

        // An uncompleted wish stores zeros, which initData later reads as "use the default date".
        if (isComplete) {
            currentWish?.pageCount = year
            currentWish?.pageSize = month
            currentWish?.index = day
        } else {
            currentWish?.pageCount = 0
            currentWish?.pageSize = 0
            currentWish?.index = 0
        }

        currentWish?.let {
            if (isEditMode){
                PrefsHelper.updateWish(it)
            }else{
                PrefsHelper.addWish(it)
            }
        }
        finish()
    }

    /**
     * 返回
     */
    fun onBackClick(view: View) {
        finish()
    }

    fun onYesClick(view: View) {
        tv_yes.setBackgroundResource(R.drawable.wish_chosen_bg)
        tv_yes.setTextColor(resources.getColor(R.color.wish_chosen_text))
        tv_no.setTextColor(resources.getColor(R.color.colorAccent))
        tv_no.setBackgroundResource(0)
        ll_complete_time.visibility = View.VISIBLE
        isComplete = true
    }

    fun onNoClick(view: View) {
        tv_yes.setBackgroundResource(0)
        tv_no.setBackgroundResource(R.drawable.wish_chosen_bg)
        tv_no.setTextColor(resources.getColor(R.color.wish_chosen_text))
        tv_yes.setTextColor(resources.getColor(R.color.colorAccent))
        ll_complete_time.visibility = View.GONE
        isComplete = false
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_delete -> {
                // Removes the tag from the list the adapter shares with tags, so saveWish does not
                // store it.
                tagAdapter?.removeAt(position)
            }
            R.id.iv_add -> {
                // Only the sentinel opens the dialog; each new tag goes in at index 0, so the
                // sentinel stays last.
                if (tags[position] == "add") {
                    val dialog = TagDialog(this)
                    dialog.setOnConfirmListener(object : TagDialog.OnConfirmListener {
                        override fun onConfirm(content: String) {
                            tags.add(0, content)
                            tagAdapter?.notifyDataSetChanged()
                        }
                    })
                    dialog.show()

                }
            }

        }
    }

    private fun readWishId(): Int {
        return SharedPrefs.getInt(WISH_ID)
    }

    private fun saveWishId(id: Int) {
        SharedPrefs.putInt(WISH_ID, id)
    }

    companion object {
        private const val WISH_ID = "wish_id"
        /**
         * Static hand-off from start(); the screen reads and changes only this object.
         */
        private var currentWish: PageConfig? = null

        /**
         * Entry point for the screen: it sets currentWish before the activity is created, so
         * initData has a wish to read.
         */
        fun start(activity: Activity, wishBean: PageConfig) {
            currentWish = wishBean
            activity.startActivity(Intent(activity, WishEditActivity::class.java))
        }

    }


}
