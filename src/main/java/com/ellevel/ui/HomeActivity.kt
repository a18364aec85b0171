/*
 * Hosts three tabs that share one fragment container and swaps between them by hiding every
 * created fragment and then showing or adding the chosen one, all in a single transaction. The
 * first tab's fragment is created and added during data setup. The other two are created on their
 * first click and reused after that, so going back to a tab shows the same instance. The selected
 * flag on each tab's row records which tab is active. resetTabStyles clears all three rows before
 * the chosen row is restyled.
 */
package com.ellevel.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.fh.magnifier.leping.R
import com.gyf.immersionbar.ImmersionBar
import com.app.ui.base.BaseActivity2
import com.lanvator.jygy.colorbg.PhotoSizeFragment
import com.app.ui.camera.TabOneFragment
import com.app.main.wish.TabThreeFragment

class HomeActivity : BaseActivity2() {
    /**
     * Each fragment field stays null until its tab is first opened, and hideFragments skips null
     * fields.
     */
    var tabOneFragment: TabOneFragment? = null
    var tabTwoFragment: PhotoSizeFragment? = null
    var tabThreeFragment: TabThreeFragment? = null

    private val handler = Handler()
    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * Time in ms of the last back press that showed the toast.
     */
    private var lastBackPressTime: Long = 0
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Exit needs a second press within 2000 ms. With presses at 10000 and 11500 the activity
        // finishes (1500 ms apart). A press at 12500 instead shows the toast again and restarts the
        // window. Because lastBackPressTime starts at 0, the first press always only shows the
        // toast.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so nothing runs
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The first tab's fragment must exist before setupDefaultTab runs, because that method
     * dereferences it with !!. The click listeners are wired after the default tab is shown.
     */
    override fun initData() {
        if (tabOneFragment == null) {
            tabOneFragment = TabOneFragment()
        }
        setupDefaultTab()

        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { v: View? ->
            onTabOneClick(v)
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { v: View? ->
            onTabTwoClick(v)
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { v: View? ->
            onTabThreeClick(v)
        }

    }

    /**
     * Marking the first row selected here makes a later tap on it return early instead of adding
     * the fragment a second time.
     */
    fun setupDefaultTab() {
        ImmersionBar.with(this).apply{
            statusBarDarkFont(true)
        }.init()
        val transaction = supportFragmentManager.beginTransaction()
        // Tab fragments that a recreated activity restores are dropped, so the new first tab is
        // the only one in the container.
        supportFragmentManager.fragments.filter { it.id == R.id.fl_fom }.forEach { transaction.remove(it) }
        transaction.add(R.id.fl_fom, tabOneFragment!!).commit()
        findViewById<TextView>(R.id.tv_one)
            .setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one)
            .setImageResource(R.mipmap.homing1s)

        val layout = findViewById<LinearLayout>(R.id.ll_one)
        layout.isSelected = true
    }

    /**
     * An already-selected tab returns before any work is done. Otherwise one transaction hides all
     * created fragments, then adds this fragment if it is new or shows it, and commits. Because
     * fragments are hidden rather than replaced, each one keeps its state across switches.
     */
    private fun onTabOneClick(v: View?) {
        val layout=findViewById<LinearLayout>(R.id.ll_one)
        if (layout.isSelected) {
            return
        }
        onBeforeTabSwitch()
        val transaction = supportFragmentManager.beginTransaction()
        // Styles are reset before this row is marked, so only one row ends up selected.
        resetTabStyles()
        hideFragments(transaction)
        if (tabOneFragment == null) {
            tabOneFragment = TabOneFragment()
            transaction.add(R.id.fl_fom, tabOneFragment!!)
        } else {
            transaction.show(tabOneFragment!!)
        }
        findViewById<TextView>(R.id.tv_one)
            .setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one)
            .setImageResource(R.mipmap.homing1s)
        layout.isSelected = true
        transaction.commit()

    }

    /**
     * Follows the same sequence as onTabOneClick.
     */
    private fun onTabTwoClick(v: View?) {
        val layout=findViewById<LinearLayout>(R.id.ll_two)
        if (layout.isSelected) {
            return
        }
        onBeforeTabSwitch()
        val transaction = supportFragmentManager.beginTransaction()
        resetTabStyles()
        hideFragments(transaction)
        // Example: the first tap creates the fragment and adds it. After switching away and back,
        // the field is non-null, so the fragment is only shown.
        if (tabTwoFragment == null) {
            tabTwoFragment = PhotoSizeFragment()
            transaction.add(R.id.fl_fom, tabTwoFragment!!)

        } else {
            transaction.show(tabTwoFragment!!)
        }
        findViewById<TextView>(R.id.tv_two)
            .setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_two)
            .setImageResource(R.mipmap.homing2s)
        layout.isSelected = true
        transaction.commit()

    }





    /**
     * Follows the same sequence for the third tab.
     */
    private fun onTabThreeClick(v: View?) {
        val layout=findViewById<LinearLayout>(R.id.ll_three)
        if (layout.isSelected) {
            return
        }
        onBeforeTabSwitch()
        val transaction = supportFragmentManager.beginTransaction()
        resetTabStyles()
        hideFragments(transaction)
        if (tabThreeFragment == null) {
            tabThreeFragment = TabThreeFragment()
            transaction.add(R.id.fl_fom, tabThreeFragment!!)
        } else {
            transaction.show(tabThreeFragment!!)
        }

        findViewById<TextView>(R.id.tv_three)
            .setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_three)
            .setImageResource(R.mipmap.homing3s)
        layout.isSelected = true
        transaction.commit()

    }

    /**
     * Only queues a hide for each created fragment on the caller's transaction, which takes effect
     * on commit. Callers queue show for the chosen fragment afterwards, and operations run in
     * order, so that fragment ends up visible.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        if (tabOneFragment != null) {
            transaction.hide(tabOneFragment!!)
        }
        if (tabTwoFragment != null) {
            transaction.hide(tabTwoFragment!!)
        }
        if (tabThreeFragment != null) {
            transaction.hide(tabThreeFragment!!)
        }
    }

    /**
     * Returns all three rows to the unselected look: selected flags off, gray labels, and the
     * icons without the s suffix.
     */
    fun resetTabStyles() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.app_gray))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.app_gray))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.app_gray))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.homing1)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.homing2)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.homing3)

    }

    /**
     * Runs only when a switch really happens, after the already-selected check and before the
     * transaction is opened.
     */
    fun onBeforeTabSwitch() { // 切换选项卡前调用


    }
}
