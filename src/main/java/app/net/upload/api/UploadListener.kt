/*
 * Exactly one of these is called per UploadHelper.upload, on its IO thread.
 */
package app.net.upload.api

interface UploadListener {
    /** [path] is the converted picture as Base64 text. */
    fun onSuccess(path: String?)

    fun onFail()
}
