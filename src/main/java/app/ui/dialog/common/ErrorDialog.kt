/*
 * Shows a fixed failure message with one button that only closes it.
 */
package app.ui.dialog.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Tells that the picture could not be processed. */
class ErrorDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle("处理失败")
        setMessage("图片处理失败，请检查网络后重试")
        setButton(DialogInterface.BUTTON_POSITIVE, "确定") { dialog, _ -> dialog.dismiss() }
    }
}
