/*
 * Holds the two fillers shared by the diary dialogs: showChoices builds the grid of a picker
 * layout and showConfirm wires the confirm layout. Both look up views by id, so the dialog's
 * layout must already be set, as it is when BaseDialog calls initView.
 */
package app.ui.common.widget

import android.app.Dialog
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import com.fh.magnifier.leping.R

/**
 * Fills a picker dialog's grid with one icon-and-word cell a choice. A tap closes the dialog and
 * reports the index of the choice.
 */
internal fun showChoices(dialog: Dialog, title: String, choices: List<Pair<Int, String>>, onPick: (Int) -> Unit) {
    dialog.findViewById<TextView>(R.id.tv_choice_title).text = title
    val grid = dialog.findViewById<GridLayout>(R.id.gl_choices)
    // Cells are appended, so a second call on the same dialog would add a second set.
    choices.forEachIndexed { index, (icon, name) ->
        val cell = TextView(dialog.context)
        cell.text = name
        cell.gravity = Gravity.CENTER
        cell.setTextColor(dialog.context.getColor(R.color.diary_text))
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        cell.setOnClickListener {
            // The dialog closes before onPick runs. The index is the position in choices, which
            // callers map back to their own list.
            dialog.dismiss()
            onPick(index)
        }
        // A row spec of UNDEFINED lets the grid place cells in order. Width 0 with a column weight
        // of 1 makes every column share the width equally.
        val params = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
        params.width = 0
        grid.addView(cell, params)
    }
}

/**
 * Fills the confirm layout: the message, a cancel button, and a button with word that closes the
 * dialog and runs onConfirm.
 */
internal fun showConfirm(dialog: Dialog, message: String, word: String, onConfirm: () -> Unit) {
    dialog.findViewById<TextView>(R.id.tv_dialog_message).text = message
    // The left button only closes the dialog.
    dialog.findViewById<TextView>(R.id.tv_dialog_left).setOnClickListener { dialog.dismiss() }
    dialog.findViewById<TextView>(R.id.tv_dialog_right).run {
        text = word
        setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
    }
}
