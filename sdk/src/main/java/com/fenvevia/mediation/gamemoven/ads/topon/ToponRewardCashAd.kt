/*
 * Keeps the whole reward-ad load and callback flow and changes only the configured placement and
 * the reported ad type.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Application

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType

class ToponRewardCashAd(application: Application) : ToponRewardAd(application) {
    override fun getUnitId(): String = GameSDK.config.toponRewardCashPlacement
    override fun getAdType(): AdType  = AdType.cash_reward
}
