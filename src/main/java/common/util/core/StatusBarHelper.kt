/*
 * Styles the status bar through ImmersionBar: setStatusBar makes the bar transparent, fitStatusBar
 * keeps a chosen top view from lying under it, and setLightStatusBar switches the icon colour.
 */
package common.util.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarHelper {
    /** Pads the top view by the status bar's height, so it sits below the bar. */
    fun fitStatusBar(activity: Activity, topView: View) {
        ImmersionBar.setTitleBar(activity, topView)
    }

    fun setStatusBar(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().init()
    }

    /** dark = true gives dark icons and text on the status bar. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
