/*
 * Presents six checkable text options in a focusable PopupWindow and reports a tap on one as its
 * position, 1 to 6. The constructor inflates the layout and sets up every option's click listener
 * at once. A tap dismisses the popup first and only then calls the callback, so setCallBack must
 * run before a tap for that tap to be reported. selectOption changes only which option shows as
 * checked and never calls the callback. showBelow places the popup at an offset from an anchor
 * view.
 */
package app.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.fh.magnifier.leping.R

class PrefsHelper(ctx : Context) : PopupWindow(ctx){

    /**
     * Root of the inflated dialog_prefs layout; initView looks up the six option views from it.
     */
    private var contentView : View? = null

    private var optionOneView: CheckedTextView? = null
    private var optionTwoView: CheckedTextView? = null
    private var optionThreeView: CheckedTextView? = null
    private var optionFourView: CheckedTextView? = null
    private var optionFiveView: CheckedTextView? = null
    private var optionSixView: CheckedTextView? = null

    /**
     * Stays null until setCallBack runs; a tap while it is null still dismisses the popup but
     * reports nothing.
     */
    private var callBack : OptionCallback? = null

    init {

        // The fields above are declared before this block, so their null initializers run first;
        // if they were declared after it, they would reset the views that initView has just found.
        initView(ctx)
    }

    fun setCallBack(callBack: OptionCallback){

        this.callBack = callBack

    }

    // Checks only the option at pos (1..6), other values change nothing
    fun selectOption(pos: Int){

        // Each branch also unchecks the other five, so selectOption(3), for example, leaves only
        // option_thr_tv checked.
        when(pos){
            1->{
                optionOneView?.setChecked(true)
                optionTwoView?.setChecked(false)
                optionThreeView?.setChecked(false)
                optionFourView?.setChecked(false)
                optionFiveView?.setChecked(false)
                optionSixView?.setChecked(false)
            }
            2->{
                optionOneView?.setChecked(false)
                optionTwoView?.setChecked(true)
                optionThreeView?.setChecked(false)
                optionFourView?.setChecked(false)
                optionFiveView?.setChecked(false)
                optionSixView?.setChecked(false)
            }
            3->{
                optionOneView?.setChecked(false)
                optionTwoView?.setChecked(false)
                optionThreeView?.setChecked(true)
                optionFourView?.setChecked(false)
                optionFiveView?.setChecked(false)
                optionSixView?.setChecked(false)
            }
            4->{
                optionOneView?.setChecked(false)
                optionTwoView?.setChecked(false)
                optionThreeView?.setChecked(false)
                optionFourView?.setChecked(true)
                optionFiveView?.setChecked(false)
                optionSixView?.setChecked(false)
            }
            5->{
                optionOneView?.setChecked(false)
                optionTwoView?.setChecked(false)
                optionThreeView?.setChecked(false)
                optionFourView?.setChecked(false)
                optionFiveView?.setChecked(true)
                optionSixView?.setChecked(false)
            }
            6->{
                optionOneView?.setChecked(false)
                optionTwoView?.setChecked(false)
                optionThreeView?.setChecked(false)
                optionFourView?.setChecked(false)
                optionFiveView?.setChecked(false)
                optionSixView?.setChecked(true)
            }
        }
    }

    // Shows the popup over the anchor view, unless it is already showing
    fun showBelow(parent: View){

        if (!isShowing) {

            // For an anchor 120 px tall, the offsets are x -10 and y -130, so the popup's top
            // lands 10 px above the anchor's top and 10 px left of its left edge, overlapping the
            // anchor.
            showAsDropDown(parent, -10, - parent.height - 10)
        }

    }

    private fun initView(ctx: Context){

        val inflater = LayoutInflater.from(ctx)

        // With a null parent, the root's layout params are not applied; the popup's size comes
        // from the width and height set below.
        contentView = inflater.inflate(R.layout.dialog_prefs, null, false)

        setContentView(contentView)

        animationStyle = android.R.style.Animation_Dialog

        width = LinearLayout.LayoutParams.WRAP_CONTENT

        height = LinearLayout.LayoutParams.WRAP_CONTENT

        isTouchable = true

        isFocusable = true

        // Together with the background drawable set next, this lets a touch outside the popup
        // dismiss it.
        isOutsideTouchable = true

        setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.bg_popup))

        optionOneView = contentView?.findViewById(R.id.option_one_tv)
        optionTwoView = contentView?.findViewById(R.id.option_two_tv)
        optionThreeView = contentView?.findViewById(R.id.option_thr_tv)
        optionFourView = contentView?.findViewById(R.id.option_four_tv)
        optionFiveView = contentView?.findViewById(R.id.option_five_tv)
        optionSixView = contentView?.findViewById(R.id.option_six_tv)

        // The listeners do not call selectOption, so a tap leaves the checked marks as they were
        // unless the callback updates them.
        optionOneView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(1)
        }
        optionTwoView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(2)
        }
        optionThreeView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(3)
        }
        optionFourView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(4)
        }
        optionFiveView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(5)
        }
        optionSixView?.setOnClickListener { _->
            dismiss()
            callBack?.onOptionSelected(6)
        }
    }

    /**
     * Receives the 1-based position of the tapped option, the same numbering that selectOption
     * accepts.
     */
    interface OptionCallback{

        fun onOptionSelected(pos: Int)


    }


}
