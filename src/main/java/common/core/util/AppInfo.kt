/*
 * Reads the version name through Koin's Context, so Koin must already be started; a null name
 * becomes empty text.
 */
package common.core.util

import android.content.Context
import org.koin.core.context.GlobalContext

object AppInfo {

    fun getVersionName(): String {
        val context = GlobalContext.get().get<Context>()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
