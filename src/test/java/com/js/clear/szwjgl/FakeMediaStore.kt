/*
 * Keeps MediaStore rows in a map from Uri path to rows that lives in the companion object, so
 * every provider instance Robolectric builds and the static helpers see the same data. A test
 * calls install first, which empties the map, resets the id counter and registers the provider.
 * Until then, an insert through the ContentResolver does not reach this class. addFile writes a
 * real file and inserts its row through the resolver, so the row passes through insert, while
 * count reads the map directly without a cursor.
 */
package com.js.clear.szwjgl

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * In-memory MediaStore for tests: a provider for the "media" authority that keeps rows per Uri
 * path. query returns every row of that path with _id, _data and every column given (selection and projection are not applied), insert
 * adds a row with a fresh _id, delete removes rows matching "_data=?" or "_id=?".
 */
open class FakeMediaStore : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        // An unknown path gives a cursor with just the _id and _data columns and no rows.
        val list = rows[uri.path] ?: mutableListOf()
        val columns = linkedSetOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        // Columns are _id and _data, then each key in the order rows first show it. For example,
        // rows {_id, _data, title} and {_id, _data, size} give _id, _data, title, size, and the
        // first row reads null for size.
        list.forEach { columns.addAll(it.keys) }
        val cursor = MatrixCursor(columns.toTypedArray())
        list.forEach { row -> cursor.addRow(columns.map { row[it] }) }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids start at 1 after install and rise across all paths, so no two rows share one.
        val id = nextId++
        val row = mutableMapOf<String, Any?>(MediaStore.MediaColumns._ID to id)
        values?.keySet()?.forEach { row[it] = values.get(it) }
        // A Uri with no path throws here.
        rows.getOrPut(uri.path!!) { mutableListOf() }.add(row)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val list = rows[uri.path] ?: return 0
        // With no selection, every row of the path is removed and their number returned. Otherwise
        // the column is the trimmed text before "=", so "_data=?" compares _data.
        val column = selection?.substringBefore("=")?.trim() ?: return list.size.also { list.clear() }
        val value = selectionArgs?.firstOrNull()
        val before = list.size
        // Values are compared as strings, so a Long _id of 3 matches the argument "3". With no
        // argument the value is null, and rows lacking the column match.
        list.removeAll { it[column]?.toString() == value }
        return before - list.size
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        private val rows = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()
        private var nextId = 1L

        /** Registers a fresh, empty store for the "media" authority. */
        fun install() {
            rows.clear()
            nextId = 1L
            Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        }

        /** Rows currently kept under [uri]. */
        fun count(uri: Uri): Int = rows[uri.path]?.size ?: 0

        /** Writes a real file [name] in [dir] and inserts its row under [uri]. */
        fun addFile(dir: File, name: String, uri: Uri, bytes: ByteArray = ByteArray(64) { it.toByte() }): File {
            dir.mkdirs()
            val file = File(dir, name)
            file.writeBytes(bytes)
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                // DATE_ADDED is stored in seconds, as MediaStore keeps it.
                put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.MediaColumns.SIZE, file.length())
                put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(name))
            }
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver.insert(uri, values)
            return file
        }

        /**
         * Only the text after the last dot counts, lowercased, so "A.JPG" gives image/jpeg. A name
         * with no dot is matched as a whole, which nearly always gives application/octet-stream.
         */
        private fun mimeOf(name: String): String = when (name.substringAfterLast('.').lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
    }
}
