/*
 * Gives every dialog one setup path: onCreate drops the title bar, inflates getLayoutId(), sizes
 * the window and then calls initView. onStart and dismiss start the optional animators. Subclasses
 * supply the layout and wire their views in initView.
 */
package app.base.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog base: sets the layout, sizes the window to getWidthRatio() of the screen width, then calls initView.
 */
abstract class BaseDialog(private val hostContext: Context) : Dialog(hostContext) {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getWidthRatio(): Float = 0.8f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    /** The context the dialog was built with, normally its Activity. */
    fun getHostContext(): Context = hostContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        // The height wraps the content. Example: a 1080 px wide screen with the default ratio of
        // 0.8 gives a window 864 px wide.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Runs last, so findViewById already finds the views of the layout.
        initView()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        // super.dismiss follows at once, so the dialog does not wait for the exit animator to
        // finish.
        getExitAnimator()?.start()
        super.dismiss()
    }
}
