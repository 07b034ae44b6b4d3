package com.galnelor.ewfdf.judds

class DuplicateFilesActivity : ListScreenActivity() {
    override fun initData() {
        showPage("重复文件", emptyList())
    }
}
