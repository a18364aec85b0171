/*
 * Reads the device's ANDROID_ID through the Context held by Koin's global container, so Koin must
 * be started before any call.
 */
package common.core.util

import android.content.Context
import android.provider.Settings
import org.koin.core.context.GlobalContext

object DeviceInfo {

    /**
     * The device's ANDROID_ID, empty when it has none.
     */
    fun getDeviceId(): String {
        val context = GlobalContext.get().get<Context>()
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
