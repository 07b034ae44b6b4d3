/*
 * Shows the moods as a titled AlertDialog list. The tapped row's index selects the FeelItem from
 * items, so the listener gets the same object that was shown.
 */
package diarybook.feature.common.core

import android.app.AlertDialog
import android.content.Context
import com.js.clear.szwjgl.R

/**
 * Lists the moods; tapping one hands it to the listener and closes the dialog.
 */
class FeelDialog(private val context: Context) {
    private var listener: Listener? = null

    /**
     * The row labels are made from these names in this order, so reordering this list reorders the
     * rows and keeps them matched.
     */
    val items = listOf(
        FeelItem(R.mipmap.ic_feel_happy, "开心"),
        FeelItem(R.mipmap.ic_feel_calm, "平静"),
        FeelItem(R.mipmap.ic_feel_sad, "难过"),
        FeelItem(R.mipmap.ic_feel_angry, "生气")
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle("选择心情")
            .setItems(items.map { it.name }.toTypedArray()) { _, which -> listener?.onFeelPicked(items[which]) }
            .show()
    }

    interface Listener {
        fun onFeelPicked(bean: FeelItem)
    }
}
