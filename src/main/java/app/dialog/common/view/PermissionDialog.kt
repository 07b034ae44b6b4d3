/*
 * Builds a two-button prompt whose message depends on type and whose confirm button calls back
 * through an optional Listener.
 */
package app.dialog.common.view

import android.app.AlertDialog
import android.content.Context

/**
 * Explains why a permission is needed before the app asks for it or sends the user to the
 * settings: type 1 is any permission granted on a settings page, 2 the camera.
 */
class PermissionDialog(context: Context, type: Int) : AlertDialog(context) {
    private var listener: Listener? = null

    init {
        setTitle("权限申请")
        setMessage(
            if (type == 2) "拍照需要使用相机权限，用于拍摄照片"
            else "需要在设置中授予相应权限后才能继续使用该功能"
        )
        // With no listener set, confirm only closes the dialog; setListener can come after this
        // because the click reads the field when it happens.
        setButton(BUTTON_POSITIVE, "去授权") { _, _ -> listener?.onConfirm() }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onConfirm()
    }
}
