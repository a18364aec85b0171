/*
 * Shows short toasts with the application context stored by init; because context is lateinit,
 * calling show before init throws.
 */
package common.util.core

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun show(text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
