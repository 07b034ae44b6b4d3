/*
 * Shows a fixed success message whose only button dismisses the dialog; DuplicateFilesActivity
 * shows it after deleting.
 */
package com.dialog.delete.result

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Tells that the selected files were deleted.
 */
class DeleteDialog(ctx: Context) : AlertDialog(ctx) {
    init {
        setMessage("删除成功")
        setButton(DialogInterface.BUTTON_POSITIVE, "确定") { dialog, _ -> dialog.dismiss() }
    }
}
