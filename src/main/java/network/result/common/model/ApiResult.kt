/*
 * Holds either a value or the exception of a failed call, matched with when.
 */
package network.result.common.model

sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()

    data class Failure(val exception: Throwable) : ApiResult<Nothing>()
}
