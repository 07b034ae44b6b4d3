/*
 * Builds its own ListView once in init and sets it as the dialog content. The rows are labelled
 * from ages, so a row position indexes ages directly.
 */
package lib.dialog.core.common

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView

/** Lists the target ages; tapping one hands it to the listener and closes the dialog. */
class AgeSelectDialog(context: Context) : AlertDialog(context) {

    private var listener: Listener? = null

    private val ages = listOf(10, 20, 30, 40, 50, 60, 70, 80)

    init {
        setTitle("选择目标年龄")
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, ages.map { "${it}岁" })
        // For example, position 2 gives 30. The listener runs before dismiss, and with no listener
        // the tap only closes the dialog.
        list.setOnItemClickListener { _, _, position, _ ->
            listener?.onSelected(ages[position])
            dismiss()
        }
        setView(list)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelected(age: Int)
    }
}
