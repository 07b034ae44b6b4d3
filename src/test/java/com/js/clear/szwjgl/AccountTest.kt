/*
 * Robolectric tests of sign-in gating, reporting and dependency wiring, run against StubServer.
 * setUp starts the stub, records the privacy agreement and initialises the app context before any
 * screen is built, and tearDown stops Koin so the next test can start it again. The sign-in test
 * walks the whole SMS flow: an empty phone is refused, a code is requested, a wrong code fails,
 * the right code succeeds, and then the entry opens the picker.
 */
package com.js.clear.szwjgl

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.account.login.util.LoginActivity
import app.entry.data.local.EntryCache
import app.login.data.repository.LoginRepository
import app.page.data.repository.FeedbackRepository
import app.page.data.repository.MainRepository
import app.page.data.repository.SplashRepository
import appkit.auth.data.store.PrivacyAgreement
import com.app.ui.login.LoginViewModel
import com.app.ui.viewmodel.FeedbackViewModel
import com.app.ui.viewmodel.MainViewModel
import com.app.ui.viewmodel.SplashViewModel
import com.calvavo.wdfs.hndf.picker.ImagePickerActivity
import com.data.model.user.LoginResult
import com.home.main.page.MainActivity
import com.model.request.bean.FeedbackBean
import com.platform.app.context.AppContext
import com.ralmeren.edfsg.ghvdc.ReportActivity
import core.network.api.result.Result
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stubs.server.StubServer
import network.remote.auth.api.SignInApi

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        StubServer.start()
        PrivacyAgreement.setAgreed(true)
        (AppContext.getContext() as AppContext).init()
        // The phone's shared storage, which the cleaner tab reads (Robolectric has none by default).
        ShadowEnvironment.addExternalDir("sdcard")
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Starts MainActivity through its lifecycle with index 2, the page that holds the entries
     * these tests click.
     */
    private fun cartoonHome(): MainActivity {
        val intent = Intent(AppContext.getContext(), MainActivity::class.java).putExtra("index", 2)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun entryAsksForSignInAndOpensStraightAwayOnceSignedIn() {
        val main = cartoonHome()
        val entry = main.findViewById<View>(R.id.rl_home_mhl)
        entry.performClick()
        // Nobody is signed in, so the click starts LoginActivity instead of the picker, and that
        // intent is reused to build the login screen.
        val loginIntent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val message = login.findViewById<TextView>(R.id.tv_message)
        val getCode = login.findViewById<Button>(R.id.btn_get_code)
        getCode.performClick()
        // An empty phone field is refused on screen first.
        waitUntil { message.text.toString() == "请输入手机号" }

        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        getCode.performClick()
        waitUntil { message.text.toString() == login.getString(R.string.login_code_sent) }
        // StubServer.smsCode returns the code issued for that phone, so the test can type the
        // right one.
        val code = StubServer.smsCode("13800000000")!!

        val codeField = login.findViewById<EditText>(R.id.et_code)
        // A wrong code must show the error and leave EntryCache signed out.
        codeField.setText("0")
        login.findViewById<Button>(R.id.btn_login).performClick()
        waitUntil { message.text.toString() == "验证码错误" }
        assertFalse(EntryCache().isSignedIn())

        codeField.setText(code)
        login.findViewById<Button>(R.id.btn_login).performClick()
        // Success closes the login screen and stores the sign-in, which a new EntryCache reads
        // back.
        waitUntil { login.isFinishing }
        assertTrue(EntryCache().isSignedIn())

        Thread.sleep(2100) // the entry takes one click per 2 s
        entry.performClick()
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun reportIsSentAndItsAnswerShown() {
        // Saving a login first makes EntryCache report signed in for the whole test.
        EntryCache().saveLogin(LoginResult("session", "13800000000"))
        val main = cartoonHome()
        main.findViewById<View>(R.id.ll_tousu).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The report screen learns its kind from the extra jubao_type, 11 here, and the direct
        // repository call below uses the same value.
        assertEquals(11, intent.getIntExtra("jubao_type", 0))

        val report = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        val result = report.findViewById<TextView>(R.id.tv_result)
        val send = report.findViewById<Button>(R.id.btn_submit)
        send.performClick()
        // An empty report is refused, and the screen shows no answer.
        val refusal = runBlocking { GlobalContext.get().get<FeedbackRepository>().getFeedback(FeedbackBean(11, "", "")) }
        assertEquals("请描述问题", (refusal as Result.Error).exception.message)
        // A wall-clock wait plus a main-looper drain let any answer to the refused send arrive
        // before the empty text is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", result.text.toString())

        report.findViewById<EditText>(R.id.et_content).setText("Spam in the picture list")
        send.performClick()
        // With text filled in, the same button sends the report, and the answer appears in
        // tv_result.
        waitUntil { result.text.startsWith("举报已收到") }
    }

    @Test
    fun everyDefinitionResolves() {
        // Asking Koin for each type fails the test if any definition cannot be built.
        val koin = GlobalContext.get()
        koin.get<MainViewModel>()
        koin.get<SplashViewModel>()
        koin.get<FeedbackViewModel>()
        koin.get<LoginViewModel>()
        koin.get<MainRepository>()
        koin.get<SplashRepository>()
        // Getting the same instance twice means a single shared definition, and the last check
        // means one object is bound to both LoginRepository and SignInApi.
        assertSame(koin.get<EntryCache>(), koin.get<EntryCache>())
        assertSame(koin.get<LoginRepository>(), koin.get<SignInApi>())
    }
}
