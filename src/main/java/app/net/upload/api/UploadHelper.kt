/*
 * Runs the cartoon request off the main thread and reports the outcome through UploadListener.
 */
package app.net.upload.api

import appkit.network.client.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UploadHelper {

    /**
     * Sends the Base64 picture to the cartoon service with the style to draw it in, on an IO
     * thread. The listener is called on that thread: onSuccess with the result as Base64 text,
     * onFail on a refusal or a network error. [mask] "" means the whole picture, [faceIndex] -1
     * every face.
     */
    fun upload(
        imageType: Int,
        image: String,
        mask: String,
        style: String,
        faceIndex: Int,
        extra: String,
        listener: UploadListener
    ) {
        // A new scope per call; nothing here keeps or cancels the job, so the listener can fire
        // after the calling screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val result = try {
                val response = ApiClient(2).create().cartoon(imageType, image, mask, style, faceIndex, extra)
                // Any code other than 200, or a 200 with no data, gives null and so onFail.
                if (response.code == 200) response.data?.image else null
            } catch (e: Exception) {
                null
            }
            if (result != null) listener.onSuccess(result) else listener.onFail()
        }
    }
}
