/*
 * Loads every installed app's label and icon into two lists, a vertical one of checked titles and
 * a horizontal one of icons, then starts a two-second timer. When the timer fires, the runnable
 * opens ResultActivity, sets result 301 and finishes; 301 is the code CoolingFragment waits for.
 * Leaving earlier destroys the activity, removes the timer and returns the default cancelled
 * result.
 */
package com.jalmetec.rfvss.cooling

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.core.base.AppItem
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R

/**
 * Cooling in progress: lists the installed apps and their icons, then, after a short pause,
 * opens the cooling result with type 1 and returns 301 to the caller.
 */
class CoolingDoneActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val finishCooling = Runnable {
        startActivity(Intent(this, ResultActivity::class.java).putExtra("type", 1))
        // setResult must come before finish for the caller to receive 301.
        setResult(301)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_cooling_done

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        val apps = packageManager.getInstalledApplications(0)
        val titles = mutableListOf<AppItem>()
        val icons = mutableListOf<Drawable>()
        apps.forEach {
            // Every app, system apps included, is marked checked, so each row shows its checked
            // icon; titles and icons are filled in the same order.
            titles.add(AppItem(it.loadLabel(packageManager).toString(), true))
            icons.add(it.loadIcon(packageManager))
        }
        findViewById<RecyclerView>(R.id.rv_apps).apply {
            layoutManager = LinearLayoutManager(this@CoolingDoneActivity)
            adapter = CoolingAppAdapter(this@CoolingDoneActivity).apply { setNewData(titles) }
        }
        findViewById<RecyclerView>(R.id.rv_icons).apply {
            layoutManager = LinearLayoutManager(this@CoolingDoneActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = DrawableAdapter(this@CoolingDoneActivity).apply { setNewData(icons) }
        }
        handler.postDelayed(finishCooling, 2000)
    }

    override fun onDestroyHook() {
        handler.removeCallbacks(finishCooling)
    }
}
