/*
 * Sends analytics to Adjust. init starts the Adjust SDK and sends attribution changes both to
 * CacheManager and to the game's callback. logEvent tracks an event by its token and adds the
 * non-null params as callback parameters. logAdRevenue reports ad revenue under the "topon_sdk"
 * source. AnalyticsUtils.initAdjust registers this strategy only when init returns without
 * throwing.
 */
package com.fenvevia.mediation.gamemoven.analytics.strategy

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper
import org.json.JSONObject

/** Adjust attribution: event names are Adjust event tokens, params their callback parameters. */
class AdjustStrategy : IAnalyticsStrategy {

    /**
     * Starts Adjust with the remote app id, else SDKConfig.adjustAppId; throws, and so is not
     * registered, when remote config turns Adjust off or no app id is set.
     */
    override fun init() {
        // check throws IllegalStateException. AnalyticsUtils.register catches it, logs it and
        // leaves this strategy out.
        check(FirebaseRemoteConfigHelper.isAdjustEnabled()) { "Adjust is off in remote config" }
        val config = GameSDK.config
        // The remote app id wins when it is not blank. For example, a remote value of "" with a
        // config value of "abc" gives "abc", and a blank result from both fails the check below.
        val appToken = FirebaseRemoteConfigHelper.getAdjustAppId().ifBlank { config.adjustAppId }
        check(appToken.isNotBlank()) { "no Adjust app id" }
        // debugMode sends data to Adjust's sandbox environment instead of production.
        val environment = if (config.debugMode) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val adjustConfig = AdjustConfig(GameSDK.context, appToken, environment)
        // The adid is cached only when Adjust provides one. The game gets the attribution as JSON
        // either way.
        adjustConfig.setOnAttributionChangedListener { attribution ->
            attribution.adid?.let { CacheManager.setADID(it) }
            GameSDK.cocosCallback?.onAdjustAttribution(attribution.toJson())
        }
        Adjust.initSdk(adjustConfig)
        // Not registered yet, so this reaches the other targets only.
        AnalyticsUtils.logEvent(config.analyticsKeys.eventNames.adjustInit)
    }

    override fun logEvent(name: String, params: Map<String, Any?>, isProgram: Boolean) {
        val event = AdjustEvent(name)
        // Null values are skipped and the rest are turned into strings with toString. For example,
        // 3 becomes "3" and 1.5 becomes "1.5".
        params.forEach { (key, value) -> if (value != null) event.addCallbackParameter(key, value.toString()) }
        Adjust.trackEvent(event)
    }

    override fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    ) {
        // The format goes in a callback parameter only when it is non-null. Revenue and currency
        // are passed to Adjust as given, even when null.
        val adRevenue = AdjustAdRevenue("topon_sdk")
        adRevenue.setRevenue(revenue, currency)
        adRevenue.setAdRevenueNetwork(network)
        adRevenue.setAdRevenueUnit(adUnitId)
        adRevenue.setAdRevenuePlacement(placement)
        format?.let { adRevenue.addCallbackParameter("format", it) }
        Adjust.trackAdRevenue(adRevenue)
    }

    /** Adjust keeps no user properties. */
    override fun setUserProperty(name: String, value: String) {}

    /**
     * JSONObject.put with a null value removes that key, so any null attribution field is missing
     * from the JSON rather than written as null.
     */
    private fun AdjustAttribution.toJson(): String = JSONObject()
        .put("trackerToken", trackerToken)
        .put("trackerName", trackerName)
        .put("network", network)
        .put("campaign", campaign)
        .put("adgroup", adgroup)
        .put("creative", creative)
        .put("adid", adid)
        .toString()
}
