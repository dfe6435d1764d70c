/*
 * Wraps one rewarded-video ad for a configured placement, creating the SDK object on the first
 * load and reusing it after that. Each load() marks the ad as loading, stamps the start time, logs
 * an analytics event and starts the SDK load. The listener attached at creation then drives
 * everything else: a successful load records ad info and resets the retry count, a failure
 * schedules a backoff retry, and a close preloads the next ad. Display start, click and reward are
 * forwarded to GameSDK.cocosCallback with the revenue, and destroy() drops the instance so the
 * reload paths stop.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Application

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.AdError
import com.secmtp.sdk.rewardvideo.api.ATRewardVideoAd
import com.secmtp.sdk.rewardvideo.api.ATRewardVideoListener

open class ToponRewardAd(application: Application) : BaseToponAd(application) {

    override val logTag = "ToponAdManager"
    /**
     * Counts consecutive load failures; it sets the backoff passed to retryWithBackoff and goes
     * back to 0 after a successful load.
     */
    var retryCount = 0
    var adLoading = false
    /**
     * Info of the last loaded or started ad; it is null before the first load completes and after
     * destroy().
     */
    var adInfo: ATAdInfo? = null
    var loadStartTime: Long = 0

    override fun isLoading() = adLoading
    override fun getLoadStartedAt() = loadStartTime
    override fun getUnitId(): String = GameSDK.config.toponRewardItemPlacement
    override fun getAdType(): AdType = AdType.item_reward

    var rewardVideoAd: ATRewardVideoAd? = null

    override fun isReady(): Boolean {
        return rewardVideoAd?.isAdReady ?: false
    }

    override fun load() {
        // The new instance and its listener are built only when rewardVideoAd is null, on the
        // first load or after destroy(), because apply and also bind to the constructor side of
        // the elvis; later loads reuse the stored instance and its single listener.
        val ad = rewardVideoAd ?: ATRewardVideoAd(application, getUnitId())
            .apply {
                setAdListener(object : ATRewardVideoListener {
                    override fun onRewardedVideoAdLoaded() {
                        adLoading = false
                        // Read through the field, which also stores before any load runs; if
                        // destroy() has cleared it, adInfo becomes null.
                        adInfo = rewardVideoAd?.checkAdStatus()?.atTopAdInfo
                        SDKLog.i(
                            logTag,
                            "[${getAdType().name}] Preload successful - adInfo: $adInfo"
                        )
                        logLoadedInfo(adInfo)
                        AnalyticsUtils.logProgramEvent(
                            "ad_AdLoadedFinish",
                            mutableMapOf(
                                "ad_revenue" to getRevenue(adInfo),
                                "ad_type" to getAdType().name
                            )
                        )
                        // Resetting here means the next run of failures starts its backoff at 1
                        // again.
                        retryCount = 0
                    }

                    override fun onRewardedVideoAdFailed(error: AdError) {
                        SDKLog.e(
                            logTag,
                            "Rewarded ad load failed: placement=${getUnitId()}, code=${error.code}, retry=$retryCount"
                        )
                        adLoading = false
                        AnalyticsUtils.logProgramEvent(
                            "ad_loadFail",
                            mutableMapOf(
                                "ad_error" to error.fullErrorInfo
                            )
                        )
                        logLoadFailed(getUnitId(), error)
                        // Pre-increment: the first failure passes 1, and each further consecutive
                        // failure passes one more.
                        // Through load(), so isLoading() and the start time cover the retry; nothing
                        // is loaded once destroy() has cleared the ad.
                        retryWithBackoff(++retryCount) { if (rewardVideoAd != null) this@ToponRewardAd.load() }
                    }

                    override fun onRewardedVideoAdPlayStart(info: ATAdInfo) {
                        SDKLog.i(
                            logTag,
                            "[${getAdType().name}] Display started - adInfo: $info"
                        )
                        adInfo = info
                        logAdShowEvent(info)
                        recordAdRevenue(info)
                        // Revenue is reported to the game when the display starts, not when the
                        // reward arrives.
                        GameSDK.cocosCallback?.onAdPlayStart(getAdType().name, getRevenue(info))
                    }

                    override fun onRewardedVideoAdPlayEnd(info: ATAdInfo) {
                        SDKLog.i(
                            logTag,
                            "[${getAdType().name}] Play ended - adInfo: $info"
                        )
                    }

                    override fun onRewardedVideoAdPlayFailed(
                        error: AdError,
                        info: ATAdInfo
                    ) {
                        SDKLog.e(
                            logTag,
                            "Rewarded ad display failed: code=${error.code}"
                        )
                        adLoading = false
                        // Reloads the stored instance directly, so adLoading stays false and
                        // loadStartTime keeps its old value for this load.
                        rewardVideoAd?.load()
                        logAdFailEvent(error)
                        GameSDK.cocosCallback?.onAdPlayError(getAdType().name)
                    }

                    override fun onRewardedVideoAdClosed(info: ATAdInfo) {
                        SDKLog.i(
                            logTag,
                            "[${getAdType().name}] Display ended - adInfo: $info"
                        )
                        // Preloads the next ad once this one closes; the null check skips it after
                        // destroy().
                        if (rewardVideoAd != null) this@ToponRewardAd.load()
                    }

                    override fun onRewardedVideoAdPlayClicked(info: ATAdInfo) {
                        // The flag stays set until onReward reads it.
                        loading = true
                        GameSDK.cocosCallback?.onAdClicked(getAdType().name, info)
                    }

                    override fun onReward(info: ATAdInfo) {
                        logAdCloseEvent(info)
                        // The flag set on click is reported with the reward and then cleared
                        val isClick = loading
                        loading = false
                        GameSDK.cocosCallback?.onAdPlayOver(getAdType().name, getRevenue(info), isClick, info)
                    }
                })
            }.also {
                rewardVideoAd = it
            }
        // Logged on every load, including backoff retries and the preloads after a close.
        AnalyticsUtils.logProgramEvent(
            "ad_StarAdLoaded",
            mutableMapOf(
                "ad_type" to getAdType().name
            )
        )
        adLoading = true
        // getLoadStartedAt() returns this start time in milliseconds.
        loadStartTime = System.currentTimeMillis()
        // The local is the same object now held in rewardVideoAd.
        ad.load()
    }

    override fun show() {
    }

    override fun destroy() {
        // With this cleared, the failure and close callbacks no longer reload, and the next load()
        // builds a fresh instance with a new listener.
        rewardVideoAd = null
        adInfo = null
        adLoading = false
    }
}
