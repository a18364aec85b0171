// Stand-in of the ad service (not rebuilt): "ad, then action" runs the action at once, "ad into a container" leaves it empty.
package common.ad.core

import android.app.Activity
import android.view.ViewGroup

object LoadingHelper {
    fun getAdIdA() = "ad_a"

    fun getAdIdB() = "ad_b"

    fun getDefaultKey() = "ad_default"

    fun getPhotoAdPlacement() = "ad_photo"

    fun getLocationAdPlacement() = "ad_location"

    fun loadingMessage() = "ad_loading"

    fun runWithLoading(activity: Activity? = null, placement: String = getDefaultKey(), type: Int = 0, action: () -> Unit) {
        action()
    }

    fun runWithLoading(activity: Activity?, action: () -> Unit) {
        action()
    }

    fun loadBanner(activity: Activity?, container: ViewGroup?, type: Int = 0) {
    }
}
