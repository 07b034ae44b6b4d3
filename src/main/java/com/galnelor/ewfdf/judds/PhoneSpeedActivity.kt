package com.galnelor.ewfdf.judds

import com.lorvono.media.trash.ResultActivity
import org.jetbrains.anko.startActivity

/**
 * Phone speed-up: its button opens the cleanup result with from_statu 3.
 */
class PhoneSpeedActivity : ListScreenActivity() {
    override fun initData() {
        showPage("手机加速", emptyList())
        showAction("一键加速") {
            startActivity<ResultActivity>("from_statu" to 3)
        }
    }
}
