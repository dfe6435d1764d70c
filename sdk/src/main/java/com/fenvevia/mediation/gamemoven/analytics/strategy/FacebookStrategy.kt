package com.fenvevia.mediation.gamemoven.analytics.strategy

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy
import com.fenvevia.mediation.gamemoven.analytics.ext.toBundle

/** Facebook app events over the Facebook SDK, set up from SDKConfig's facebook values. */
class FacebookStrategy : IAnalyticsStrategy {
    private lateinit var logger: AppEventsLogger

    override fun init() {
        val config = GameSDK.config
        FacebookSdk.setApplicationId(config.facebookAppId)
        FacebookSdk.setClientToken(config.facebookClientToken)
        // The flags below need an initialised SDK; the SDK's init provider does not always run first.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(GameSDK.context)
        FacebookSdk.setAutoInitEnabled(config.facebookAutoInit.toBoolean())
        FacebookSdk.setAutoLogAppEventsEnabled(config.facebookAutoEvents.toBoolean())
        logger = AppEventsLogger.newLogger(GameSDK.context)
    }

    override fun logEvent(name: String, params: Map<String, Any?>, isProgram: Boolean) {
        logger.logEvent(name, params.toBundle())
    }

    /** An ad impression valued at the revenue. */
    override fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    ) {
        val params = mapOf(
            AppEventsConstants.EVENT_PARAM_CURRENCY to currency,
            AppEventsConstants.EVENT_PARAM_AD_TYPE to format,
            "ad_network" to network,
            "ad_unit_id" to adUnitId
        )
        logger.logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, revenue ?: 0.0, params.toBundle())
    }

    /** App events keep no user properties. */
    override fun setUserProperty(name: String, value: String) {}
}
