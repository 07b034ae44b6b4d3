/*
 * Receives the answer of PrivacyDialog: one of the two methods per button tap.
 */
package appkit.widget.dialog.privacy.listener

interface PrivacyCallback {
    fun onAgree()

    fun onDisagree()
}
