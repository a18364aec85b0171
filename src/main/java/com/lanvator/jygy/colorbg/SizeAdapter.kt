/*
 * Binds each SizeBean to an item_size row. The selection flag picks the check icon and the
 * background, and three text views show the millimetre size, the name and the pixel size.
 */
package com.lanvator.jygy.colorbg

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R
import com.idphoto.jygy.colorbg.bean.SizeBean

class SizeAdapter : BaseQuickAdapter<SizeBean, BaseViewHolder>(R.layout.item_size) {
    override fun convert(holder: BaseViewHolder, item: SizeBean) {
        // Each branch sets both the icon and the background, so a recycled row never keeps the
        // previous item's look.
        if (item.isSelected){
            holder.setImageResource(R.id.iv_size_select,R.mipmap.idphoto_checked)
            holder.setBackgroundResource(R.id.ll_bg,R.drawable.rd_efadf6_f994e2_24)
        }else{
            holder.setImageResource(R.id.iv_size_select,R.mipmap.idphoto_unchecked)
            holder.setBackgroundResource(R.id.ll_bg,R.drawable.rd_8d96ff_979eff_24)
        }
        holder.setText(R.id.tv_size_text,item.sizeText)
        holder.setText(R.id.tv_size_name,item.name)
        holder.setText(R.id.tv_size_px,item.pixelText)
    }
}
