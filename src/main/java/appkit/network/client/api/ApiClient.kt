/*
 * Builds a Retrofit ApiService with Gson conversion against the URL in the api_base_url string
 * resource.
 */
package appkit.network.client.api

import com.js.clear.szwjgl.R
import com.platform.app.context.AppContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend service. [hostType] names the backend a caller talks to; the app has one,
 * at the string setting api_base_url.
 */
class ApiClient(private val hostType: Int) {

    fun create(): ApiService = retrofit.create(ApiService::class.java)

    /**
     * A getter, so every create builds a new Retrofit; Retrofit needs the base URL to end in "/"
     * for the relative paths in ApiService.
     */
    private val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(AppContext.getContext().getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
