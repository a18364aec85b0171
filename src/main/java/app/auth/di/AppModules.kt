/*
 * Declares the Koin dependency graph: shared singletons for repositories and data modules, plus
 * view model factories that fetch those singletons by type, exposed together for startup.
 */
package app.auth.di

import app.auth.CameraModule
import app.auth.FeedbackRepository
import app.auth.MainDataModule
import app.auth.RemoteModule
import app.auth.repository.user.UserRepository
import app.login.data.remote.AuthModule
import com.account.ui.viewmodel.AuthViewModel
import com.feature.viewmodel.CameraViewModel
import com.feature.viewmodel.FeedbackViewModel
import com.feature.viewmodel.MainDataViewModel
import com.feature.viewmodel.RemoteViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField
val viewModelModule = module {
    // Each get<T>() resolves a single from singleModule, so both modules must be loaded together
    // or creation fails.
    viewModel { RemoteViewModel(get<RemoteModule>()) }
    viewModel { CameraViewModel(get<CameraModule>()) }
    viewModel { MainDataViewModel(get<MainDataModule>()) }
    viewModel { FeedbackViewModel(get<FeedbackRepository>()) }
    viewModel { AuthViewModel(get<AuthModule>()) }
}

@JvmField
val singleModule = module {
    single { UserRepository() }
    // Bare get() infers its type from the constructor parameter, and singles are created lazily,
    // so declaration order does not matter.
    single { RemoteModule(get()) }
    single { CameraModule(get()) }
    single { MainDataModule(get()) }
    single { FeedbackRepository(get()) }
    single { AuthModule(get()) }
}

@JvmField
val modules = listOf(
    viewModelModule,
    singleModule
)

fun getModules(): List<Module> = modules
