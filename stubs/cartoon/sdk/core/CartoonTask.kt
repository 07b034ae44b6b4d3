// Stand-in for the cartoon SDK's task: copies a picture into a compressed JPEG file.
package cartoon.sdk.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Decodes the picture at [uri] and writes it as a JPEG in the cache folder on a worker thread.
 * The mode is the compression level: JPEG quality 100 - 10 * mode.
 */
class CartoonTask private constructor(private val context: Context, private val uri: Uri?) {

    private var mode = 0

    fun setMode(mode: Int): CartoonTask {
        this.mode = mode
        return this
    }

    /** onStart runs on the calling thread; onSuccess or onError on the worker thread. */
    fun subscribe(callback: CartoonCallback) {
        callback.onStart()
        Thread {
            val file = try {
                compress()
            } catch (e: Exception) {
                callback.onError(e)
                return@Thread
            }
            callback.onSuccess(file)
        }.start()
    }

    private fun compress(): File {
        val source = uri ?: throw IOException("no picture")
        val bitmap = open(source).use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("cannot decode $source")
        val out = File(context.cacheDir, "cartoon_${System.nanoTime()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, (100 - 10 * mode).coerceIn(10, 100), it) }
        return out
    }

    private fun open(source: Uri): InputStream =
        if (source.scheme == "file") FileInputStream(source.path!!)
        else context.contentResolver.openInputStream(source) ?: throw IOException("cannot open $source")

    companion object {
        fun create(context: Context, uri: Uri?): CartoonTask = CartoonTask(context, uri)
    }
}
