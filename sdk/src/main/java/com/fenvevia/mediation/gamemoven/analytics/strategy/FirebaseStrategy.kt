/*
 * Sends events, ad revenue and user properties to Firebase Analytics, and does nothing for any of
 * them until init has obtained an instance.
 */
package com.fenvevia.mediation.gamemoven.analytics.strategy

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy
import com.fenvevia.mediation.gamemoven.analytics.ext.toBundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseStrategy : IAnalyticsStrategy {

    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    override fun init() {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(GameSDK.context)
        } catch (e: IllegalStateException) {
            // Analytics stays disabled when Firebase cannot be obtained
        }
    }

    /**
     * isProgram is ignored here, and params are converted to a Bundle for Firebase.
     */
    override fun logEvent(name: String, params: Map<String, Any?>, isProgram: Boolean) {
        firebaseAnalytics?.logEvent(name, params.toBundle())
    }

    override fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    ) {
        // Null fields become empty strings or 0.0, so a null revenue is still logged as an
        // ad_impression worth 0.0.
        val params = mapOf(
            "ad_platform" to "topon",
            "ad_source" to (network ?: ""),
            "ad_format" to (format ?: ""),
            "ad_unit_name" to (adUnitId ?: ""),
            "value" to (revenue ?: 0.0),
            "currency" to (currency ?: "")
        )
        logEvent("ad_impression", params)
    }

    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics?.setUserProperty(name, value)
    }
}
