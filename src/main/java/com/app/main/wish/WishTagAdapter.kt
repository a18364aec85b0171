/*
 * Binds tag strings to tiles and tells the tiles apart only by their text. Taps on iv_delete and
 * iv_add reach the item-child click listener.
 */
package com.app.main.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

/**
 * A wish's tags as tiles, each with iv_delete; the "add" entry is the tile with iv_add.
 * The caller's type (1 on the edit screen) needs no other look.
 */
class WishTagAdapter(context: Context, type: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.wish_item_tag) {
    init {
        addChildClickViewIds(R.id.iv_delete, R.id.iv_add)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // An item exactly equal to add shows only iv_add, so a tag with that text cannot appear as
        // a normal tile. Every other item shows its text and iv_delete.
        val isAdd = item == "add"
        holder.setText(R.id.tv_tag, item)
            .setGone(R.id.tv_tag, isAdd)
            .setGone(R.id.iv_delete, isAdd)
            .setGone(R.id.iv_add, !isAdd)
    }
}
