package com.fenvevia.mediation.gamemoven

import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper

/**
 * The open placement, the two flags, the analytics keys, the device-id fields and the prefix list
 * have defaults, so callers may leave them out.
 */
data class SDKConfig(
    val toponAppId: String,
    val toponAppKey: String,
    val toponBannerPlacement: String,
    val toponInterstitialPlacement: String,
    val toponOpenPlacement: String = "",
    val toponRewardItemPlacement: String,
    val toponRewardCashPlacement: String,
    val adjustAppId: String,
    val aliLogEndpoint: String,
    val aliLogProject: String,
    val aliLogLogstore: String,
    val aliLogProgramLogstore: String,
    val aliLogAccessKeyID: String,
    val aliLogAccessKeySecret: String,
    val logType: String,
    val facebookAppId: String,
    val facebookClientToken: String,
    val facebookAutoInit: String,
    val facebookAutoEvents: String,
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val debugMode: Boolean = false,
    val sdkLogEnabled: Boolean = false,
    val analyticsKeys: AnalyticsKeysConfig = AnalyticsKeysConfig(),
    /** SharedPreferences file name holding the device id. */
    val deviceIdSpFileName: String? = null,
    /** SharedPreferences key holding the device id. */
    val deviceIdSpKey: String? = null,
    /** Package-name prefixes of the host app's activities. */
    val appActivityPackagePrefixes: List<String> = emptyList()
) {
    /**
     * Returns a copy whose TopOn and Adjust values are replaced by the non-empty
     * Firebase Remote Config values; empty remote values keep the current ones.
     */
    fun applyRemoteConfigOverrides(): SDKConfig {
        val rc = FirebaseRemoteConfigHelper
        // This returns a new instance and leaves the receiver unchanged. Fields not listed, such
        // as the Ali log, Facebook and version values, carry over as they are. Only a truly empty
        // string falls back, so a remote value of "  " still replaces the current one.
        return copy(
            toponAppId = rc.getToponAppId().ifEmpty { toponAppId },
            toponAppKey = rc.getToponAppKey().ifEmpty { toponAppKey },
            toponBannerPlacement = rc.getToponBannerPlacement().ifEmpty { toponBannerPlacement },
            toponInterstitialPlacement = rc.getToponInterstitialPlacement().ifEmpty { toponInterstitialPlacement },
            toponOpenPlacement = rc.getToponOpenPlacement().ifEmpty { toponOpenPlacement },
            toponRewardItemPlacement = rc.getToponRewardItemPlacement().ifEmpty { toponRewardItemPlacement },
            toponRewardCashPlacement = rc.getToponRewardCashPlacement().ifEmpty { toponRewardCashPlacement },
            adjustAppId = rc.getAdjustAppId().ifEmpty { adjustAppId }
        )
    }
}
