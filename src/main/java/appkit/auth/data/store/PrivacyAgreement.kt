/*
 * Persists the privacy-agreement answer in SpUtils; it reads false until setAgreed(true) is
 * called.
 */
package appkit.auth.data.store

import appkit.common.util.helper.SpUtils

/** Whether the user agreed to the privacy agreements. */
object PrivacyAgreement {
    private const val KEY_AGREED = "privacy_agreed"

    fun isAgreed(): Boolean = SpUtils.getBoolean(KEY_AGREED)

    fun setAgreed(agreed: Boolean) {
        SpUtils.put(KEY_AGREED, agreed)
    }
}
