/*
 * Gives an install-wide random id, creating and storing it on the first call.
 */
package appkit.common.util.helper

import java.util.UUID

object DeviceInfo {
    private const val KEY_DEVICE_ID = "device_id"

    /** A random id made on first use and kept in SpUtils, so it stays the same for this install. */
    fun getUniqueDeviceId(): String {
        val saved = SpUtils.getString(KEY_DEVICE_ID)
        // Clearing the app's data removes the stored id, and the next call makes a new one.
        if (saved.isNotEmpty()) return saved
        val id = UUID.randomUUID().toString()
        SpUtils.put(KEY_DEVICE_ID, id)
        return id
    }
}
