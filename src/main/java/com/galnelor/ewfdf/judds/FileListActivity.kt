/*
 * Shows document files only (getFiles type 0), and treats a missing cursor as an empty list.
 */
package com.galnelor.ewfdf.judds

import com.media.scan.data.MediaRepository

/**
 * Lists the documents; a tapped document can be deleted.
 */
class FileListActivity : ListScreenActivity() {
    override fun initData() {
        showMediaPage("文档") { MediaRepository.getInstance(this).getFiles(0) ?: emptyList() }
    }
}
