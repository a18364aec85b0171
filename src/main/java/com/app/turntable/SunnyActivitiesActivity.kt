/*
 * Shows a screen of activities in three parts: a horizontal strip of liked activities, a vertical
 * list of activity types, and a list of the activities whose parentId matches the selected type.
 * Types are loaded in initView and handed to typeAdapter in initData. onResume reloads the likes
 * and rebuilds the groups each time the screen is shown. Collect taps save or remove an activity
 * through SunnyActivityRepository, then refresh the likes before rebuilding, because buildGroups
 * marks items from likedActivities. Tapping a liked item or a group item opens SunnyDetailActivity
 * with that detail as the "sunnyActivitiesDetails" extra.
 */
package com.app.turntable

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fh.magnifier.leping.R
import com.app.ui.activity.adapter.GroupAdapter
import com.app.ui.activity.adapter.LikeAdapter
import com.app.ui.activity.adapter.TypeAdapter
import com.app.ui.base.BaseActivity2

import app.cache.SunnyActivityRepository
import app.model.ActivityDetail
import app.model.IdTitle

import common.util.core.SharedPrefs
import common.util.core.StatusBarHelper
import common.util.core.ViewHelper
import common.ad.core.LoadingHelper

class SunnyActivitiesActivity : BaseActivity2() {

    private val likeAdapter = LikeAdapter()

    private val typeAdapter = TypeAdapter()

    private val groupAdapter = GroupAdapter()

    /**
     * Set only by updateLikeView, and read by buildGroups to mark collected items, so it must be
     * refreshed before each rebuild.
     */
    private var likedActivities: List<ActivityDetail> = ArrayList()

    private var activityTypes: List<IdTitle> = ArrayList()

    /**
     * Replaced with fresh objects from buildDefaultActivities on every buildGroups call.
     */
    private var allActivities: List<ActivityDetail> = ArrayList()

    /**
     * Holds a type id, not a list position; it starts at 1, so the first build lists the items
     * whose parentId is 1.
     */
    private var currentType = 1

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_sunny_activities
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_sunny_activities_top))
        StatusBarHelper.setStatusBar(this)

        ViewHelper.setClickListener(findViewById<ImageView>(R.id.iv_sunny_activities_back), object : ViewHelper.OnClickListener {
            override fun onClick() {
                finish()
            }
        })

        val likeLayoutManager = LinearLayoutManager(this)
        likeLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).layoutManager = likeLayoutManager
        // With no item animator, setData swaps rows in place without change animations.
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).adapter = likeAdapter
        likeAdapter.setOnItemClick { i, sunnyActivitiesDetails ->
            LoadingHelper.runWithLoading(this) {
                val intent = Intent(
                    this@SunnyActivitiesActivity,
                    SunnyDetailActivity::class.java
                )
                intent.putExtra("sunnyActivitiesDetails", sunnyActivitiesDetails)
                startActivity(intent)
            }

        }

        val typeLayoutManager = LinearLayoutManager(this)
        typeLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).layoutManager = typeLayoutManager
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).adapter = typeAdapter
        // Loaded in initView and given to typeAdapter only in initData.
        activityTypes = SunnyActivityRepository.getActivityTypes()
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            onTypeItemClick(
                adapter,
                view,
                position
            )
        }
        // Groups are rebuilt here rather than in onTypeItemClick, using the currentType already
        // stored by the tap.
        typeAdapter.setOnTypeSelected { i, sunnyActivitiesType ->
            buildGroups()
        }

        // Collect toggle: an already collected item is removed, otherwise its flag is set to true
        // before saving, so the saved copy carries the flag.
        groupAdapter.setOnCollectClick { i, sunnyActivitiesDetails ->
            LoadingHelper.runWithLoading(this) {
                if (sunnyActivitiesDetails.isCollect) {
                    SunnyActivityRepository.removeActivity(sunnyActivitiesDetails)
                } else {
                    sunnyActivitiesDetails.isCollect = true
                    SunnyActivityRepository.saveActivity(sunnyActivitiesDetails)
                }
                // Likes must reload first; buildGroups reads likedActivities to decide which
                // rebuilt items show as collected.
                updateLikeView()
                buildGroups(i)
            }
        }

        groupAdapter.setOnItemClick { i, sunnyActivitiesDetails ->
            LoadingHelper.runWithLoading(this) {
                val intent = Intent(
                    this@SunnyActivitiesActivity,
                    SunnyDetailActivity::class.java
                )
                intent.putExtra("sunnyActivitiesDetails", sunnyActivitiesDetails)
                startActivity(intent)
            }
        }
    }

    override fun initData() {
        typeAdapter.setData(activityTypes)

    }

    private fun onTypeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LoadingHelper.runWithLoading(this){
            // Position indexes activityTypes, the same list handed to typeAdapter in initData, so
            // taps map to the right type id.
            currentType = activityTypes[position].id
            typeAdapter.setSelectedPosition(position)
        }
    }

    /**
     * Each call clears the container and adds a new one-column RecyclerView bound to the same
     * groupAdapter, so only one list is ever attached.
     */
    private fun buildGroups(pos: Int = 0) {
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).removeAllViews()
        val recyclerView = RecyclerView(this)
        val gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = groupAdapter
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).addView(recyclerView, layoutParams)
        val list = mutableListOf<ActivityDetail>()
        allActivities = SunnyActivityRepository.buildDefaultActivities()
        // Example: with currentType 2 and defaults whose parentIds are 1, 2 and 2, the list gets
        // the two items with parentId 2, each marked if its id is among the likes.
        for (item in allActivities) {
            if (item.parentId == currentType) {
                // mark items that are already in the liked list
                if (likedActivities.isNotEmpty()) {
                    // Matched by id rather than by object, because the items are new objects
                    // from buildDefaultActivities on each call.
                    if (likedActivities.any {
                        it.id == item.id
                    }) {
                        item.isCollect = true
                    }
                }
                list.add(item)
            }
        }
        groupAdapter.setData(list)
    }

    /**
     * Reloads the likes from the repository; with none, the placeholder text shows and the strip
     * is hidden.
     */
    fun updateLikeView() {
        likedActivities = SunnyActivityRepository.loadActivities()
        if (likedActivities.size > 0) {
            findViewById<TextView>(R.id.iv_sunny_activities_like).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).visibility = View.VISIBLE
            likeAdapter.setData(likedActivities)
            // Scrolls to the newest like, for example position 2 when three are stored.
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like)
                .smoothScrollToPosition(likedActivities.size - 1)
        } else {
            findViewById<TextView>(R.id.iv_sunny_activities_like).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Both flags are set to true every time this screen goes into the background.
        SharedPrefs.put("isFirst", true)
        SharedPrefs.put("isFirstTurn", true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show as well, after initData, so the groups for the starting type
        // appear without a tap; likes load first so collected flags match.
        updateLikeView()
        buildGroups()
    }
}
