/*
 * Posts a feedback bean with the stored session token and maps the answer to Result.
 */
package app.page.data.repository

import app.entry.data.local.EntryCache
import appkit.network.client.api.ApiClient
import com.model.request.bean.FeedbackBean
import core.network.api.result.Result

class FeedbackRepository(private val entryCache: EntryCache) {

    /** Sends the report with the signed-in session; Success carries the server's answer. */
    suspend fun getFeedback(bean: FeedbackBean): Result<String> = try {
        // The token is "" when no one is signed in, and it is still sent as the token header.
        val response = ApiClient(2).create().feedback(entryCache.userToken(), bean)
        if (response.code == 200 && response.data != null) Result.Success(response.data)
        else Result.Error(Exception(response.msg))
    } catch (e: Exception) {
        Result.Error(e)
    }
}
