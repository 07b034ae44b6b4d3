package com.galnelor.ewfdf.judds

import com.media.scan.data.MediaRepository

/**
 * Lists the documents.
 */
class FileListActivity : ListScreenActivity() {
    override fun initData() {
        showPage("文档", MediaRepository.getInstance(this).getFiles(0)?.map { it.name } ?: emptyList())
    }
}
