package com.ralmeren.edfsg.ghvdc

import com.galnelor.ewfdf.judds.ListScreenActivity

class WarningActivity : ListScreenActivity() {
    override fun initData() {
        showPage("安全提醒", emptyList())
    }
}
