/*
 * Fragment base: subclasses supply a layout id and two set-up steps, which run in order once the
 * view exists.
 */
package com.idphoto.jygy.epal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment base: the layout is inflated first, so initData and initListener can use requireView().
 */
abstract class BaseActivity2 : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun initListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
    }
}
