// Stand-in for the cartoon SDK's callback: the stages of one compression task.
package cartoon.sdk.core

import java.io.File

interface CartoonCallback {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(throwable: Throwable?)
}
