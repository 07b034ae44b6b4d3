/*
 * Turns a file into one line of Base64 text, and Base64 text back into a file in the cache folder.
 */
package app.util.common.tools

import android.util.Base64
import com.platform.app.context.AppContext
import java.io.File

/** Moves pictures between files and the Base64 text the cartoon service exchanges. */
object PathUtils {

    /** The bytes of the file at [filePath] as Base64 text ("" without a path). */
    fun encodePath(filePath: String?): String {
        if (filePath.isNullOrEmpty()) return ""
        // The whole file is read into memory; NO_WRAP keeps the text free of line breaks.
        return Base64.encodeToString(File(filePath).readBytes(), Base64.NO_WRAP)
    }

    /** Writes the bytes of [base64] to a new file in the cache folder and returns its path. */
    fun resolvePath(base64: String?): String? {
        if (base64.isNullOrEmpty()) return null
        // Each call writes its own file named from nanoTime; the returned path is the only handle
        // to it.
        val file = File(AppContext.getContext().cacheDir, "cartoon_result_${System.nanoTime()}.jpg")
        file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
        return file.absolutePath
    }
}
