/*
 * requestSms asks for a code for the phone, and login sends the phone and that code back; both
 * suspend and return an ApiResult.
 */
package network.remote.auth.api

import com.data.model.user.LoginResult
import network.result.common.model.ApiResult

/** Sign-in by SMS code. */
interface SignInApi {
    suspend fun requestSms(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any>

    suspend fun login(map: Map<String, Any>, phone: String, code: String): ApiResult<LoginResult>
}
