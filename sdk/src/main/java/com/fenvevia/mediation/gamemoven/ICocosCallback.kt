package com.fenvevia.mediation.gamemoven

import com.secmtp.sdk.core.api.ATAdInfo

/**
 * The game's callback. The ad classes also report clicks and the clicked flag with the ad info;
 * those two have bodies here, so an implementation of the five base calls (CocosCallbackAdapter)
 * serves both.
 */
interface ICocosCallback {
    fun notifyCocos(key: String, value: String)
    fun onAdPlayStart(adUnitId: String, revenue: Double)
    fun onAdPlayOver(adUnitId: String, revenue: Double)
    fun onAdPlayError(adUnitId: String)
    fun onAdjustAttribution(json: String)

    fun onAdClicked(adUnitId: String, adInfo: ATAdInfo) {}

    fun onAdPlayOver(adUnitId: String, revenue: Double, clicked: Boolean, adInfo: ATAdInfo) =
        onAdPlayOver(adUnitId, revenue)
}
