/*
 * Reads the app's own version name from the package manager.
 */
package app.ui.clicks.helpers

import com.platform.app.context.AppContext

object AppInfo {
    // The versionName of the app's own package.
    fun getVersionName(): String {
        val context = AppContext.getContext()
        // A null versionName becomes "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
