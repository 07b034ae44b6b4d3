/*
 * Every read goes through query, which returns one collection's rows newest first and keeps only
 * paths that still exist on disk. The typed getters turn a missing cursor into an empty list,
 * while getFiles passes it on as null. deleteMedia removes the file, then the MediaStore row with
 * that path in the item's collection.
 */
package com.media.scan.data

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Reads media files from MediaStore through the ContentResolver and deletes them from disk and
 * from MediaStore.
 */
class MediaRepository private constructor(private val context: Context) {

    fun getPhotos(): List<MediaItem> = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ?: emptyList()

    fun getVideos(): List<MediaItem> = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ?: emptyList()

    fun getAudios(): List<MediaItem> = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ?: emptyList()

    /**
     * Type 0 keeps the documents among all files; any other type keeps every file. Null when the
     * provider gives no cursor.
     */
    fun getFiles(type: Int): List<MediaItem>? {
        val files = query(MediaStore.Files.getContentUri("external")) ?: return null
        if (type != 0) return files
        // The part after the last dot is lowercased, so "/x/Report.DOCX" matches "docx"; a path
        // without a dot yields the whole path rather than an extension.
        return files.filter { it.path.substringAfterLast('.').lowercase() in DOCUMENTS }
    }

    /** Deletes the file and its MediaStore row; false when the file stays on disk. */
    fun deleteMedia(item: MediaItem): Boolean {
        val file = File(item.path)
        // A missing file is not an error: its row is still removed and the call returns true.
        if (file.exists() && !file.delete()) {
            return false
        }
        context.contentResolver.delete(item.uri, "${MediaStore.MediaColumns.DATA}=?", arrayOf(item.path))
        return true
    }

    // Rows whose file is gone from disk are skipped.
    private fun query(uri: Uri): List<MediaItem>? {
        val cursor = context.contentResolver.query(
            uri, null, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        ) ?: return null
        val items = mutableListOf<MediaItem>()
        cursor.use {
            // Throws when the provider has no DATA column, because every item needs its path.
            val dataIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            while (it.moveToNext()) {
                val path = it.getString(dataIndex) ?: continue
                if (File(path).exists()) {
                    items.add(MediaItem(path, uri))
                }
            }
        }
        return items
    }

    companion object {
        private val DOCUMENTS = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")

        // The repository holds no state, so each call wraps the current application context.
        fun getInstance(ctx: Context): MediaRepository = MediaRepository(ctx.applicationContext)
    }
}
