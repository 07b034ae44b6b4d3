// Stand-in for the runtime-permission library: asks the system through the activity's result registry.
package lib.permission.core

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import io.reactivex.Observable

class PermissionRequest(private val activity: ComponentActivity) {

    /** Asks for [permissions] at once and emits one [Permission] per name once the user answered. */
    fun request(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val key = "permission_request_${System.nanoTime()}"
        val launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            permissions.forEach { name ->
                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, name)
                emitter.onNext(Permission(name, result[name] == true, shouldShow))
            }
            emitter.onComplete()
        }
        emitter.setCancellable { launcher.unregister() }
        launcher.launch(arrayOf(*permissions))
    }
}
