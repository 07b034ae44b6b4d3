/*
 * Result screen whose content depends on the integer "type" extra. Any nonzero value lowers the
 * shared TemperatureManager temperature by a random 4 or 5 degrees and reports the drop. Zero
 * hides the tip and shows a nothing-to-optimize message.
 */
package com.jalmetec.rfvss.cooling

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.core.state.TemperatureManager
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import java.util.Random

class ResultActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cooling_result

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (intent.getIntExtra("type", 0) != 0) {
            // nextInt(2) yields 0 or 1, so num is 4 or 5; a stored 30 becomes 26 or 25.
            val num = Random().nextInt(2) + 4
            TemperatureManager.getInstance().setTemperature(TemperatureManager.getInstance().getTemperature() - num)
            findViewById<TextView>(R.id.tv_tem).text = "成功降温${num}°C"
        }
        // A missing extra defaults to 0, so launching without "type" takes this branch.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.ic_cooling_tip)
        }
    }
}
