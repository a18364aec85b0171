/*
 * Lists liked ActivityDetail items by title only. A row tap is passed, with its position and item,
 * to the callback given to setOnItemClick, and is ignored until one is set.
 */
package com.app.ui.activity.adapter

import app.model.ActivityDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

/** The liked ideas. */
class LikeAdapter : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_sunny_like) {
    private var onItemClick: ((Int, ActivityDetail) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position -> onItemClick?.invoke(position, getItem(position)) }
    }

    fun setData(list: List<ActivityDetail>) {
        // Replaces the whole list rather than appending to it.
        setList(list)
    }

    fun setOnItemClick(listener: (Int, ActivityDetail) -> Unit) {
        onItemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: ActivityDetail) {
        holder.setText(R.id.tv_sunny_like_title, item.title)
    }
}
