/*
 * Runs the launch screen: it stores agreement links, gets privacy consent, then plays a looping
 * animation and opens MainActivity after five seconds. initView loads the agreement links first,
 * then either starts the animation at once or waits for the consent dialog. showSplashAnimation
 * starts a background token request and schedules mainRunnable on the main-thread handler. The
 * network work writes only to SpUtils and is never awaited, so navigation timing does not depend
 * on it.
 */
package com.quararo.splash.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import appkit.auth.data.store.PrivacyAgreement
import appkit.common.util.helper.ChannelUtils
import appkit.common.util.helper.DeviceInfo
import appkit.common.util.helper.SpUtils
import appkit.glide.module.ImageLoader
import appkit.network.client.api.ApiClient
import appkit.widget.dialog.privacy.PrivacyDialog
import appkit.widget.dialog.privacy.listener.PrivacyCallback
import com.asca.fhffd.fgnt.BaseActivity
import com.home.main.page.MainActivity
import com.js.clear.szwjgl.R
import com.platform.app.context.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /**
     * Copied from the launching intent's "index" extra in showSplashAnimation and passed on
     * unchanged to MainActivity; it stays 0 when that extra is absent.
     */
    private var index = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Held as one instance so the handler can post it and later clear it.
     */
    private val mainRunnable = Runnable { goMain() }

    private fun goMain() {
        navigateToMain()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending mainRunnable so MainActivity is not started after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed by returning true, so it cannot close the splash; every other key goes
        // to the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键，禁止退出app
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData() {
    }


    override fun initView(savedInstanceState: Bundle?) {
        loadAgreements() // 加载协议
        // The consent dialog appears only when no earlier agreement is stored.
        if (PrivacyAgreement.isAgreed()) {
            startAdAnimation()
        } else {
            PrivacyDialog.show(this, object : PrivacyCallback {
                override fun onAgree() {
                    PrivacyAgreement.setAgreed(true)
                    (AppContext.getContext() as AppContext).init()
                    startAdAnimation()
                }

                override fun onDisagree() {
                    // Declining closes the screen before any animation or navigation is scheduled.
                    finish()
                }
            })
        }
    }

    /**
     * 加载协议内容
     */
    private fun loadAgreements() {
        val channel = ChannelUtils.getChannel(this)
        // This is a substring match, so any channel name containing the text takes the static
        // branch.
        if (channel.contains("baidu")) {
            // 百度渠道使用静态协议地址
            SpUtils.put("privacy_agreement", "https://h5.protocol.example/protocol-config/szwjgl/485930bf41e44fbd853c021c29e6e4b5.html")
            SpUtils.put("user_agreement", "https://h5.protocol.example/protocol-config/szwjgl/f8e29836616840f5938fdd66b2b61346.html")
            SpUtils.put("sdk_list_agreement", "https://h5.protocol.example/protocol-config/szwjgl/422d7ea39afe448898c771c2d5652ef5.html")
            SpUtils.put("detailed_list_agreement", "https://h5.protocol.example/protocol-config/szwjgl/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // This request runs in the background and the splash does not wait for it, so the
            // links may still be unset when MainActivity opens.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val api = ApiClient(2).create()
                    val response = api.getAgreementList()
                    if (response.code == 200 && response.data != null) {
                        // 缓存各协议 URL
                        for (item in response.data) {
                            // Safe calls skip null items. Types other than 1, 2, 7 and 8 are
                            // ignored, and a repeated type overwrites the earlier URL.
                            if (item?.protocolType == 1) SpUtils.put("privacy_agreement", item.protocolUrl)
                            if (item?.protocolType == 2) SpUtils.put("user_agreement", item.protocolUrl)
                            if (item?.protocolType == 7) SpUtils.put("sdk_list_agreement", item.protocolUrl)
                            if (item?.protocolType == 8) SpUtils.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                } catch (e: Exception) {
                    // 网络异常静默处理，开屏流程继续执行
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startAdAnimation() {
        showSplashAnimation()
    }

    private fun fetchToken() {
        // 获取授权token
        val params = mutableMapOf<String, String>()
        params["appSource"] = "szwjgl"

        val imei = DeviceInfo.getUniqueDeviceId()
        // The same device id is sent both in params and as a separate argument to getToken.
        params["reqimei"] = imei
        // 读取本地 token，有则携带
        if (!SpUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = SpUtils.getString("login_token")
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val api = ApiClient(2).create()
                val response = api.getToken(params, DeviceInfo.getUniqueDeviceId())
                // code 200 且 data 非空时缓存 token
                if (response.code == 200 && response.data != null) {
                    // On any failure or non-200 code, the previously stored token stays in place.
                    SpUtils.put("login_token", response.data.token)
                }
            } catch (e: Exception) {
                // 忽略让其走默认逻辑
            }
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("tag", "splash")
            putExtra("index", index)
            putExtra("fromTag", 1)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish()
    }

    private fun showSplashAnimation() {
        fetchToken()
        val llLoading = findViewById<LinearLayout>(R.id.ll_splash_ani)
        llLoading.visibility = View.VISIBLE

        ImageLoader.with(this)
            .load(R.drawable.splash_ani)
            .loop(true)
            .into(findViewById<ImageView>(R.id.iv_ani))

        // For example, a launch intent carrying index 3 makes MainActivity receive index 3.
        index = intent.getIntExtra("index", 0)
        // Navigation fires after 5000 ms whether or not the token request has finished.
        handler.postDelayed(mainRunnable, 5000)
    }
}
