/*
 * Shows a centred spinner with a fixed caption in a plain Dialog.
 */
package app.net.upload.api

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The loading dialog shown while a picture is being processed; it cannot be cancelled. */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        // These are raw pixels, not dp, so the padding looks smaller on denser screens.
        content.setPadding(48, 48, 48, 48)
        content.addView(ProgressBar(context))
        content.addView(TextView(context).apply { text = "正在生成中…" })
        setContentView(content)
        // Back cannot close it, so the code that shows it must dismiss it.
        setCancelable(false)
    }
}
