package com.fenvevia.mediation.gamemoven.analytics

import analytics.findStrategy
import android.content.Context
import com.fenvevia.mediation.gamemoven.analytics.strategy.AdjustStrategy
import com.fenvevia.mediation.gamemoven.analytics.strategy.AliLogStrategy
import com.fenvevia.mediation.gamemoven.analytics.strategy.FacebookStrategy
import com.fenvevia.mediation.gamemoven.analytics.strategy.FirebaseStrategy
import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.core.api.ATAdInfo

/**
 * The SDK's analytics entry: sends to the strategies AnalyticsManager holds. Before init none is
 * registered, so every call is a no-op. A null value or amount goes on as a null param: Firebase and
 * Facebook drop it, AliLog writes "" and Adjust leaves it out.
 */
object AnalyticsUtils {
    private const val TAG = "Analytics"

    /**
     * Starts over with Firebase, and AliLog unless remote config turns it off. GameSDK.init calls
     * this once its config is set; the strategies read GameSDK.context, which is this context.
     */
    fun init(context: Context) {
        AnalyticsManager.clear()
        register(FirebaseStrategy())
        if (FirebaseRemoteConfigHelper.isAliLogEnabled()) register(AliLogStrategy())
    }

    fun logEvent(name: String): Unit = logEvent(name, emptyMap())

    fun logEvent(name: String, params: Map<String, Any?>): Unit = logEvent(name, params, AnalyticsType.All)

    fun logEvent(name: String, params: Map<String, Any?>, type: AnalyticsType) {
        targets(type).forEach { it.logEvent(name, params) }
    }

    /** Program events carry Booleans and nulls, so they go only to the AliLog program logstore. */
    fun logProgramEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        AnalyticsManager.findStrategy<AliLogStrategy>()?.logEvent(name, params, isProgram = true)
    }

    /** The game's value goes in a "value" param. */
    fun logCocosEvent(name: String, value: String?, type: AnalyticsType): Unit =
        logEvent(name, mapOf("value" to value), type)

    fun logCocosProgramEvent(name: String, value: String?): Unit = logProgramEvent(name, mapOf("value" to value))

    fun setUserProperty(name: String, value: String?): Unit = setUserProperty(name, value, AnalyticsType.All)

    /** A null value is skipped. */
    fun setUserProperty(name: String, value: String?, type: AnalyticsType) {
        if (value == null) return
        targets(type).forEach { it.setUserProperty(name, value) }
    }

    /** value goes in a "value" param and amount in "amount". */
    fun logAction(name: String, value: String?, amount: Double?, type: AnalyticsType): Unit =
        logEvent(name, mapOf("value" to value, "amount" to amount), type)

    /** Every strategy gets the revenue; the TopOn placement is both the unit and the placement. */
    fun logAdRevenue(adInfo: ATAdInfo) {
        AnalyticsManager.strategies.forEach {
            it.logAdRevenue(
                adInfo.publisherRevenue,
                adInfo.networkFirmId.toString(),
                adInfo.topOnPlacementId,
                adInfo.topOnAdFormat,
                adInfo.topOnPlacementId,
                adInfo.currency
            )
        }
    }

    /** Once; AdjustStrategy.init refuses when remote config turns Adjust off or no app id is set. */
    fun initAdjust() {
        if (AnalyticsManager.findStrategy<AdjustStrategy>() == null) register(AdjustStrategy())
    }

    fun initFacebook() {
        if (AnalyticsManager.findStrategy<FacebookStrategy>() == null) register(FacebookStrategy())
    }

    /** A strategy whose init throws (e.g. before GameSDK.init set the config) is not registered. */
    private fun register(strategy: IAnalyticsStrategy) {
        try {
            strategy.init()
            AnalyticsManager.register(strategy)
        } catch (e: Exception) {
            SDKLog.w(TAG, "${strategy.javaClass.simpleName} not registered: ${e.message}")
        }
    }

    private fun targets(type: AnalyticsType): List<IAnalyticsStrategy> = when (type) {
        AnalyticsType.All -> AnalyticsManager.strategies
        AnalyticsType.Firebase -> listOfNotNull(AnalyticsManager.findStrategy<FirebaseStrategy>())
        AnalyticsType.Adjust -> listOfNotNull(AnalyticsManager.findStrategy<AdjustStrategy>())
        AnalyticsType.AliLog -> listOfNotNull(AnalyticsManager.findStrategy<AliLogStrategy>())
        AnalyticsType.Facebook -> listOfNotNull(AnalyticsManager.findStrategy<FacebookStrategy>())
    }
}
