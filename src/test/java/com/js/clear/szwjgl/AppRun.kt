/*
 * Walks the real app start under Robolectric with StubServer answering. It asserts nothing and
 * prints each screen's visible text, so its value is the printed log.
 */
package com.js.clear.szwjgl

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.home.main.page.MainActivity
import com.quararo.splash.ui.SplashActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import stubs.server.StubServer
import java.time.Duration

/**
 * The start: runs the app from SplashActivity as a user would (agree, wait 5 s, visit each tab)
 * and prints what each screen shows. Run it with `mvn test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Collects text depth-first: a view that is not VISIBLE drops its whole subtree, groups add
     * their children in order, and any TextView, buttons included, adds its trimmed text if that
     * text is not empty.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        else -> emptyList()
    }

    private fun print(screen: String, root: View) {
        // Prints one entry per screen: a header line, then the screen's texts joined by |.
        println("== $screen\n   " + texts(root).joinToString(" | "))
    }

    @Test
    fun start() {
        StubServer.start()
        // The phone's shared storage (Robolectric has none by default).
        ShadowEnvironment.addExternalDir("sdcard")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val privacy = ShadowAlertDialog.getLatestAlertDialog()
        print("SplashActivity: privacy dialog", privacy.window!!.decorView)
        // Agreeing and draining the looper let the splash go on; the 5 s of looper time then pass
        // before the next started activity is read and built as MainActivity.
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        print("SplashActivity", splash.window.decorView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The five tabs are selected in order, and each is idled so its content is drawn before
        // printing.
        for (tab in 0 until 5) {
            main.selectTab(tab)
            shadowOf(Looper.getMainLooper()).idle()
            print("MainActivity, tab ${tab + 1}", main.window.decorView)
        }
    }
}
