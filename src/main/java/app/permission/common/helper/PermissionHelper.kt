package app.permission.common.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permissions: storage checks, a request that runs a block once everything asked for is
 * granted, and the app's settings page.
 */
object PermissionHelper {

    fun permissions(): Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun hasPermissions(permissions: Array<String>, context: Context): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    fun hasPermission(context: Context): Boolean = hasPermissions(permissions(), context)

    // Asks for the permissions that are missing; onGranted runs once all of them are held.
    fun requestPermissions(activity: Activity, vararg permissions: String, onGranted: () -> Unit) {
        if (hasPermissions(arrayOf(*permissions), activity)) {
            onGranted()
            return
        }
        val fragmentActivity = activity as? FragmentActivity ?: return
        fragmentActivity.supportFragmentManager.beginTransaction()
            .add(RequestFragment(arrayOf(*permissions), onGranted), "permission_request")
            .commitAllowingStateLoss()
    }

    fun runWhenGranted(activity: Activity, block: () -> Unit) {
        if (hasPermission(activity)) block()
    }

    fun openSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    /**
     * Headless fragment that makes the system request and removes itself with the answer.
     */
    class RequestFragment(
        private val permissions: Array<String> = emptyArray(),
        private val onGranted: (() -> Unit)? = null
    ) : Fragment() {
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (result.isNotEmpty() && result.values.all { it }) onGranted?.invoke()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (permissions.isEmpty()) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                launcher.launch(permissions)
            }
        }
    }
}
