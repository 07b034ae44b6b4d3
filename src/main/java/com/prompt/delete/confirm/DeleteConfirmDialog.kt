/*
 * Builds and shows the dialog in one call, with the count in its message; the cancel button has no
 * listener and only closes the dialog.
 */
package com.prompt.delete.confirm

import android.app.Activity
import android.app.AlertDialog

/**
 * Asks before deleting; onConfirm runs only on the delete button.
 */
object DeleteConfirmDialog {
    fun show(activity: Activity, count: Int, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage("确定删除${count}个文件吗？")
            .setPositiveButton("删除") { _, _ -> onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
