/*
 * Pairs a file path with its collection Uri; name is recomputed from the path on each read, and
 * isSelected starts false.
 */
package com.media.scan.data

import android.net.Uri
import java.io.File

/**
 * One media file: its path on disk and the MediaStore collection its row lives in.
 */
class MediaItem(val path: String, val uri: Uri) {
    var isSelected: Boolean = false

    val name: String
        get() = File(path).name
}
