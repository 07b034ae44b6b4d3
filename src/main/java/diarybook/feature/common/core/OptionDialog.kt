/*
 * Shows two rows with no title. Row 0 calls onEdit and any other row calls onDelete, and a tap
 * does nothing if no listener was set.
 */
package diarybook.feature.common.core

import android.app.AlertDialog
import android.content.Context

/**
 * The menu of a saved diary: edit it or delete it.
 */
class OptionDialog(private val context: Context) {
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setItems(arrayOf("编辑", "删除")) { _, which ->
                if (which == 0) listener?.onEdit() else listener?.onDelete()
            }
            .show()
    }

    interface Listener {
        fun onEdit()
        fun onDelete()
    }
}
