/*
 * Builds a two-line reminder page from the current storage use and phone temperature, and each
 * line gains a suggestion once its threshold is reached.
 */
package com.ralmeren.edfsg.ghvdc

import app.device.core.state.TemperatureManager
import com.fdhdg.fjfhdffd.app.StorageInfo
import com.galnelor.ewfdf.judds.ListScreenActivity

/**
 * Reminders: the storage in use (clean at 80 % or more) and the phone temperature (cool at 35°
 * or more).
 */
class WarningActivity : ListScreenActivity() {
    override fun initData() {
        // The used share becomes a whole, truncated percent: with a total of 64 and 16 free, (64 -
        // 16) * 100 / 64 gives 75.
        val used = ((StorageInfo.getTotalStorage() - StorageInfo.getFreeStorage()) * 100 / StorageInfo.getTotalStorage()).toInt()
        val temperature = TemperatureManager.getInstance().getTemperature().toInt()
        showPage("安全提醒", listOf(
            "存储空间已使用$used%" + if (used >= 80) "，建议清理" else "",
            "手机温度$temperature°" + if (temperature >= 35) "，建议降温" else ""
        ))
    }
}
