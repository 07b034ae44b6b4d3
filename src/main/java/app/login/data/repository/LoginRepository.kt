/*
 * Implements the sign-in API over ApiService: each call builds a new client, turns header values
 * into strings and maps the answer to ApiResult, while saving a session goes to EntryCache.
 */
package app.login.data.repository

import app.entry.data.local.EntryCache
import appkit.network.client.api.ApiClient
import appkit.network.client.api.ApiResponse
import com.data.model.user.LoginResult
import network.remote.auth.api.SignInApi
import network.result.common.model.ApiResult

class LoginRepository(private val entryCache: EntryCache) : SignInApi {

    override suspend fun requestSms(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any> =
        call { ApiClient(2).create().requestSms(headers.asText(), phone, from) }

    override suspend fun login(map: Map<String, Any>, phone: String, code: String): ApiResult<LoginResult> =
        call { ApiClient(2).create().login(map.asText(), phone, code) }

    /** Keeps the session of a finished sign-in. */
    fun saveLogin(result: LoginResult) = entryCache.saveLogin(result)

    /**
     * HeaderMap takes String values here, so each value goes through toString, e.g. an Int 2
     * becomes "2".
     */
    private fun Map<String, Any>.asText(): Map<String, String> = mapValues { it.value.toString() }

    /** Code 200 with data is Success; any other answer fails with the server's msg. */
    private suspend fun <T : Any> call(request: suspend () -> ApiResponse<T>): ApiResult<T> = try {
        val response = request()
        // A code of 200 with null data also fails, carrying msg, which may itself be null.
        if (response.code == 200 && response.data != null) ApiResult.Success(response.data)
        else ApiResult.Failure(Exception(response.msg))
    } catch (e: Exception) {
        // Network and parsing errors end up as Failure too, so callers never get the exception
        // thrown.
        ApiResult.Failure(e)
    }
}
