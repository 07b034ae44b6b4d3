/*
 * Wraps one private preferences file named sp_app under the app context; every call looks the file
 * up again, and missing keys read as "", false or 0.
 */
package appkit.common.util.helper

import android.content.Context
import android.content.SharedPreferences
import com.platform.app.context.AppContext

/**
 * The app's key-value store (one SharedPreferences file).
 */
object SpUtils {
    private fun sp(): SharedPreferences =
        AppContext.getContext().getSharedPreferences("sp_app", Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background; a null value removes the key, so getString then
     * gives "".
     */
    fun put(key: String, value: String?) = sp().edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = sp().edit().putInt(key, value).apply()

    // "" when the key is absent.
    fun getString(key: String): String = sp().getString(key, null) ?: ""

    fun getBoolean(key: String): Boolean = sp().getBoolean(key, false)

    fun getInt(key: String): Int = sp().getInt(key, 0)
}
