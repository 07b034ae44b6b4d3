/*
 * Hosts a home screen whose entries each open another activity once tapped. initViews fits the top
 * bar under the status bar, then binds debounced clicks on four category entries and one report
 * entry. Each category click passes its navigation lambda to LoginChecker.check, which opens
 * CategoryActivity with an Int "type" extra. The report entry goes through
 * LoginChecker.checkReport instead and opens ReportActivity. onDestroy clears the handler's queue.
 */
package com.quararo.home.cartoon.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.account.login.util.LoginChecker
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseFragment
import com.js.clear.szwjgl.R
import com.calvavo.wdfs.hndf.picker.ImagePickerActivity as CategoryActivity
import com.ralmeren.edfsg.ghvdc.ReportActivity
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : BaseFragment() {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onLazyLoad() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, so nothing
        // queued runs after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 统一跳转分类页
     * @param type 分类类型
     */
    private fun startCategoryActivity(type: Int) {
        startActivity(
            Intent(requireActivity(), CategoryActivity::class.java).putExtra("type", type)
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initViews() {
        // 状态栏适配
        val activity = requireActivity()
        val topLayout = requireView().findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.fitTopLayout(activity, topLayout)

        val rlCartoon = requireView().findViewById<LinearLayout>(R.id.rl_home_mhl)
        // Each entry differs only in the type it sends: 1 here, then 3, 13 and 9 below.
        ClickBinder.bindDebouncedClick(rlCartoon, object : ClickBinder.Listener {
            override fun onClick() {
                LoginChecker.check(requireActivity()) { startCategoryActivity(1) }
            }
        })

        val rlSmartMotherhood = requireView().findViewById<LinearLayout>(R.id.rl_home_znbm)
        ClickBinder.bindDebouncedClick(rlSmartMotherhood, object : ClickBinder.Listener {
            override fun onClick() {
                LoginChecker.check(requireActivity()) { startCategoryActivity(3) }
            }
        })

        val rlSoftwareRecommend = requireView().findViewById<LinearLayout>(R.id.rl_home_rxtx)
        ClickBinder.bindDebouncedClick(rlSoftwareRecommend, object : ClickBinder.Listener {
            override fun onClick() {
                LoginChecker.check(requireActivity()) { startCategoryActivity(13) }
            }
        })

        val rlSmallClass = requireView().findViewById<LinearLayout>(R.id.rl_home_xqkk)
        ClickBinder.bindDebouncedClick(rlSmallClass, object : ClickBinder.Listener {
            override fun onClick() {
                LoginChecker.check(requireActivity()) { startCategoryActivity(9) }
            }
        })

        // 举报申诉
        val llReport = requireView().findViewById<LinearLayout>(R.id.ll_tousu)
        ClickBinder.bindDebouncedClick(llReport, object : ClickBinder.Listener {
            override fun onClick() {
                // Anko's internalStartActivity turns each pair into an intent extra, here
                // jubao_type set to 11.
                LoginChecker.checkReport(requireActivity()) {
                    AnkoInternals.internalStartActivity(requireActivity(),
                        ReportActivity::class.java,
                        arrayOf("jubao_type" to 11))
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
