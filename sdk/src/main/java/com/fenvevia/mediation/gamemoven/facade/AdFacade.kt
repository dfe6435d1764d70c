/*
 * Gives callers one object for ad work by forwarding most calls unchanged. Lifecycle, banner, show
 * and revenue calls go to AdManager, while loading and the current activity and ad instances come
 * from ToponAdManager. Name lookups go to the AdType enum. The object keeps no state of its own,
 * so every getter reflects whatever the managers hold at call time.
 */
package com.fenvevia.mediation.gamemoven.facade

import android.app.Activity
import android.app.Application
import com.fenvevia.mediation.gamemoven.ads.AdManager
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.ads.topon.InterstitialAd
import com.fenvevia.mediation.gamemoven.ads.topon.OpenAd
import com.fenvevia.mediation.gamemoven.ads.topon.ToponAdManager
import com.fenvevia.mediation.gamemoven.ads.topon.ToponRewardAd
import com.fenvevia.mediation.gamemoven.ads.topon.ToponRewardCashAd

/**
 * Single entry point for ad operations.
 * Delegates to AdManager and ToponAdManager.
 */
object AdFacade {
    // --- Ad lifecycle ---
    fun init(application: Application) = AdManager.init(application)

    fun initBanner(): Boolean = AdManager.initBanner()

    fun showBanner(show: Boolean) = AdManager.showBanner(show)

    // --- Ad display ---
    fun showInterstitialAd() = AdManager.showInterstitialAd()

    fun showInterstitialAd(adName: String?) = AdManager.showInterstitialAd(adName)

    fun showRewardItemAd() = AdManager.showRewardItemAd()

    fun showRewardItemAd(adName: String?) = AdManager.showRewardItemAd(adName)

    fun showRewardCashAd() = AdManager.showRewardCashAd()

    fun showRewardCashAd(adName: String?) = AdManager.showRewardCashAd(adName)

    fun showOpenAd() = AdManager.showOpenAd()

    // --- Ad loading ---
    fun loadAdByType(adType: AdType, activity: Activity) =
        ToponAdManager.loadAdByType(adType, activity)

    // --- State accessors ---
    fun getAdRevenue(adType: AdType?): Double? = AdManager.getAdRevenue(adType)

    /**
     * May be null when ToponAdManager has no current activity recorded.
     */
    fun getCurrentActivity(): Activity? = ToponAdManager.currentActivity

    fun getInterstitialAd(): InterstitialAd? = ToponAdManager.interstitialAd

    fun getRewardItemAd(): ToponRewardAd? = ToponAdManager.rewardItemAd

    fun getRewardCashAd(): ToponRewardCashAd? = ToponAdManager.rewardCashAd

    fun getOpenAd(): OpenAd? = ToponAdManager.getOpenAd()

    /**
     * A null name returns null. Other names are trimmed and passed to the enum's valueOf, so a
     * name with stray spaces around a valid constant still matches. A blank or unknown name throws
     * IllegalArgumentException instead of returning null.
     */
    fun fromName(name: String?): AdType? {
        val trimmed = name?.trim() ?: return null
        return AdType.valueOf(trimmed)
    }

    /**
     * Unlike fromName, this does no trimming, so only an exact, case-sensitive constant name
     * matches and anything else throws.
     */
    fun valueOf(name: String): AdType = AdType.valueOf(name)
}
