package com.fenvevia.mediation.gamemoven.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.fenvevia.mediation.gamemoven.GameSDK

/**
 * State of the active network.
 */
object NetworkUtils {
    private const val TAG = "NetworkUtils"

    private fun activeCapabilities(): NetworkCapabilities? = try {
        val cm = GameSDK.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.getNetworkCapabilities(cm.activeNetwork)
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read network capabilities", e)
        null
    }

    /** True when the active network has internet access that the system has validated. */
    fun isActuallyOnline(): Boolean {
        val caps = activeCapabilities() ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Transport of the active network: "vpn", "wifi", "cellular", "ethernet", "bluetooth",
     * "other", or "none" without an active network. A VPN wins over its underlying transport.
     */
    fun getNetworkAvailable(): String {
        val caps = activeCapabilities() ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "bluetooth"
            else -> "other"
        }
    }
}
