/*
 * Binds each DiaryBean's title, content and weather name to a diary row; a null weather sets null
 * text.
 */
package com.valrebex.calendar

import app.ui.common.widget.DiaryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R

class DiaryAdapter : BaseQuickAdapter<DiaryBean, BaseViewHolder>(R.layout.diary_item) {
    override fun convert(holder: BaseViewHolder, item: DiaryBean) {
        holder.setText(R.id.tv_diary_title, item.title)
            .setText(R.id.tv_diary_content, item.content)
            .setText(R.id.tv_diary_weather, item.weather?.name)
    }
}
