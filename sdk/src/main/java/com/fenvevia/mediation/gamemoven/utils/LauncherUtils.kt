package com.fenvevia.mediation.gamemoven.utils

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.fenvevia.mediation.gamemoven.GameSDK

/**
 * Starts the host app or its settings page from the application context.
 */
object LauncherUtils {
    private const val TAG = "LauncherUtils"

    /** Starts the host app's launch intent; without one, opens fallbackUrl in a viewer. */
    fun launcher(fallbackUrl: String) {
        val context = GameSDK.context
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            SDKLog.e(TAG, "Failed to launch app", e)
        }
    }

    /** Opens this app's details page in the system settings. */
    fun openSetting() {
        val context = GameSDK.context
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            SDKLog.e(TAG, "Failed to open settings", e)
        }
    }
}
