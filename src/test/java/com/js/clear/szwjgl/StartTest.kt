/*
 * Runs the app's start path under Robolectric against the local stub server, which setUp starts
 * before each test. It covers the splash screen's privacy dialog, the agreement links and login
 * token stored in SpUtils, the channel that fixes those links, and MainActivity's tabs. Network
 * answers arrive on other threads while Robolectric's main looper stays paused, so tests poll with
 * waitUntil, which runs due main-thread tasks between checks. Agreeing starts Koin, which tearDown
 * stops so the next test begins without it.
 */
package com.js.clear.szwjgl

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.TextView
import android.view.KeyEvent
import appkit.auth.data.store.PrivacyAgreement
import appkit.common.util.helper.SpUtils
import com.bellaro.convert.ConvertFragment
import com.home.main.page.MainActivity
import com.jalmetec.rfvss.cooling.CoolingFragment
import com.platform.app.context.AppContext
import com.quararo.splash.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.galnelor.ewfdf.judds.HomeFragment as CleanHomeFragment
import com.quararo.home.cartoon.ui.HomeFragment as CartoonHomeFragment

/** Polls [condition] for up to 30 s, running the main looper's due tasks between polls. */
internal fun waitUntil(condition: () -> Boolean) {
    // 600 polls with a 50 ms sleep give about 30 s. Idling first lets main-thread callbacks posted
    // by background work run before each check.
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    fail("condition not met in 30 s")
}

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = StubServer.start()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Returns the most recent dialog shown, cast to AlertDialog. With no dialog shown, the cast
     * throws.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun firstStartAgreeStoresConsentAgreementsTokenAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With no stored consent, the first start opens the dialog.
        assertTrue(privacyDialog().isShowing)
        val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")
        // Waits until all four agreement keys hold a URL from the server's list.
        waitUntil { keys.all { SpUtils.getString(it).isNotEmpty() } }
        // The dialog's links read the list that arrived after it opened.
        val text = privacyDialog().findViewById<FrameLayout>(android.R.id.custom).getChildAt(0) as TextView
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[1].onClick(text)
        // The second link opened agreement 2. nextStartedActivity also takes that intent off the
        // queue, so the later check sees the MainActivity start.
        assertEquals("http://127.0.0.1:8089/agreement/2.html", shadowOf(splash).nextStartedActivity.dataString)
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(PrivacyAgreement.isAgreed())
        // Agreeing started Koin.
        assertNotNull(GlobalContext.getOrNull())
        waitUntil { SpUtils.getString("login_token").isNotEmpty() }
        // Types 1, 2, 7, 8 are kept under their keys; the server's type 3 is skipped.
        assertEquals(listOf(1, 2, 7, 8).map { "http://127.0.0.1:8089/agreement/$it.html" }, keys.map { SpUtils.getString(it) })

        // Moves the main looper clock 5 s ahead so the splash's delayed start of MainActivity
        // runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("splash", next.getStringExtra("tag"))
        assertEquals(0, next.getIntExtra("index", -1))
        assertEquals(1, next.getIntExtra("fromTag", -1))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun baiduChannelStoresTheCodesFixedAgreements() {
        val app = AppContext.getContext()
        // The CHANNEL meta-data is set on the package info before the activity is built, so the
        // splash sees it at start.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("CHANNEL", "baidu")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")
        // No waiting is needed here: the fixed links are stored before setup returns, and their
        // host is not the stub server's.
        assertTrue(keys.all { SpUtils.getString(it).startsWith("https://h5.protocol.example/protocol-config/szwjgl/") })
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyAgreement.isAgreed())
        // Koin was never started.
        assertNull(GlobalContext.getOrNull())
    }

    @Test
    fun laterStartShowsNoDialogIgnoresBackAndKeepsItsToken() {
        PrivacyAgreement.setAgreed(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // onKeyDown returning true means the back key was consumed, and the splash stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)

        waitUntil { SpUtils.getString("login_token").isNotEmpty() }
        val token = SpUtils.getString("login_token")
        // The next start sends the stored token back, which the server keeps (without it, it makes a new one).
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Uses a fixed wait of about 2 s instead of waitUntil, since the token key is already set
        // and a kept token shows no change to poll for.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(token, SpUtils.getString("login_token"))
    }

    @Test
    fun mainShowsTheTabOfItsIndexAndEachTabItsFragment() {
        // Consent is set and, with no splash run here, the app context is initialised by hand.
        PrivacyAgreement.setAgreed(true)
        (AppContext.getContext() as AppContext).init()
        ShadowEnvironment.addExternalDir("sdcard")
        // Index 2 should open on the third page.
        val intent = Intent(AppContext.getContext(), MainActivity::class.java).putExtra("index", 2)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val pages = listOf(CleanHomeFragment::class.java, ConvertFragment::class.java, CartoonHomeFragment::class.java, CoolingFragment::class.java)
        // Lists the classes of the fragments not hidden, so a single entry means the other pages
        // are hidden or not added.
        fun shown() = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }
        assertEquals(listOf(pages[2]), shown())
        for (i in listOf(0, 1, 3)) {
            main.selectTab(i)
            assertEquals(listOf(pages[i]), shown())
        }
    }
}
