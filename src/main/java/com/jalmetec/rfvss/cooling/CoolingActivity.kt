/*
 * Shows a phone temperature that is randomly generated rather than measured, as a number, a
 * circular progress value and a tip text. The value is stored in the shared TemperatureManager
 * singleton, and ResultActivity later reads and lowers that same value. The cooling button passes
 * this activity to CoolingCallback so the callback can leave the screen.
 */
package com.jalmetec.rfvss.cooling

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.core.state.TemperatureManager
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import com.vwef.edffd.ghhgdd.CircleProgressView
import java.util.Random

class CoolingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cooling

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setTransparent(this)

        refreshTemperature()
        // Fast-click binding wraps the callback, which needs this activity to start the next
        // screen and finish this one.
        ClickBinder.bindFastClick(findViewById(R.id.tv_to_cooling), CoolingCallback(this))
        updateTemperatureText()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
    }

    // Stores a random temperature between 25 and 39 degrees
    fun refreshTemperature() {
        TemperatureManager.getInstance().setTemperature((Random().nextInt(15) + 25).toFloat())
        updateTemperatureText()
    }

    fun updateTemperatureText() {
        // toInt truncates, so a stored 31.7 shows as 31.
        findViewById<TextView>(R.id.tv_temp_one).text = TemperatureManager.getInstance().getTemperature().toInt().toString()
        // Progress is twice the temperature, so 30° fills the circle to 60.
        findViewById<CircleProgressView>(R.id.circle_progress).setProgress(
            TemperatureManager.getInstance().getTemperature() * 2,
            true
        )
        findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${TemperatureManager.getInstance().getTemperature().toInt()}°，降温可缓解手机发热"
    }
}
