package com.fenvevia.mediation.gamemoven.utils

import android.app.ActivityManager
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Display
import com.fenvevia.mediation.gamemoven.GameSDK
import java.util.UUID

/**
 * Device facts read from the system; failures are logged and answer a neutral value.
 */
object DeviceUtils {
    private const val TAG = "DeviceUtils"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * The host app's stored id when SDKConfig names a file and key holding a non-blank value;
     * otherwise a UUID generated once and kept in the SDK's own preferences.
     */
    @Synchronized
    fun getDeviceId(): String {
        val context = GameSDK.context
        val config = GameSDK.config
        val file = config.deviceIdSpFileName
        val key = config.deviceIdSpKey
        if (!file.isNullOrBlank() && !key.isNullOrBlank()) {
            val hostId = try {
                context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null)
            } catch (e: Exception) {
                SDKLog.e(TAG, "Failed to read host device id", e)
                null
            }
            if (!hostId.isNullOrBlank()) return hostId
        }
        val prefs = context.getSharedPreferences(CacheManager.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_DEVICE_ID, null)?.takeIf { it.isNotBlank() }?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    /** True when the active network carries a VPN transport. */
    fun isUsingVpn(): Boolean = try {
        val cm = GameSDK.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to check VPN", e)
        false
    }

    fun getStatusBarHeight(): Int = androidDimen("status_bar_height")

    fun getNavigationBarHeight(): Int = androidDimen("navigation_bar_height")

    /** Pixel size of a framework dimen, 0 when absent. */
    private fun androidDimen(name: String): Int = try {
        val res = GameSDK.context.resources
        val id = res.getIdentifier(name, "dimen", "android")
        if (id > 0) res.getDimensionPixelSize(id) else 0
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read $name", e)
        0
    }

    /** "WIDTHxHEIGHT" in pixels from the display metrics. */
    fun getSceneSize(): String {
        val dm = GameSDK.context.resources.displayMetrics
        return "${dm.widthPixels}x${dm.heightPixels}"
    }

    fun getDpi(): String = GameSDK.context.resources.displayMetrics.densityDpi.toString()

    /** Refresh rate of the default display in Hz, "" when unknown. */
    fun getUpdateRate(): String = try {
        val dm = GameSDK.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        dm.getDisplay(Display.DEFAULT_DISPLAY)?.refreshRate?.toString() ?: ""
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read refresh rate", e)
        ""
    }

    /** e.g. "Android 15 (API 35)". */
    fun getOsInfo(): String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    /** e.g. "arm64-v8a,armeabi-v7a (8 cores)". */
    fun getCpuInfo(): String =
        "${Build.SUPPORTED_ABIS.joinToString(",")} (${Runtime.getRuntime().availableProcessors()} cores)"

    /** Total RAM in MB, e.g. "7680 MB"; "" when unknown. */
    fun getMemoryCapacity(): String = try {
        val am = GameSDK.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        "${info.totalMem / (1024 * 1024)} MB"
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read memory", e)
        ""
    }
}
