/*
 * Runs an SMS-code sign-in. getSMS and login each call SignInApi on the IO dispatcher, then
 * publish a Success value to sessionData or loginResult, or a Failure's exception message to
 * errorMessage.
 */
package com.app.ui.login

import androidx.lifecycle.MutableLiveData
import com.common.base.viewmodel.BaseViewModel
import com.data.model.user.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.remote.auth.api.SignInApi
import network.result.common.model.ApiResult

class LoginViewModel(private val api: SignInApi) : BaseViewModel() {

    val sessionData = MutableLiveData<Any>()
    val loginResult = MutableLiveData<LoginResult>()
    /**
     * Both requests write here, so an observer can't tell which call failed.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * 请求短信
     */
    fun getSMS(headers: Map<String, Any>, phone: String, from: String) = launch {
        // withContext runs the call on IO and resumes on the launching coroutine's context, where
        // the LiveData writes below happen.
        val result = withContext(Dispatchers.IO) {
            api.requestSms(headers, phone, from)
        }
        // A result that is neither Success nor Failure leaves all three LiveData unchanged.
        if (result is ApiResult.Success) {
            this@LoginViewModel.sessionData.value = result.value
        } else if (result is ApiResult.Failure) {
            errorMessage.value = result.exception.message
        }
    }

    /**
     * 登录
     */
    fun login(map: Map<String, Any>, phone: String, code: String) = launch {
        val result = withContext(Dispatchers.IO) {
            api.login(map, phone, code)
        }
        if (result is ApiResult.Success) {
            loginResult.value = result.value
        } else if (result is ApiResult.Failure) {
            errorMessage.value = result.exception.message
        }
    }
}
