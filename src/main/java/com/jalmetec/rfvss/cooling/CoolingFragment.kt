/*
 * Shows a phone temperature kept in TemperatureManager. A random value from 25 to 39 is stored
 * when the views are built and whenever the fragment is unhidden; showTemperature only redraws the
 * stored value. The cooling button passes through AdHelper.showInterstitial before starting
 * CoolingDoneActivity for a result, and a 301 answer redraws without changing the value.
 * randomizeTemperature and showTemperature update the same three views in the same way, so a
 * change to those views must be made in both.
 */
package com.jalmetec.rfvss.cooling

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.asca.fhffd.fgnt.BaseFragment
import com.js.clear.szwjgl.R

import java.util.Random

import lib.ad.core.common.AdHelper
import app.device.core.state.TemperatureManager
import com.vwef.edffd.ghhgdd.CircleProgressView
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil

/**
 * Cooling screen fragment. Every view reads the temperature back from the shared TemperatureManager
 * rather than keeping its own copy.
 */
class CoolingFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.cooling_tem
    }

    override fun initViews() {
        StatusBarUtil.fitTopLayout(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_top))
        randomizeTemperature()
        ClickBinder.bindFastClick(requireView().findViewById<TextView>(R.id.tv_to_cooling), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(requireActivity()) {
                    // Request code 300 must match the check in onActivityResult. Only a 301 result
                    // from CoolingDoneActivity refreshes the display.
                    startActivityForResult(Intent(requireActivity(), CoolingDoneActivity::class.java), 300)
                }
            }
        })
        // Redraws the value randomizeTemperature just stored, so the display does not change here.
        showTemperature()

    }

    fun showTemperature() {
        // toInt drops any fraction, so the number and the tip show whole degrees.
        requireView().findViewById<TextView>(R.id.tv_temp_one).text = TemperatureManager.getInstance().getTemperature().toInt().toString()
        requireView().findViewById<CircleProgressView>(R.id.circle_progress)
            .setProgress(TemperatureManager.getInstance().getTemperature().toFloat() * 2, true)
        requireView().findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${TemperatureManager.getInstance().getTemperature().toInt()}°，降温可缓解手机发热"
    }

    fun randomizeTemperature() {
        // Picks a temperature between 25 and 39 degrees
        TemperatureManager.getInstance().setTemperature(25 + Random().nextInt(15))
        requireView().findViewById<TextView>(R.id.tv_temp_one).text = TemperatureManager.getInstance().getTemperature().toInt().toString()
        requireView().findViewById<CircleProgressView>(R.id.circle_progress)
            .setProgress(TemperatureManager.getInstance().getTemperature().toFloat() * 2, true)
        requireView().findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${TemperatureManager.getInstance().getTemperature().toInt()}°，降温可缓解手机发热"
    }

    override fun onLazyLoad() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or result codes, such as backing out of CoolingDoneActivity, leave
        // the display as it was.
        if (requestCode == 300 && resultCode == 301) {
            // This redraws from the stored value without picking a new one.
            showTemperature()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // MainActivity hides and shows its tab pages, so this runs on every switch back to this
        // tab.
        if (!hidden) {
            // Each time the fragment is shown again, a new random value replaces the stored one.
            randomizeTemperature()
        }
    }

    override fun onResume() {
        super.onResume()

    }

}
