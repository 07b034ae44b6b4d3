/*
 * Shows a modal agreement dialog whose message ends in tappable agreement names and whose two
 * buttons report the choice to a PrivacyCallback.
 */
package appkit.widget.dialog.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import appkit.common.util.helper.SpUtils
import appkit.widget.dialog.privacy.listener.PrivacyCallback
import com.js.clear.szwjgl.R

object PrivacyDialog {

    /**
     * Each pair is the SpUtils key holding an agreement's URL and the name shown for it.
     */
    private val agreements = listOf(
        "privacy_agreement" to "《隐私政策》", "user_agreement" to "《用户协议》",
        "sdk_list_agreement" to "《第三方SDK清单》", "detailed_list_agreement" to "《个人信息收集清单》"
    )

    /**
     * Names the agreements, each a link to the URL stored under its key when it is tapped (the
     * list may arrive after the dialog opened); only a button closes it.
     */
    fun show(activity: Activity, callback: PrivacyCallback) {
        val message = SpannableStringBuilder(activity.getString(R.string.privacy_message)).append("\n\n")
        agreements.forEach { (key, name) ->
            message.append(name, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Read at tap time; with no URL stored the tap does nothing.
                    val url = SpUtils.getString(key)
                    if (url.isNotEmpty()) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val text = TextView(activity).apply {
            // 20dp in pixels, e.g. 60px at density 3; with no bottom padding the text runs down to
            // the button row.
            val padding = (20 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
            text = message
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // Not cancelable, so back or an outside tap cannot close it; either button closes it and
        // then calls its callback.
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_title)
            .setView(text)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_agree) { _, _ -> callback.onAgree() }
            .setNegativeButton(R.string.privacy_disagree) { _, _ -> callback.onDisagree() }
            .show()
    }
}
