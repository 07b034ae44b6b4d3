/*
 * Lets a user ask for an SMS code for a phone number and then sign in with it. Both buttons read
 * the trimmed fields and pass them to LoginViewModel with headers(), which reads login_token again
 * on each tap and sends "" when none is stored. Results come back only through three LiveData
 * observers: sessionData shows the code-sent text, errorMessage shows the text in place and as a
 * toast, and loginResult stores the session and closes the screen.
 */
package app.account.login.util

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.login.data.repository.LoginRepository
import appkit.common.util.helper.SpUtils
import com.app.ui.login.LoginViewModel
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import lib.util.core.common.ToastUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Sign-in by phone and SMS code; finishes once the session is stored. */
class LoginActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModel()
    private val loginRepository: LoginRepository by inject()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        val etPhone = findViewById<EditText>(R.id.et_phone)
        val etCode = findViewById<EditText>(R.id.et_code)
        val tvMessage = findViewById<TextView>(R.id.tv_message)

        findViewById<Button>(R.id.btn_get_code).setOnClickListener {
            viewModel.getSMS(headers(), etPhone.text.toString().trim(), "login")
        }
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            viewModel.login(headers(), etPhone.text.toString().trim(), etCode.text.toString().trim())
        }

        // The emitted value is ignored; any emission only switches the message to the code-sent
        // text.
        viewModel.sessionData.observe(this) { tvMessage.text = getString(R.string.login_code_sent) }
        viewModel.errorMessage.observe(this) { message ->
            tvMessage.text = message.orEmpty()
            ToastUtils.show(message.orEmpty())
        }
        // Saving comes before the toast and finish, so a screen that checks EntryCache after this
        // one closes already finds the token.
        viewModel.loginResult.observe(this) { result ->
            loginRepository.saveLogin(result)
            ToastUtils.show(getString(R.string.login_done))
            finish()
        }
    }

    /** The app and device token the backend expects with every sign-in call. */
    private fun headers(): Map<String, Any> =
        mapOf("appSource" to "szwjgl", "token" to SpUtils.getString("login_token"))
}
