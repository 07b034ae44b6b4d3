/*
 * Stores the Application in instance for getContext, which throws if read before onCreate, and
 * starts Koin with allDefinitions. init may be reached from both paths, so the GlobalContext check
 * makes a second call a no-op instead of a second startKoin.
 */
package com.platform.app.context

import android.app.Application
import android.content.Context
import app.cache.di.modules.allDefinitions
import appkit.auth.data.store.PrivacyAgreement
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The application. Koin starts only once the user has agreed to the privacy terms: here on a
 * later start, or from SplashActivity through init() on the first.
 */
class AppContext : Application() {

    companion object {
        private lateinit var instance: AppContext

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (PrivacyAgreement.isAgreed()) {
            init()
        }
    }

    fun init() {
        if (GlobalContext.getOrNull() != null) return
        startKoin {
            androidContext(this@AppContext)
            modules(allDefinitions)
        }
    }
}
