/*
 * Converts between path strings and file Uris, decodes a file into a Bitmap and writes a Bitmap
 * out as a JPEG file.
 */
package app.util.common.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import java.io.File

/** Paths, file Uris and bitmap files of the cartoon screens. */
object ImageFiles {

    /** A file:// Uri for a path (or the Uri itself when [path] already is a file:// Uri). */
    fun toFileUri(path: String?): Uri? {
        val filePath = toFilePath(path) ?: return null
        return Uri.fromFile(File(filePath))
    }

    /** The plain file path of a path or a file:// Uri string. */
    fun toFilePath(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        return if (path.startsWith("file://")) Uri.parse(path).path else path
    }

    fun decodeFile(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        // Null also comes back when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path)
    }

    /**
     * Writes [bitmap] as a JPEG under the app's pictures folder and returns the file's path; with
     * no bitmap nothing is written and the path is empty.
     */
    fun saveToFile(bitmap: Bitmap?, context: Context): String {
        if (bitmap == null) return ""
        // Falls back to internal storage when external storage is not available.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "cartoon_${System.currentTimeMillis()}.jpg")
        // Quality 100; use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
