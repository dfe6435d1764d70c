/*
 * Forwards analytics events and user properties to Firebase Analytics. init must run first to
 * fetch the FirebaseAnalytics instance from the SDK context; before that, or if setup threw
 * IllegalStateException, every call is silently skipped. Ad revenue is reported as a Firebase ad
 * impression event through logEvent.
 */
package app.analytics.firebase

import analytics.BundleUtils
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsStrategy : IAnalyticsStrategy {
    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    override fun init() {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(GameSDK.context)
        } catch (e: IllegalStateException) {
            // analytics stays off when Firebase can't be set up
        }
    }

    override fun logEvent(name: String, params: Map<String, Any>, isProgram: Boolean) {
        // Params are turned into a Bundle by BundleUtils before sending.
        firebaseAnalytics?.logEvent(name, BundleUtils.toBundle(params))
    }

    override fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    ) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.put("ad_platform", "applovin")
        // Null inputs become empty strings, and a null revenue becomes 0.0, so every key is always
        // present.
        params.put(FirebaseAnalytics.Param.AD_SOURCE, network ?: "")
        params.put(FirebaseAnalytics.Param.AD_FORMAT, format ?: "")
        params.put(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId ?: "")
        params.put(FirebaseAnalytics.Param.VALUE, revenue ?: 0.0)
        params.put(FirebaseAnalytics.Param.CURRENCY, currency ?: "")

        // Goes through this class's own logEvent, so the impression is dropped when Firebase was
        // never set up.
        logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params)
    }

    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics?.setUserProperty(name, value)
    }
}
