package com.fenvevia.mediation.gamemoven.callback

import com.fenvevia.mediation.gamemoven.ads.AdType

/**
 * Receives ad playback events; only start and finish report revenue, while errors carry just the
 * ad type.
 */
interface IAdStatusHandler {
    // Called when an ad starts playing.
    fun onAdPlayStart(adType: AdType, revenue: Double)

    // Called when an ad finishes playing.
    fun onAdPlayOver(adType: AdType, revenue: Double)

    // Called when an ad fails to play.
    fun onAdPlayError(adType: AdType)

    // Callback for Adjust SDK attribution data.
    fun onAdjustAttribution(network: String)
}
