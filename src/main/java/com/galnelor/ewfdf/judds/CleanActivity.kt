package com.galnelor.ewfdf.judds

import com.lorvono.media.trash.ResultActivity
import org.jetbrains.anko.startActivity

/**
 * Junk cleaning: its button opens the cleanup result with from_statu 2.
 */
class CleanActivity : ListScreenActivity() {
    override fun initData() {
        showPage("垃圾清理", emptyList())
        showAction("立即清理") {
            startActivity<ResultActivity>("from_statu" to 2)
        }
    }
}
