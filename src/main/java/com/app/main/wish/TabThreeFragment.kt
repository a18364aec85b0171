/*
 * Lists the wishes from PrefsHelper and opens WishEditActivity, either for a new PageConfig or for
 * the tapped wish. The list keeps no state of its own: each reload replaces it with what storage
 * holds, so edits made on the edit screen show once this tab comes back.
 */
package com.app.main.wish

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.model.PrefsHelper
import app.ui.model.PageConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.magnifier.leping.R
import com.idphoto.jygy.epal.BaseActivity2
import common.util.core.ViewHelper

/**
 * The stored wishes, read again whenever the tab shows or the user comes back to it.
 */
class TabThreeFragment : BaseActivity2() {
    private val wishAdapter = WishAdapter()

    override fun getLayoutId() = R.layout.home_tab_three

    override fun initData() {
        // requireView throws if the view does not exist yet.
        val list = requireView().findViewById<RecyclerView>(R.id.rv_wish)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = wishAdapter
    }

    override fun initListener() {
        ViewHelper.setClickListener(requireView().findViewById<TextView>(R.id.tv_add)) {
            WishEditActivity.start(requireActivity(), PageConfig())
        }
        // The wish passed on is the adapter's own object at that position, as of the last reload.
        wishAdapter.setOnItemClickListener { _, _, position ->
            WishEditActivity.start(requireActivity(), wishAdapter.data[position])
        }
    }

    override fun onResume() {
        super.onResume()
        wishAdapter.setList(PrefsHelper.getWishes())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden tab does not resume it, so the list is reloaded here as well.
        if (!hidden) wishAdapter.setList(PrefsHelper.getWishes())
    }

    private class WishAdapter : BaseQuickAdapter<PageConfig, BaseViewHolder>(R.layout.wish_item) {
        override fun convert(holder: BaseViewHolder, item: PageConfig) {
            holder.setText(R.id.tv_content, item.subtitle)
            holder.setText(R.id.tv_date, item.title)
        }
    }
}
