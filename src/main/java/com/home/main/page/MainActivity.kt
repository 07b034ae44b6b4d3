/*
 * Builds all five tab pages up front in one synchronous transaction, leaving only the chosen page
 * visible, then wires each tab view to selectTab. currentIndex is the one piece of shared state:
 * selectTab hides the page it names, shows the new one, and recolours the tabs from it.
 */
package com.home.main.page

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.ui.viewmodel.MainViewModel
import com.asca.fhffd.fgnt.BaseActivity
import com.bellaro.convert.ConvertFragment
import com.jalmetec.rfvss.cooling.CoolingFragment
import com.js.clear.szwjgl.R
import com.valrebex.detail.DiaryFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.galnelor.ewfdf.judds.HomeFragment as CleanHomeFragment
import com.quararo.home.cartoon.ui.HomeFragment as CartoonHomeFragment

/**
 * The app's home: five pages under a tab row. The "index" extra picks the page shown first; the
 * others are added hidden, so switching tabs only shows and hides them.
 */
class MainActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel
        private set
    private val fragments = arrayListOf<Fragment>()
    var currentIndex = 0
        private set

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = getViewModel()
        fragments.addAll(listOf(CleanHomeFragment(), ConvertFragment(), CartoonHomeFragment(), CoolingFragment(), DiaryFragment()))
        // Out-of-range extras are clamped: 9 becomes 4 and -1 becomes 0.
        currentIndex = intent.getIntExtra("index", 0).coerceIn(0, fragments.size - 1)
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            transaction.add(R.id.fl_main_container, fragment, "tab$i")
            if (i != currentIndex) transaction.hide(fragment)
        }
        // commitNow applies the adds immediately, so the pages exist before any tab click can hide
        // or show them.
        transaction.commitNow()
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).setOnClickListener { selectTab(i) }
        }
        updateTabs()
    }

    fun selectTab(index: Int) {
        // Tapping the current tab does nothing, so no empty transaction is committed.
        if (index == currentIndex) return
        supportFragmentManager.beginTransaction()
            .hide(fragments[currentIndex])
            .show(fragments[index])
            .commitNow()
        currentIndex = index
        updateTabs()
    }

    private fun updateTabs() {
        val tabs = findViewById<LinearLayout>(R.id.ll_main_tabs)
        for (i in 0 until tabs.childCount) {
            // Every tab child is cast to TextView, so the tab row must hold only TextViews.
            val color = if (i == currentIndex) R.color.main_tab_selected else R.color.main_tab_normal
            (tabs.getChildAt(i) as TextView).setTextColor(getColor(color))
        }
    }
}
