/*
 * Holds helpers shared by the tests. testConfig builds an SDKConfig with fixed values, and the ad
 * tests assert against its placement ids such as inter_p and item_p. startSdk runs GameSDK.init on
 * Robolectric's application. idleMain drains the main looper. The two Recording classes turn each
 * callback into one text line, so a test can compare a whole call sequence with a single
 * assertEquals.
 */
package com.fenvevia.mediation.gamemoven

import android.app.Application
import android.os.Looper
import com.fenvevia.mediation.gamemoven.push.PushMessage
import com.secmtp.sdk.core.api.ATAdInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: a config with every placement set, the start, and recording callbacks. */
fun testConfig(
    openPlacement: String = "open_p",
    bannerPlacement: String = "banner_p",
    sdkLogEnabled: Boolean = true,
    deviceIdSpFileName: String? = null,
    deviceIdSpKey: String? = null
) = SDKConfig(
    toponAppId = "config_app_id",
    toponAppKey = "config_app_key",
    toponBannerPlacement = bannerPlacement,
    toponInterstitialPlacement = "inter_p",
    toponOpenPlacement = openPlacement,
    toponRewardItemPlacement = "item_p",
    toponRewardCashPlacement = "cash_p",
    adjustAppId = "adjust_config_id",
    aliLogEndpoint = "localhost",
    aliLogProject = "proj",
    aliLogLogstore = "events",
    aliLogProgramLogstore = "program",
    aliLogAccessKeyID = "PLACEHOLDER_ID",
    aliLogAccessKeySecret = "PLACEHOLDER_SECRET",
    logType = "test",
    facebookAppId = "1234567890",
    facebookClientToken = "PLACEHOLDER_TOKEN",
    facebookAutoInit = "true",
    facebookAutoEvents = "false",
    appName = "TestGame",
    packageName = "com.example.game",
    versionName = "1.2.3",
    versionCode = 7,
    sdkLogEnabled = sdkLogEnabled,
    deviceIdSpFileName = deviceIdSpFileName,
    deviceIdSpKey = deviceIdSpKey
)

/** Starts the SDK on Robolectric's application, as the host app does. */
fun startSdk(
    config: SDKConfig = testConfig(),
    cocos: ICocosCallback? = RecordingCocos(),
    push: IPushCallback? = null
): Application {
    val app = RuntimeEnvironment.getApplication()
    // Only the config, the game callback and the push callback are passed; the other three
    // arguments are null.
    GameSDK.init(app, config, cocos, null, push, null, null)
    return app
}

/**
 * Runs every task already posted to the main looper, so posted callbacks happen before the next
 * assertion. awaitMain calls it in a loop for work that finishes on another thread.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Records every call the SDK makes to the game, as text. */
class RecordingCocos : ICocosCallback {
    val calls = mutableListOf<String>()
    // The line formats are part of the contract. Tests expect exact strings such as "start
    // interstitial 0.002" and "error cash_reward".
    override fun notifyCocos(key: String, value: String) { calls += "notify $key=$value" }
    override fun onAdPlayStart(adUnitId: String, revenue: Double) { calls += "start $adUnitId $revenue" }
    override fun onAdPlayOver(adUnitId: String, revenue: Double) { calls += "over $adUnitId $revenue" }
    override fun onAdPlayError(adUnitId: String) { calls += "error $adUnitId" }
    override fun onAdjustAttribution(json: String) { calls += "attribution $json" }
    // This overload writes the "clicked=" lines the ad tests expect, ending with the placement id
    // taken from adInfo.
    override fun onAdPlayOver(adUnitId: String, revenue: Double, clicked: Boolean, adInfo: ATAdInfo) {
        calls += "over $adUnitId $revenue clicked=$clicked ${adInfo.topOnPlacementId}"
    }
}

/** Records every push event, as text. */
class RecordingPush : IPushCallback {
    val calls = mutableListOf<String>()
    /**
     * Keeps the full PushMessage objects, in order, for received and clicked events only.
     */
    val messages = mutableListOf<PushMessage>()
    override fun onPushTokenUpdated(token: String, reason: String) { calls += "token $token $reason" }
    override fun onPushMessageReceived(message: PushMessage) { calls += "received ${message.messageId}"; messages += message }
    /**
     * The source is included so a test can tell where a click came from.
     */
    override fun onPushClicked(message: PushMessage) { calls += "clicked ${message.messageId} ${message.source}"; messages += message }
    override fun onEnterGameRequested(message: PushMessage) { calls += "enter ${message.messageId}" }
}
