/*
 * Starts the process: SharedPrefs and ToastUtil get the application context, then Koin is started
 * with the app's modules. Later lookups, such as the one in AppInfo, rely on Koin being started
 * here.
 */
package com.fh.magnifier.leping

import android.app.Application
import app.auth.di.getModules
import common.util.core.SharedPrefs
import common.util.core.ToastUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SharedPrefs.init(this)
        ToastUtil.init(this)
        // A process may hold a Koin from an earlier Application (as under Robolectric), so it is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(getModules())
        }
    }
}
