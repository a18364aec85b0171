/*
 * Binds each ColorBean to an item_color row, showing its name, its color on the CircleColorView
 * and a check mark when it is selected.
 */
package com.lanvator.jygy.colorbg

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R
import com.idphoto.jygy.colorbg.widget.CircleColorView
import com.idphoto.jygy.colorbg.bean.ColorBean

class ColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_color) {
    override fun convert(holder: BaseViewHolder, item: ColorBean) {
        holder.setText(R.id.tv_size_text,item.name)
        // Both branches set visibility because recycled holders would otherwise keep the mark from
        // an earlier row.
        if (item.isSelected){
            holder.setVisible(R.id.iv_img_select,true)
        }else{
            holder.setGone(R.id.iv_img_select,true)
        }
        holder.getView<CircleColorView>(R.id.civ_color).setCircleColor(item.color.toString())
    }
}
