/*
 * Activity base that fixes the start-up order: the layout is set before initView, so views can be
 * looked up there, and initData runs last.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

abstract class BaseActivity2 : FragmentActivity() {
    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
