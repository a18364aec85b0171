/*
 * Dialog that turns each option into a single-line EditText added to ll_option_list in order, and
 * keeps those inputs. Save reads every input back in the same order and stores the whole array
 * through DecisionCache.saveDecisions, then notifies the listener. onSelect carries no data, so a
 * listener that needs the new options has to read them from DecisionCache.
 */
package lib.feature.core.decision.dialog

import android.content.Context
import android.graphics.Color
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.cache.DecisionCache
import com.fh.magnifier.leping.R

/** Lists the wheel's [options] for editing; saving stores them with DecisionCache.saveDecisions. */
class OptionDialog(context: Context, private val options: Array<String>) : BaseDialog(context) {
    private var listener: Listener? = null

    interface Listener {
        fun onSelect()
    }

    fun setCallback(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_option

    override fun initView() {
        val list = findViewById<LinearLayout>(R.id.ll_option_list)
        // map keeps the created inputs, so saving reads the edited text rather than the original
        // options, one entry per option, including entries left blank.
        val inputs = options.map {
            val input = EditText(context)
            input.setText(it)
            input.setSingleLine()
            input.setTextColor(Color.DKGRAY)
            list.addView(input)
            input
        }
        findViewById<TextView>(R.id.tv_option_save).setOnClickListener {
            DecisionCache.saveDecisions(inputs.map { it.text.toString() }.toTypedArray())
            listener?.onSelect()
        }
    }
}
