/*
 * Collects the third-party apps once and shows their labels. The button asks ActivityManager to
 * end each app's background processes, then opens the result screen.
 */
package com.galnelor.ewfdf.judds

import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import com.lorvono.media.trash.ResultActivity
import org.jetbrains.anko.startActivity

/**
 * Phone speed-up: lists the installed apps other than this one and the system's; its button ends
 * their background processes and opens the cleanup result with from_statu 3.
 */
class PhoneSpeedActivity : ListScreenActivity() {
    override fun initData() {
        val apps = packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != packageName }
        showPage("手机加速", apps.map { it.loadLabel(packageManager).toString() })
        showAction("一键加速") {
            val manager = getSystemService(ActivityManager::class.java)
            apps.forEach { manager.killBackgroundProcesses(it.packageName) }
            startActivity<ResultActivity>("from_statu" to 3)
        }
    }
}
