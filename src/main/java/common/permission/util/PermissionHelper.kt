/*
 * Checks runtime permissions for an Activity and, when any are missing, sends the user to the
 * app's system settings page rather than showing a permission prompt. request stores the activity
 * and the permissions in companion state before it checks them, and runIfGranted later rechecks
 * exactly that stored set. A caller must therefore call request before runIfGranted, and only the
 * latest request is remembered. imagePermissions picks READ_MEDIA_IMAGES from API level TIRAMISU
 * on, and READ_EXTERNAL_STORAGE below it.
 */
package common.permission.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

class PermissionHelper(private val activity: Activity) {
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        /**
         * Held statically, so it refers to the last requesting Activity until the next request
         * replaces it; runIfGranted does nothing while it is null.
         */
        private var lastActivity: Activity? = null
        private var lastPermissions: Array<String> = arrayOf()

        fun imagePermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * Runs onGranted when every permission is held. Otherwise opens the app's settings screen for a
         * result with requestCode; the caller's onActivityResult then uses runIfGranted.
         */
        fun request(activity: Activity, permissions: Array<String>, tip: Int, requestCode: Int, onGranted: () -> Unit) {
            lastActivity = activity
            lastPermissions = permissions
            if (permissions.all { PermissionHelper(activity).hasPermission(it) }) {
                onGranted()
            } else {
                activity.startActivityForResult(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)),
                    requestCode
                )
            }
        }

        /** Runs block when the permissions of the last request are now all held. */
        fun runIfGranted(block: () -> Unit) {
            val activity = lastActivity ?: return
            if (lastPermissions.all { PermissionHelper(activity).hasPermission(it) }) block()
        }
    }
}
