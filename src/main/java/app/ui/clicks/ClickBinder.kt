/*
 * Routes a view's clicks to Listener callbacks, forwarding the first click and dropping any others
 * inside a fixed window.
 */
package app.ui.clicks

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickBinder {

    private var listener: Listener? = null

    fun bindDebouncedClick(view: View, onEvent: Listener) {
        // Taps at 0s, 1s and 2.5s call onClick twice, because the 1s tap falls inside the first
        // two-second window.
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onEvent.onClick() }
    }

    fun bindFastClick(view: View, onEvent: Listener) {
        RxView.clicks(view)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe { onEvent.onClick() }
    }

    fun interface Listener {
        fun onClick()
    }
}
