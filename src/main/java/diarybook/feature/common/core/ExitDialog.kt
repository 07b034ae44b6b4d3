/*
 * Builds a new dialog on each show from the stored listener. The cancel button only closes the
 * dialog, and the confirm button calls onConfirm if a listener was set.
 */
package diarybook.feature.common.core

import android.app.AlertDialog
import android.content.Context

/**
 * Asks before leaving a diary with unsaved input; "退出" runs the listener.
 */
class ExitDialog(private val context: Context) {
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setMessage("日记还没有保存，确定退出吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("退出") { _, _ -> listener?.onConfirm() }
            .show()
    }

    interface Listener {
        fun onConfirm()
    }
}
