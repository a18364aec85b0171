/*
 * Starts MakerServer on port 18080 and opens the home screen. It idles the looper so posted work
 * runs, then prints the text of every shown, non-blank TextView, walking the view tree depth first
 * from the decor view.
 */
package com.fh.magnifier.leping

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellevel.ui.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): starts the server stand-in, opens the home screen and prints the
 * texts it shows. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class HomeLauncher {
    @Test
    fun start() {
        server.MakerServer.start(18080)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Returning on a view that is not shown skips its whole subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
