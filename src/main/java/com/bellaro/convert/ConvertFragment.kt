/*
 * Shows the converter home screen: initViews wires four buttons, and each click goes through
 * launchConvertType to startConvertActivity, which opens ConvertActivity with that button's
 * integer as the "type" extra. No state is kept between clicks.
 */
package com.bellaro.convert

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseFragment
import com.js.clear.szwjgl.R

class ConvertFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.dxmsg_fragment_home

    /**
     * Left empty, so nothing extra is loaded on lazy load; all setup happens in initViews.
     */
    override fun onLazyLoad() {}

    override fun initViews() {
        StatusBarUtil.fitTopLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_convert_top))
        // Buttons use ClickBinder's debounced binding instead of a plain click listener.
        ClickBinder.bindDebouncedClick(requireView().findViewById<LinearLayout>(R.id.con_btn_save), object : ClickBinder.Listener {
            override fun onClick() {
                // The four buttons pass 4, 6, 7 and 8, and this value becomes the "type" extra.
                launchConvertType(4)
            }
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<LinearLayout>(R.id.con_btn_length), object : ClickBinder.Listener {
            override fun onClick() {
                launchConvertType(6)
            }
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<LinearLayout>(R.id.con_btn_area), object : ClickBinder.Listener {
            override fun onClick() {
                launchConvertType(7)
            }
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<LinearLayout>(R.id.con_btn_volume), object : ClickBinder.Listener {
            override fun onClick() {
                launchConvertType(8)
            }
        })
    }

    fun launchConvertType(type: Int) {
        startConvertActivity(type)
    }

    // Opens the converter screen for the given category type.
    fun startConvertActivity(type: Int) {
        // The !! throws if the fragment is no longer attached to an activity when clicked.
        val intent = Intent(activity!!, ConvertActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }
}
