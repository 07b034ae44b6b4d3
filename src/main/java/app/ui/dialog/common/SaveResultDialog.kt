/*
 * Shows a save confirmation whose message depends on type, closable only by its button, which then
 * calls an optional OnCloseListener.
 */
package app.ui.dialog.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Tells that the picture was saved; type 1 is a picture saved to the album. */
class SaveResultDialog(context: Context, type: Int) : AlertDialog(context) {

    private var onCloseListener: OnCloseListener? = null

    init {
        setTitle("保存成功")
        setMessage(if (type == 1) "图片已保存到相册" else "已保存")
        setCancelable(false)
        setButton(DialogInterface.BUTTON_POSITIVE, "关闭") { dialog, _ ->
            dialog.dismiss()
            // The listener runs after dismiss and is skipped when none was set.
            onCloseListener?.onClose()
        }
    }

    fun setOnCloseListener(listener: OnCloseListener) {
        onCloseListener = listener
    }

    fun interface OnCloseListener {
        fun onClose()
    }
}
