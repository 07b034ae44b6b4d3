/*
 * Holds either a value or an error, and callers branch on it with when.
 */
package core.network.api.result

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val exception: Throwable) : Result<Nothing>()
}
