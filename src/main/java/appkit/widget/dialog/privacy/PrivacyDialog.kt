package appkit.widget.dialog.privacy

import android.app.Activity
import android.app.AlertDialog
import android.text.util.Linkify
import android.widget.TextView
import appkit.common.util.helper.SpUtils
import appkit.widget.dialog.privacy.listener.PrivacyCallback
import com.js.clear.szwjgl.R

object PrivacyDialog {

    private val agreementKeys = listOf(
        "privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement"
    )

    /** Shows the stored agreement links; only a button closes it. */
    fun show(activity: Activity, callback: PrivacyCallback) {
        val links = agreementKeys.map { SpUtils.getString(it) }.filter { it.isNotEmpty() }
        val text = TextView(activity).apply {
            val padding = (20 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
            text = (listOf(activity.getString(R.string.privacy_message)) + links).joinToString("\n\n")
            Linkify.addLinks(this, Linkify.WEB_URLS)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_title)
            .setView(text)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_agree) { _, _ -> callback.onAgree() }
            .setNegativeButton(R.string.privacy_disagree) { _, _ -> callback.onDisagree() }
            .show()
    }
}
