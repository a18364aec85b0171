/*
 * Lists IdTitle types and highlights one row by recolouring its text and background.
 * setSelectedPosition is the only way the highlight moves, and it both redraws the rows and tells
 * the listener which type is now chosen.
 */
package com.app.ui.activity.adapter

import app.model.IdTitle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

/** The idea types; the selected row is marked. */
class TypeAdapter : BaseQuickAdapter<IdTitle, BaseViewHolder>(R.layout.item_sunny_type) {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectedPosition = 0
    private var onTypeSelected: ((Int, IdTitle) -> Unit)? = null

    fun setData(list: List<IdTitle>) {
        setList(list)
    }

    fun setOnTypeSelected(listener: (Int, IdTitle) -> Unit) {
        onTypeSelected = listener
    }

    /** Marks the row at [pos] and reports its type. */
    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
        // Rebinds every row, so the old row loses its highlight as the new one gains it.
        notifyDataSetChanged()
        onTypeSelected?.invoke(pos, getItem(pos))
    }

    override fun convert(holder: BaseViewHolder, item: IdTitle) {
        val selected = getItemPosition(item) == selectedPosition
        holder.setText(R.id.tv_sunny_type, item.title)
            .setTextColorRes(R.id.tv_sunny_type, if (selected) R.color.wheel_button_text else R.color.wheel_text)
            .setBackgroundResource(R.id.tv_sunny_type, if (selected) R.color.wheel_button else R.color.sunny_type_normal)
    }
}
