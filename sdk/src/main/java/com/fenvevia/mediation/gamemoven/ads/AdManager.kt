/*
 * Forwards each ad call from the app to ToponAdManager, giving callers one entry point for setup,
 * banner, open, interstitial and reward ads, and revenue lookups.
 */
package com.fenvevia.mediation.gamemoven.ads

import android.app.Application
import com.fenvevia.mediation.gamemoven.ads.topon.ToponAdManager

object AdManager {

    fun init(context: Application) {
        ToponAdManager.init(context)
    }

    fun initBanner(): Boolean {
        return ToponAdManager.initBanner()
    }

    fun showBanner(isShow: Boolean) {
        ToponAdManager.showBanner(isShow)
    }
    fun showOpenAd(){
        ToponAdManager.showOpenAd()
    }
    /**
     * JvmOverloads adds a no-argument overload so Java callers can omit the business type, which
     * is then passed on as null.
     */
    @JvmOverloads
    fun showInterstitialAd(businessAdType: String? = null) {
        ToponAdManager.showInterstitialAd(businessAdType)
    }
    @JvmOverloads
    fun showRewardItemAd(businessAdType:String?=null) {
        ToponAdManager.showRewardItemAd(businessAdType)
    }

    @JvmOverloads
    fun showRewardCashAd(businessAdType:String?=null) {
        ToponAdManager.showRewardCashAd(businessAdType)
    }


    fun getAdRevenue(adType: AdType?): Double? {
        // A null type returns null without asking ToponAdManager.
        if (adType == null) {
            return null
        }
        return ToponAdManager.getAdRevenue(adType)
    }

}
