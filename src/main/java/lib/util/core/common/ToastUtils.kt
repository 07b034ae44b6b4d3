/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package lib.util.core.common

import android.widget.Toast
import com.platform.app.context.AppContext

object ToastUtils {
    fun show(msg: String) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
