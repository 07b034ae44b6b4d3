/*
 * Fixes the order of screen setup for subclasses and gives them a hook at destruction.
 */
package com.asca.fhffd.fgnt

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Base screen: sets the layout from getLayoutId, then runs initView and initData in that order.
 */
abstract class BaseActivity : FragmentActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Optional; runs after initView, so views are already found.
     */
    open fun initData() {}

    // Runs from onDestroy, after the framework's own teardown.
    open fun onDestroyHook() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView, so findViewById works there.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyHook()
    }
}
