/*
 * Starts the SDK from the Application's onCreate with a fixed SDKConfig and two callback objects
 * that print every event the SDK hands the game to standard output. Only the game and push
 * callbacks are given; the UI callback, the AliLog params builder and the converter delegate stay
 * null. The Robolectric host run names this class as its application, so the SDK is started before
 * that run creates its activity.
 */
package com.fenvevia.example

import android.app.Application
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ICocosCallback
import com.fenvevia.mediation.gamemoven.IPushCallback
import com.fenvevia.mediation.gamemoven.SDKConfig
import com.fenvevia.mediation.gamemoven.push.PushMessage

/** The game's Application: it starts the SDK, as a host app does. */
class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // packageName is read from the Application itself, so the config names the running
        // package. facebookAutoInit and facebookAutoEvents are strings that FacebookStrategy turns
        // into flags with toBoolean, so "false" becomes false.
        val config = SDKConfig(
            toponAppId = "example_app_id",
            toponAppKey = "example_app_key",
            toponBannerPlacement = "example_banner",
            toponInterstitialPlacement = "example_interstitial",
            toponOpenPlacement = "example_open",
            toponRewardItemPlacement = "example_reward_item",
            toponRewardCashPlacement = "example_reward_cash",
            adjustAppId = "example_adjust",
            aliLogEndpoint = "localhost",
            aliLogProject = "example",
            aliLogLogstore = "events",
            aliLogProgramLogstore = "program",
            aliLogAccessKeyID = "PLACEHOLDER_ACCESS_KEY_ID",
            aliLogAccessKeySecret = "PLACEHOLDER_ACCESS_KEY_SECRET",
            logType = "example",
            facebookAppId = "1234567890",
            facebookClientToken = "PLACEHOLDER_CLIENT_TOKEN",
            facebookAutoInit = "false",
            facebookAutoEvents = "false",
            appName = "Example Game",
            packageName = packageName,
            versionName = "1.0.0",
            versionCode = 1,
            sdkLogEnabled = true
        )
        // The arguments are, in order, the application, the config, the game callback, the UI
        // callback, the push callback, the AliLog params builder and the converter delegate.
        // Calling init here, before any activity exists, lets the SDK's activity tracker see the
        // game's first activity.
        GameSDK.init(this, config, PrintingCocosCallback, null, PrintingPushCallback, null, null)
    }

    /** Prints what the SDK tells the game. */
    object PrintingCocosCallback : ICocosCallback {
        /**
         * onAdClicked and the four-argument onAdPlayOver keep the interface's bodies. A click
         * therefore prints nothing, and a four-argument play-over prints through the two-argument
         * form below.
         */
        override fun notifyCocos(key: String, value: String) = println("game <- notifyCocos($key, $value)")
        override fun onAdPlayStart(adUnitId: String, revenue: Double) = println("game <- onAdPlayStart($adUnitId, $revenue)")
        override fun onAdPlayOver(adUnitId: String, revenue: Double) = println("game <- onAdPlayOver($adUnitId, $revenue)")
        override fun onAdPlayError(adUnitId: String) = println("game <- onAdPlayError($adUnitId)")
        override fun onAdjustAttribution(json: String) = println("game <- onAdjustAttribution($json)")
    }

    /** Prints the push events the SDK hands on. */
    object PrintingPushCallback : IPushCallback {
        override fun onPushTokenUpdated(token: String, reason: String) = println("game <- push token $token ($reason)")
        override fun onPushMessageReceived(message: PushMessage) = println("game <- push received $message")
        override fun onPushClicked(message: PushMessage) = println("game <- push clicked ${message.messageId} type=${message.type}")
        override fun onEnterGameRequested(message: PushMessage) = println("game <- enter game for ${message.messageId}")
    }
}
