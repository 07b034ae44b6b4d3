/*
 * Shows three fixed labels in an AlertDialog list and passes the DiaryImage at the tapped row's
 * index to the listener, if one is set.
 */
package diarybook.feature.common.core

import android.app.AlertDialog
import android.content.Context
import com.js.clear.szwjgl.R

/**
 * Lists the built-in diary pictures; tapping one hands it to the listener and closes the dialog.
 */
class ImagePickerDialog(private val context: Context) {
    private var listener: Listener? = null

    /**
     * The labels are a separate array, so this list must keep their length and order: tapping row
     * 2 hands over images[1].
     */
    val images = listOf(
        DiaryImage(R.mipmap.ic_diary_pic_1),
        DiaryImage(R.mipmap.ic_diary_pic_2),
        DiaryImage(R.mipmap.ic_diary_pic_3)
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle("选择图片")
            .setItems(arrayOf("图片一", "图片二", "图片三")) { _, which -> listener?.onImagePicked(images[which]) }
            .show()
    }

    interface Listener {
        fun onImagePicked(bean: DiaryImage)
    }
}
