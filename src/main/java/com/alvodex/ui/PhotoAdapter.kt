/*
 * Selection lives only in the selected set of positions. The caller changes it through
 * setItemSelected or clearSelection, and convert reads it whenever a row is bound.
 */
package com.alvodex.ui

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R
import common.module.core.photo.bean.ImageBean

/**
 * The album grid: each picture with a select mark (iv_select, a child click); the caller decides
 * which positions are selected.
 */
class PhotoAdapter(context: Context, images: MutableList<ImageBean>, type: Int) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_photo, images) {
    /**
     * Holds layout positions, not images, so inserting or removing items moves the selection onto
     * other pictures.
     */
    private val selected = mutableSetOf<Int>()

    init {
        // Taps on iv_select go to the item-child click listener, not to the item click listener.
        addChildClickViewIds(R.id.iv_select)
    }

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.iv_img))
        holder.setImageResource(R.id.iv_select, if (holder.layoutPosition in selected) R.mipmap.idphoto_checked else R.mipmap.idphoto_unchecked)
    }

    fun clearSelection() {
        selected.clear()
    }

    fun setItemSelected(pos: Int, on: Boolean) {
        // Changes only the set: a row shows its new mark when it is next bound, for example after
        // the caller calls notifyItemChanged.
        if (on) selected.add(pos) else selected.remove(pos)
    }
}
