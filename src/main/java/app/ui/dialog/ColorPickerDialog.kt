/*
 * Shows a fixed palette of colour entries in a dialog list and reports the entry tapped. initView
 * fills the shared colours list, hands it to the lazily built adapter and wires the close and
 * item-click handlers. A tap moves the selected flag to that entry, redraws the list, notifies the
 * listener and dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fh.magnifier.leping.R
import com.lanvator.jygy.colorbg.ColorAdapter
import com.idphoto.jygy.colorbg.bean.ColorBean
import app.base.dialog.BaseDialog

class ColorPickerDialog(context: Context) : BaseDialog(context) {
    var listener: OnColorSelectListener? = null

    interface OnColorSelectListener {
        fun onColorSelected(bean: ColorBean)
    }

    private val adapter by lazy { ColorAdapter() }
    /**
     * Backing list for the adapter; the position of a tapped row is used directly as an index into
     * it.
     */
    private val colours = mutableListOf<ColorBean>()
    override fun initView() {
        loadColours()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCloseClicked)
        findViewById<RecyclerView>(R.id.ry_colour_bg).adapter = adapter
        adapter.setList(colours)
        adapter.setOnItemClickListener(this::onItemClicked)
    }

    private fun loadColours() {
        colours.add(ColorBean("#4F98FF", "蓝", false))
        colours.add(ColorBean("#FFFFFF", "白", false))
        colours.add(ColorBean("#E23838", "红", false))
        colours.add(ColorBean("#0C71FF", "深蓝", false))
        // The only entry marked selected before any tap.
        colours.add(ColorBean("#DDE1E7", "灰白", true))
        colours.add(ColorBean("#9ED7FF", "蓝白", false))
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every flag is cleared first so one entry ends up selected: tapping position 2 marks the
        // #E23838 entry and clears the preset flag at index 4.
        colours.forEach {
            it.isSelected = false
        }
        colours[position].isSelected = true
        // The parameter named adapter shadows the field, so this. is needed to refresh the
        // dialog's own adapter.
        this.adapter.notifyDataSetChanged()
        listener?.onColorSelected(colours[position])
        dismiss()

    }

    override fun getLayoutId() = R.layout.layout_picker_dialog

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

}
