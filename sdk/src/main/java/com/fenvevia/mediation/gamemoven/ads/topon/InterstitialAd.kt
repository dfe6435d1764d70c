/*
 * Keeps one SDK interstitial object for the configured interstitial placement and reports its life
 * cycle to analytics and to the game's callback. load() creates the object on first use, attaches
 * its listener once, logs a start event, and marks and timestamps the request. The listener drives
 * everything after that. A success clears the loading and retry state, a failure schedules a
 * reload through retryWithBackoff, and a close or display error starts a fresh load.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Application
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.AdError
import com.secmtp.sdk.interstitial.api.ATInterstitial
import com.secmtp.sdk.interstitial.api.ATInterstitialListener

/**
 * Topon integration for Interstitial Ads
 * Handles loading, displaying, and callback dispatch for Interstitial placements
 */
class InterstitialAd(
    application: Application,
) : BaseToponAd(application) {

    override val logTag: String
        get() = tag

    private val tag = "ToponAdManager"
    var interstitialAd: ATInterstitial? = null
    private var adLoading: Boolean = false
    override fun isLoading() = adLoading

    var loadTime = 0L
    override fun getLoadStartedAt() = loadTime

    private var retryCount = 0
    var adInfo: ATAdInfo? = null
    /**
     * False until load() has created the SDK object; after that, the SDK's own readiness is
     * reported.
     */
    override fun isReady() = interstitialAd?.isAdReady ?: false

    override fun getUnitId() = GameSDK.config.toponInterstitialPlacement
    override fun getAdType() = AdType.interstitial

    override fun load() {
        // An existing object is reused, so the listener is attached only once. The object is
        // stored in interstitialAd after the listener is set, so callbacks can read it back.
        val popupAd = interstitialAd ?: ATInterstitial(application, getUnitId()).also { ad ->
            ad.setAdListener(object : ATInterstitialListener {
                override fun onInterstitialAdLoaded() {
                    adLoading = false
                    // Reads the field rather than the local ad, because the field is already
                    // assigned by the time the SDK reports a load.
                    adInfo = interstitialAd?.checkAdStatus()?.atTopAdInfo
                    SDKLog.i(tag, "[${getAdType().name}] Preload successful - adInfo: $adInfo")
                    logLoadedInfo(adInfo)
                    AnalyticsUtils.logProgramEvent(
                        "ad_AdLoadedFinish",
                        mutableMapOf(
                            "ad_revenue" to getRevenue(adInfo),
                            "ad_type" to getAdType().name
                        )
                    )
                    // Resetting here makes the next failure start the backoff count at 1 again.
                    retryCount = 0
                }

                private fun reloadAd(ad: InterstitialAd) {
                    // Calls the SDK object directly rather than load(), so retries never touch
                    // adLoading or loadTime and log no start event.
                    ad.interstitialAd?.load()
                }

                override fun onInterstitialAdLoadFail(adError: AdError) {
                    SDKLog.e(tag, "Interstitial ad load failed: placement=${getUnitId()}, code=${adError.code}, retry=$retryCount")
                    adLoading = false
                    AnalyticsUtils.logProgramEvent(
                        "ad_loadFail",
                        mutableMapOf("ad_error" to adError.fullErrorInfo)
                    )
                    logLoadFailed(getUnitId(), adError)

                    // Incremented before the call, so the first failure passes 1, the second
                    // passes 2, and so on until a load succeeds.
                    retryCount++
                    retryWithBackoff(retryCount) {
                        reloadAd(this@InterstitialAd)
                    }
                }

                override fun onInterstitialAdClicked(entity: ATAdInfo) {
                    loading = true
                    GameSDK.cocosCallback?.onAdClicked(getAdType().name, entity)
                }

                override fun onInterstitialAdShow(entity: ATAdInfo) {
                    SDKLog.i(tag, "[${getAdType().name}] Display started - adInfo: $entity")
                    adInfo = entity
                    logAdShowEvent(entity)
                    recordAdRevenue(entity)
                    GameSDK.cocosCallback?.onAdPlayStart(getAdType().name, getRevenue(entity))
                }

                override fun onInterstitialAdClose(entity: ATAdInfo) {
                    SDKLog.i(tag, "[${getAdType().name}] Display ended - adInfo: $entity")
                    logAdCloseEvent(entity)
                    // Captured before the reset so onAdPlayOver reports whether a click happened
                    // during this display; the next display then starts unclicked.
                    val clicked = loading
                    loading = false
                    interstitialAd?.load()
                    GameSDK.cocosCallback?.onAdPlayOver(getAdType().name, getRevenue(entity), clicked, entity)
                }

                override fun onInterstitialAdVideoStart(entity: ATAdInfo) {}
                override fun onInterstitialAdVideoEnd(entity: ATAdInfo) {}

                override fun onInterstitialAdVideoError(adError: AdError) {
                    SDKLog.e(tag, "Interstitial ad display failed: code=${adError.code}")
                    adLoading = false
                    interstitialAd?.load()
                    logAdFailEvent(adError)
                    GameSDK.cocosCallback?.onAdPlayError(getAdType().name)
                }
            })
            interstitialAd = ad
        }

        AnalyticsUtils.logProgramEvent(
            "ad_StarAdLoaded",
            mutableMapOf("ad_type" to "interstitial")
        )
        // Set before popupAd.load() so a callback fired during that call clears the flag instead
        // of having it set again afterwards.
        adLoading = true
        loadTime = System.currentTimeMillis()
        popupAd.load()
    }

    override fun show() {}

    /**
     * Only drops references; the next load() builds a new SDK object with a new listener, while
     * retryCount keeps its value.
     */
    override fun destroy() {
        interstitialAd = null
        adInfo = null
        adLoading = false
    }
}
