/*
 * Collects the junk once in initData and shows each file with its formatted size. The button
 * deletes exactly that collected list, then opens the result screen.
 */
package com.galnelor.ewfdf.judds

import android.os.Environment
import android.text.format.Formatter
import com.lorvono.media.trash.ResultActivity
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * Junk cleaning: lists the temporary, log and backup files on the shared storage and the files in
 * the app's caches; its button deletes them and opens the cleanup result with from_statu 2.
 */
class CleanActivity : ListScreenActivity() {
    private val junkEndings = listOf(".tmp", ".temp", ".log", ".bak")

    override fun initData() {
        // The shared-storage walk keeps names ending in the four suffixes in any letter case,
        // while the caches add every file. distinct drops a file that both walks reach, and isFile
        // drops matching directories.
        val junk = (Environment.getExternalStorageDirectory().walkTopDown()
            .filter { file -> junkEndings.any { file.name.lowercase().endsWith(it) } } +
            listOfNotNull(cacheDir, externalCacheDir).flatMap { it.walkTopDown() })
            .filter { it.isFile }.distinct().toList()
        showPage("垃圾清理", junk.map { "${it.name}  ${Formatter.formatFileSize(this, it.length())}" })
        showAction("立即清理 " + Formatter.formatFileSize(this, junk.sumOf { it.length() })) {
            junk.forEach(File::delete)
            startActivity<ResultActivity>("from_statu" to 2)
        }
    }
}
