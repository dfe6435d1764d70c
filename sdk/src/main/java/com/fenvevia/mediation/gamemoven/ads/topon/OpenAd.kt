/*
 * Manages the open-ad placement through the SDK's interstitial object. load() goes through
 * getOrCreateAd(), which builds the object and its listener once and refuses to build one while
 * the configured placement is empty. showAd() is the display path: it shows the ad only when the
 * SDK reports it ready, and otherwise tells the game the play failed and asks for another load.
 * Callbacks update adInfo, the loading and retry state, and the game callback, and a close or
 * display error reloads automatically.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Activity
import android.app.Application
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.AdError
import com.secmtp.sdk.interstitial.api.ATInterstitial
import com.secmtp.sdk.interstitial.api.ATInterstitialListener

class OpenAd(
    application: Application,
) : BaseToponAd(application) {

    override val logTag: String
        get() = tag

    private val tag = "ToponAdManager"
    var interstitialAd: ATInterstitial? = null
    private var adLoading = false
    override fun isLoading() = adLoading

    var loadTime = 0L
    override fun getLoadStartedAt() = loadTime

    private var retryCount = 0
    var adInfo: ATAdInfo? = null
    override fun isReady() = interstitialAd?.isAdReady ?: false

    override fun getUnitId() = GameSDK.config.toponOpenPlacement
    override fun getAdType() = AdType.open

    override fun load() {
        // A null result means the placement is empty: nothing is logged or loaded, and adLoading
        // stays false.
        val ad = getOrCreateAd() ?: return

        AnalyticsUtils.logProgramEvent(
            "ad_StarAdLoaded",
            mutableMapOf("ad_type" to "open")
        )
        // Set before ad.load() so a callback fired during that call clears the flag instead of
        // being overwritten.
        adLoading = true
        loadTime = System.currentTimeMillis()
        ad.load()
    }

    override fun show() {}

    /**
     * Separate from the show() override because the SDK needs an Activity to display over; calling
     * it before load() has created the object only logs a warning.
     */
    fun showAd(activity: Activity) {
        val ad = interstitialAd
        SDKLog.i(tag, "[${getAdType().name}] OpenAd.show() called with activity=${activity.javaClass.simpleName}, initialized=${ad != null}, ready=${ad?.isAdReady ?: false}")

        if (ad == null) {
            SDKLog.w(tag, "[${getAdType().name}] openAd not initialized, cannot show")
            return
        }

        if (ad.isAdReady) {
            SDKLog.i(tag, "[${getAdType().name}] openAd isAdReady=true, calling show()")
            ad.show(activity)
        } else {
            SDKLog.i(tag, "[${getAdType().name}] openAd isAdReady=false in show(), trigger reload")
            // The game is told of the failure right away, so it does not wait for a display that
            // will not happen.
            GameSDK.cocosCallback?.onAdPlayError(getAdType().name)
            // The reload leaves adLoading unchanged, so isLoading() stays false while this request
            // runs.
            ad.load()
        }
    }

    override fun destroy() {
        interstitialAd = null
        adInfo = null
        adLoading = false
    }

    /**
     * Returns the cached object or builds one. The return null inside run leaves getOrCreateAd
     * itself, so interstitialAd stays null and each later load() checks the placement again. For
     * example, an empty id in config keeps every load() a no-op until an id is set.
     */
    private fun getOrCreateAd(): ATInterstitial? {
        return interstitialAd ?: run {
            val placementId = getUnitId()
            if (placementId.isEmpty()) {
                SDKLog.w(tag, "[${getAdType().name}] Placement ID is empty, cannot create open ad")
                return null
            }

            ATInterstitial(application, placementId).also { ad ->
                ad.setAdListener(object : ATInterstitialListener {
                    override fun onInterstitialAdLoaded() {
                        adLoading = false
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
                        retryCount = 0
                    }

                    private fun reloadAd(ad: OpenAd) {
                        ad.interstitialAd?.load()
                    }

                    override fun onInterstitialAdLoadFail(adError: AdError) {
                        // placementId is the value captured at creation, so logs keep naming that
                        // id even if the config changes later.
                        SDKLog.e(tag, "Open ad load failed: placement=$placementId, code=${adError.code}, retry=$retryCount")
                        adLoading = false
                        AnalyticsUtils.logProgramEvent(
                            "ad_loadFail",
                            mutableMapOf("ad_error" to adError.fullErrorInfo)
                        )
                        logLoadFailed(placementId, adError)

                        // Counts consecutive failures; it is reset to 0 only in
                        // onInterstitialAdLoaded.
                        retryCount++
                        retryWithBackoff(retryCount) {
                            // Reloads the SDK object directly, so during retries adLoading stays
                            // false and loadTime keeps the original request's time.
                            reloadAd(this@OpenAd)
                        }
                    }

                    override fun onInterstitialAdClicked(entity: ATAdInfo) {
                        // Marks the current display as clicked; onInterstitialAdClose reads this
                        // flag and clears it.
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
                        val clicked = loading
                        loading = false
                        // Requests another ad after every close, so one can be ready for the next
                        // showAd() call.
                        interstitialAd?.load()
                        GameSDK.cocosCallback?.onAdPlayOver(getAdType().name, getRevenue(entity), clicked, entity)
                    }

                    override fun onInterstitialAdVideoStart(entity: ATAdInfo) {}
                    override fun onInterstitialAdVideoEnd(entity: ATAdInfo) {}

                    override fun onInterstitialAdVideoError(adError: AdError) {
                        SDKLog.e(tag, "Open ad display failed: code=${adError.code}")
                        // Clears the loading flag even though this callback reports a display
                        // failure, then requests a new ad.
                        adLoading = false
                        interstitialAd?.load()
                        logAdFailEvent(adError)
                        GameSDK.cocosCallback?.onAdPlayError(getAdType().name)
                    }
                })
                interstitialAd = ad
            }
        }
    }

}
