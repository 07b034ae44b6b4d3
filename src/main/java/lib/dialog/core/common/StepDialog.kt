/*
 * A fixed title and message with one positive button that only dismisses; it passes nothing back,
 * so the caller just shows it.
 */
package lib.dialog.core.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Explains the two-picture mode of the picker: pick two photos, then go on. */
class StepDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle("选择两张照片")
        setMessage("请依次选择两张清晰的正脸照片，选好后点击“下一步”开始生成。")
        setButton(DialogInterface.BUTTON_POSITIVE, "知道了") { dialog, _ -> dialog.dismiss() }
    }
}
