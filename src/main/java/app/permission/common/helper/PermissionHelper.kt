/*
 * Checks runtime permissions against a context, asks for missing ones through PermissionRequest
 * and opens the app's settings page; hasPermission and runWhenGranted always use the two storage
 * permissions from permissions().
 */
package app.permission.common.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import lib.permission.core.PermissionRequest

/**
 * Runtime permissions: storage checks, a request that runs a block once everything asked for is
 * granted, and the app's settings page.
 */
object PermissionHelper {

    fun permissions(): Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * all is true for an empty array, so asking about no permissions counts as granted.
     */
    fun hasPermissions(permissions: Array<String>, context: Context): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    fun hasPermission(context: Context): Boolean = hasPermissions(permissions(), context)

    // Asks for the permissions that are missing; onGranted runs once all of them are held.
    fun requestPermissions(activity: Activity, vararg permissions: String, onGranted: () -> Unit) {
        // When everything is held, no prompt is shown and onGranted runs at once on the calling
        // thread.
        if (hasPermissions(arrayOf(*permissions), activity)) {
            onGranted()
            return
        }
        // Other activities get no prompt, and onGranted never runs.
        val componentActivity = activity as? ComponentActivity ?: return
        // The answer arrives later; if any permission is refused, nothing is called.
        PermissionRequest(componentActivity).request(*permissions)
            .all { it.granted }
            .subscribe { granted -> if (granted) onGranted() }
    }

    fun runWhenGranted(activity: Activity, block: () -> Unit) {
        // Never prompts; without the storage permissions the block is simply skipped.
        if (hasPermission(activity)) block()
    }

    fun openSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI carrying this app's name opens the details screen of this app.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
