/*
 * Activity base with a ViewModel: createViewModel runs once, on the first viewModel() call, and
 * observeData runs after initView and initData.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {
    private val model by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    abstract fun observeData()

    fun viewModel(): VM = model

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeData()
    }
}
