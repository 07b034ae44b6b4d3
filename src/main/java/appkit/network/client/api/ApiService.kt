/*
 * Declares the backend calls as Retrofit suspend functions, each returning ApiResponse around one
 * of the data classes below; paths have no leading slash, so they resolve under the base URL's
 * path.
 */
package appkit.network.client.api

import com.data.model.user.LoginResult
import com.model.request.bean.FeedbackBean
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiService {

    @GET("api/agreement/list")
    suspend fun getAgreementList(): ApiResponse<List<AgreementItem?>>

    /**
     * Form-encoded, with the whole form taken from the map and the imei sent as a header.
     */
    @FormUrlEncoded
    @POST("api/token")
    suspend fun getToken(@FieldMap params: Map<String, String>, @Header("imei") imei: String): ApiResponse<TokenData>

    /**
     * Headers are a map of strings, so callers turn other values into text first.
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun requestSms(
        @HeaderMap headers: Map<String, String>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("api/user/login")
    suspend fun login(
        @HeaderMap headers: Map<String, String>,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): ApiResponse<LoginResult>

    /**
     * Not form-encoded: the Gson converter writes the bean as JSON, and the token goes as a
     * header.
     */
    @POST("api/feedback")
    suspend fun feedback(@Header("token") token: String, @Body bean: FeedbackBean): ApiResponse<String>

    @FormUrlEncoded
    @POST("api/cartoon")
    suspend fun cartoon(
        @Field("type") type: Int,
        @Field("image") image: String,
        @Field("mask") mask: String,
        @Field("style") style: String,
        @Field("faceIndex") faceIndex: Int,
        @Field("extra") extra: String
    ): ApiResponse<CartoonData>
}

/** The backend's answer: code 200 on success, otherwise msg says why. */
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)

data class AgreementItem(val protocolType: Int, val protocolUrl: String)

data class TokenData(val token: String)

data class CartoonData(val image: String)
