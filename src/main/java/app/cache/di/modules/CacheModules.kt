/*
 * Declares Koin dependency modules: view models are built per owner through `viewModel`, while the
 * cache and repositories are single shared instances. Each `get()` resolves its constructor
 * argument by type from these modules.
 */
package app.cache.di.modules

import app.entry.data.local.EntryCache
import app.login.data.repository.LoginRepository
import app.page.data.repository.FeedbackRepository
import app.page.data.repository.MainRepository
import app.page.data.repository.SplashRepository
import com.app.ui.login.LoginViewModel
import com.app.ui.viewmodel.FeedbackViewModel
import com.app.ui.viewmodel.MainViewModel
import com.app.ui.viewmodel.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module
import network.remote.auth.api.SignInApi

val pageDefinition = module {
    viewModel {
        MainViewModel(get())
    }
    viewModel {
        SplashViewModel(get())
    }
    viewModel {
        FeedbackViewModel(get())
    }
    viewModel {
        LoginViewModel(get())
    }
}
val entryDefinition = module {
    single {
        EntryCache()
    }
    single {
        MainRepository(get())
    }
    single {
        SplashRepository(get())
    }
    single {
        FeedbackRepository(get())
    }
    single {
        // `bind` also registers this same `LoginRepository` singleton under `SignInApi`, so
        // requests for either type get one shared instance.
        LoginRepository(get())
    } bind SignInApi::class

}

/**
 * Both modules are grouped here so they can be loaded together.
 */
val allDefinitions = listOf(

    pageDefinition,
    entryDefinition,
)
