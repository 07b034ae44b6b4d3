/*
 * Changes window and decor view flags: setLightMode calls setTransparent first and then changes
 * only the light-status-bar bit, and fitTopLayout moves a top view's content below the bar once
 * content draws behind it.
 */
package app.ui.clicks.helpers

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers: a transparent bar drawn over the content, and a top layout padded by the
 * bar's height so it stays below it; a fixed-height layout grows by the same amount.
 */
object StatusBarUtil {

    fun fitTopLayout(activity: Activity, view: View?) {
        if (view == null) return
        // Where the system dimen status_bar_height cannot be found, the height is 0 and the view
        // is left as it was.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and stay, e.g.
        // 56px with a 24px bar becomes 80px.
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        // Each call adds the bar height again, so call it once per view.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun setTransparent(activity: Activity) {
        val window = activity.window
        // Both the cleared translucent flag and the bar-background flag are needed for
        // statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // OR keeps the flags already set; LAYOUT_FULLSCREEN lets the content extend under the bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    // Light mode draws dark status bar icons, for light backgrounds.
    fun setLightMode(activity: Activity, light: Boolean = true) {
        setTransparent(activity)
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clearing only this bit leaves the flags set by setTransparent in place.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
