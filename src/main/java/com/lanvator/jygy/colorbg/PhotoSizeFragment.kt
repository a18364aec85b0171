/*
 * Lets the user pick a photo size from a fixed list and a background color, then opens
 * CameraActivity with both. initData fills the sizes list, binds it to SizeAdapter and wires three
 * click handlers. Those handlers share the sizes list and colorBean: the size and color handlers
 * change them, and the start button reads them. Each SizeBean's isSelected flag holds the size
 * choice, so there is no separate index.
 */
package com.lanvator.jygy.colorbg

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fh.magnifier.leping.R
import com.idphoto.jygy.epal.BaseActivity2
import com.idphoto.jygy.colorbg.widget.CircleColorView
import com.idphoto.jygy.colorbg.bean.ColorBean
import com.idphoto.jygy.colorbg.bean.SizeBean
import com.alvodex.ui.CameraActivity

import app.ui.dialog.ColorPickerDialog

import org.jetbrains.anko.internals.AnkoInternals

import common.ad.core.LoadingHelper
import common.util.core.StatusBarHelper
import common.util.core.ViewHelper

class PhotoSizeFragment :  BaseActivity2() {
    private val sizeAdapter by lazy {
        SizeAdapter()
    }
    private val sizes = mutableListOf<SizeBean>()
    private var bgDialog: ColorPickerDialog? = null
    /**
     * This is the default background until the picker reports a choice, and it is passed to
     * CameraActivity as the colorBean extra.
     */
    private var colorBean = ColorBean("#DDE1E7", "灰白", true)
    override fun getLayoutId()= R.layout.activity_size
    override fun initData() {
        StatusBarHelper.fitStatusBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_home_top))
        LoadingHelper.loadBanner(requireActivity(),requireView().findViewById<FrameLayout>(R.id.fl_container))
        initSizes()
        requireView().findViewById<RecyclerView>(R.id.ry_size).adapter = sizeAdapter
        sizeAdapter.setList(sizes)
        // Each tap clears every flag and then sets the tapped one, so exactly one size stays
        // selected. Tapping the second entry makes the label read 小一寸(22x32mm).
        sizeAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until sizes.size) {
                sizes[i].isSelected = false
            }
            sizes[position].isSelected = true
            // A full refresh is used because both the old and the new selected rows change.
            sizeAdapter.notifyDataSetChanged()
            setCurrentSizeText("${sizes[position].name}(${sizes[position].sizeText})")
        }
        ViewHelper.setClickListener(requireView().findViewById<TextView>(R.id.tv_start_take)) {
            LoadingHelper.runWithLoading(requireActivity()){
                // initSizes marks 小一寸 and each tap keeps one flag set, so this finds one size.
                val selectedSize = sizes.find { it.isSelected }
                AnkoInternals.internalStartActivity(requireActivity(), CameraActivity::class.java, arrayOf<Pair<String, Any?>>("colorBean" to colorBean,"size" to selectedSize))
            }
        }
        ViewHelper.setClickListener(requireView().findViewById<CircleColorView>(R.id.iv_current_bg)){
            // The dialog is built once and reused on later taps.
            if (bgDialog == null)bgDialog = ColorPickerDialog(requireActivity())
            // Android cannot show a dialog for a finishing or destroyed activity, so the tap does
            // nothing then.
            if (!requireActivity().isFinishing && !requireActivity().isDestroyed){
                bgDialog?.show()
                // The listener is reassigned on every open. A pick updates colorBean and repaints
                // the circle on screen.
                bgDialog?.listener = object : ColorPickerDialog.OnColorSelectListener {
                    override fun onColorSelected(color: ColorBean) {
                        colorBean = color
                        requireView().findViewById<CircleColorView>(R.id.iv_current_bg).setCircleColor(color.color.toString())
                    }
                }
            }
        }
    }

    private fun setCurrentSizeText(text:String){
        requireView().findViewById<TextView>(R.id.tv_current_size).text = text
    }
    override fun initListener() {
    }

    private fun initSizes(){
        // The two numbers repeat the pixel text. Only 小一寸 starts selected.
        sizes.add(SizeBean(295, 413, "一寸", "25x35mm", "295x413px", false))
        sizes.add(SizeBean(260, 378, "小一寸", "22x32mm", "260x378px", true))
        sizes.add(SizeBean(390, 567, "大一寸", "33x48mm", "390x567px", false))
        sizes.add(SizeBean(413, 579, "二寸", "35x49mm", "413x579px", false))
        sizes.add(SizeBean(413, 531, "小二寸", "33x48mm", "413x531px", false))
        sizes.add(SizeBean(413, 626, "大二寸", "35x53mm", "413x626px", false))
        sizes.add(SizeBean(650, 992, "三寸", "55x84mm", "650x992px", false))
        sizes.add(SizeBean(898, 1205, "四寸", "76x102mm", "898x1205px", false))
        sizes.add(SizeBean(1051, 1500, "五寸", "88x127mm", "1051x1500px", false))
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
