/*
 * Gathers every known media and file row, groups them by size and then by content hash, and marks
 * all but the first of each identical group as copies. The button asks for confirmation, deletes
 * the copies, then reruns initData to rebuild the page.
 */
package com.galnelor.ewfdf.judds

import com.dialog.delete.result.DeleteDialog
import com.media.scan.data.MediaItem
import com.media.scan.data.MediaRepository
import com.prompt.delete.confirm.DeleteConfirmDialog
import java.io.File
import java.security.MessageDigest

/**
 * Lists the files whose content equals an earlier file's (same size, then same MD5); its button
 * deletes those copies, keeping the first file of each group.
 */
class DuplicateFilesActivity : ListScreenActivity() {
    override fun initData() {
        val repository = MediaRepository.getInstance(this)
        val items = (repository.getPhotos() + repository.getVideos() + repository.getAudios() +
            (repository.getFiles(1) ?: emptyList())).distinctBy { it.path }
        val copies = items.groupBy { File(it.path).length() }.values.filter { it.size > 1 }
            .flatMap { sameSize -> sameSize.groupBy { md5(it) }.values.flatMap { it.drop(1) } }
        showPage("重复文件", copies.map { it.name })
        showAction("删除重复文件") {
            DeleteConfirmDialog.show(this, copies.size) {
                copies.forEach { repository.deleteMedia(it) }
                DeleteDialog(this).show()
                initData()
            }
        }
    }

    private fun md5(item: MediaItem): List<Byte> {
        val digest = MessageDigest.getInstance("MD5")
        File(item.path).forEachBlock { buffer, bytesRead -> digest.update(buffer, 0, bytesRead) }
        // Returned as a List because arrays compare by identity; equal lists let groupBy put files
        // with the same digest together.
        return digest.digest().toList()
    }
}
