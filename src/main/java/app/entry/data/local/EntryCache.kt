/*
 * Stores the token and phone of a finished sign-in and reads the token back to decide whether a
 * session exists.
 */
package app.entry.data.local

import appkit.common.util.helper.SpUtils
import com.data.model.user.LoginResult

/** The signed-in session, kept in SpUtils. */
class EntryCache {

    fun saveLogin(result: LoginResult) {
        SpUtils.put(KEY_USER_TOKEN, result.token)
        SpUtils.put(KEY_USER_PHONE, result.phone)
    }

    /**
     * A stored empty token therefore counts as signed out.
     */
    fun isSignedIn(): Boolean = userToken().isNotEmpty()

    fun userToken(): String = SpUtils.getString(KEY_USER_TOKEN)

    companion object {
        const val KEY_USER_TOKEN = "user_token"
        const val KEY_USER_PHONE = "user_phone"
    }
}
