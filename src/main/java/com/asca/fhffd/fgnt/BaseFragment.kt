/*
 * Gives pages one place to set up views and one place to load data once.
 */
package com.asca.fhffd.fgnt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base page: inflates getLayoutId, runs initViews once the view exists and onLazyLoad on the
 * first onResume only.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Per instance and not saved, so a recreated fragment loads again; a view rebuilt from the
     * back stack runs initViews again but not onLazyLoad.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun onLazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
