package com.bellaro.convert

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R

/**
 * The converter of one category ("type" extra). Its unit row opens UnitPickerActivity with the
 * same code as "unitType" and shows the unit picked there.
 */
class ConvertActivity : BaseActivity() {

    companion object {
        const val REQUEST_UNIT = 1
    }

    var type: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_convert

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setLightMode(this, true)
        type = intent.getIntExtra("type", 0)
        findViewById<TextView>(R.id.tv_title).text = "单位换算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_unit).setOnClickListener { pickUnit() }
    }

    private fun pickUnit() {
        val intent = Intent(this, UnitPickerActivity::class.java)
        intent.putExtra("unitType", type)
        startActivityForResult(intent, REQUEST_UNIT)
    }

    // A cancelled pick (back) keeps the unit shown before.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_UNIT || resultCode != RESULT_OK || data == null) return
        val item = data.getSerializableExtra("TYEWRCL") as UnitItem
        findViewById<TextView>(R.id.tv_unit_name).text = item.name
        findViewById<TextView>(R.id.tv_unit).text = item.unit
    }
}
