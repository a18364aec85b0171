/*
 * Shows ActivityDetail rows, each with a title and a like mark whose text and colour follow
 * isCollect. Taps on the row and on the like view go to two optional callbacks that the screen
 * sets. Each callback gets the adapter position and the item at that position.
 */
package com.app.ui.activity.adapter

import app.model.ActivityDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

/** The ideas of one type, each with its like mark. */
class GroupAdapter : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_sunny_group) {
    /**
     * Null until setOnCollectClick is called; a tap before then is ignored.
     */
    private var onCollectClick: ((Int, ActivityDetail) -> Unit)? = null
    private var onItemClick: ((Int, ActivityDetail) -> Unit)? = null

    init {
        // The like view must be registered here, or the child-click listener below never fires for
        // it.
        addChildClickViewIds(R.id.tv_sunny_group_collect)
        setOnItemChildClickListener { _, _, position -> onCollectClick?.invoke(position, getItem(position)) }
        setOnItemClickListener { _, _, position -> onItemClick?.invoke(position, getItem(position)) }
    }

    fun setData(list: List<ActivityDetail>) {
        setList(list)
    }

    fun setOnCollectClick(listener: (Int, ActivityDetail) -> Unit) {
        onCollectClick = listener
    }

    fun setOnItemClick(listener: (Int, ActivityDetail) -> Unit) {
        onItemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: ActivityDetail) {
        holder.setText(R.id.tv_sunny_group_title, item.title)
        holder.setText(R.id.tv_sunny_group_collect, if (item.isCollect) R.string.sunny_liked else R.string.sunny_like)
        holder.setTextColorRes(R.id.tv_sunny_group_collect, if (item.isCollect) R.color.sunny_liked else R.color.wheel_text)
    }
}
