/*
 * About screen that shows a fixed title and the app's version name, prefixed with V, taken from
 * AppInfo. Its back button finishes the activity.
 */
package com.ralmeren.edfsg.ghvdc

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.clicks.helpers.AppInfo
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    /**
     * Views are looked up here, so this relies on the layout from getLayoutId already being set
     * when initData runs.
     */
    override fun initData() {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setTransparent(this)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // A version name of 1.2.0 displays as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppInfo.getVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
