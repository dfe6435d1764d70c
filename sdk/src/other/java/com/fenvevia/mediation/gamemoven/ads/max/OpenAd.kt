/*
 * Loads and shows an open-format ad through an AppLovin MAX interstitial whose unit ID comes from
 * the SDK config. load() must run first, since show(activity), isReady(), destroy() and
 * getAdRevenue() all check whether maxOpenAd exists and otherwise return early, false or null. A
 * load with a non-empty unit ID builds a new interstitial and registers OpenAdListener and this
 * object as revenue listener.
 */
package com.fenvevia.mediation.gamemoven.ads.max

import android.app.Activity
import android.app.Application

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd

import ads.interstitial.OpenAdListener

class OpenAd(application: Application) : BaseMaxAd(application) {
    override val tag: String = "MaxAdManager"
    override val adType: AdType = AdType.open

    lateinit var maxOpenAd: MaxInterstitialAd
    @JvmField
    var retryAttempt: Int = 0

    @JvmField
    var maxAd: MaxAd? = null

    override var isLoading = false
    override var loadStartTime: Long = 0
    override val unitId: String
        get() = GameSDK.config.applovinOpenUnit

    /**
     * An empty unit ID returns before maxOpenAd is replaced, so any earlier instance stays in use.
     */
    override fun load() {
        if (unitId.isEmpty()) {
            SDKLog.w(tag, "[${adType.name}] Unit ID is empty, cannot load open ad")
            return
        }
        // 1. Create ad instance and bind listeners
        maxOpenAd = MaxInterstitialAd(unitId, appContext)
        maxOpenAd.setListener(OpenAdListener(this))
        maxOpenAd.setRevenueListener(this)
        onMaxAdLoadedStar("open")

        // Marks the request as in progress and stamps it in epoch milliseconds; neither value is
        // cleared in this class.
        isLoading = true
        loadStartTime = System.currentTimeMillis()
        // 2. Start loading
        maxOpenAd.loadAd()
    }

    override fun show() {
        // No-op; open ads are shown through show(activity)
    }

    /**
     * A ready ad is shown with a null placement and custom data "adid=" plus CacheManager.ADID.
     * Otherwise it does not wait: it reports onAdPlayError("open") if a callback is set and
     * reloads the same instance.
     */
    fun show(activity: Activity) {
        SDKLog.i(
            tag,
            "[${adType.name}] OpenAd.show() called with activity=${activity.javaClass.simpleName}, " +
                    "initialized=${::maxOpenAd.isInitialized}, " +
                    "ready=${if (::maxOpenAd.isInitialized) maxOpenAd.isReady else "false"}"
        )
        if (!::maxOpenAd.isInitialized) {
            SDKLog.w(tag, "[${adType.name}] maxOpenAd not initialized, cannot show")
            return
        }

        if (maxOpenAd.isReady) {
            SDKLog.i(tag, "[${adType.name}] maxOpenAd isReady()=true, calling showAd()")
            maxOpenAd.showAd(null, "adid=${CacheManager.ADID}", activity)
        } else {
            SDKLog.i(tag, "[${adType.name}] maxOpenAd isReady()=false in show(), trigger reload")
            GameSDK.cocosCallback?.onAdPlayError(adType.name)
            maxOpenAd.loadAd()
        }
    }

    /**
     * Does nothing if load() never created an instance.
     */
    override fun destroy() {
        if (::maxOpenAd.isInitialized) maxOpenAd.destroy()
    }

    override fun isReady(): Boolean {
        if (!::maxOpenAd.isInitialized) return false
        return maxOpenAd.isReady
    }

    /**
     * Revenue is returned only while the interstitial is ready, read from maxAd, which this class
     * never assigns, so null also means no ad was recorded.
     */
    fun getAdRevenue(): Double? {
        // Return null if not initialized
        if (!::maxOpenAd.isInitialized) return null

        // Check if ad is ready to be shown
        return if (maxOpenAd.isReady) {
            // Retrieve revenue from the loaded max ad instance
            maxAd?.getRevenue()
        } else {
            // Return null if ad is not ready
            null
        }
    }
}
