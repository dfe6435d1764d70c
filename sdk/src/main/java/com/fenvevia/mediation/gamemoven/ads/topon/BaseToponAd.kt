/*
 * Abstract base for the ad wrappers: each subclass supplies its unit id, ad type and its own load,
 * show, destroy and readiness logic, and the base turns ad callbacks into analytics events and
 * schedules retries. The show, close and fail events label the ad with a business ad type found by
 * going from the ad type to a request id and then to a stored context in AdPlayContextStore. The
 * show event only reads that entry, while the close and fail events remove it, so a show must be
 * logged before its close for both to carry the same label. The loading flag is shared state that
 * the subclass sets and that showing or failing clears.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdPlayContextStore
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.AdError
import java.util.concurrent.TimeUnit
import kotlin.math.pow

// 广告基类
abstract class BaseToponAd(val application: Application) {
    /**
     * Cleared when an ad is shown or fails; subclasses decide when it is set.
     */
    var loading = false
    abstract fun getUnitId(): String
    abstract fun isLoading(): Boolean
    abstract fun getLoadStartedAt(): Long
    open val logTag: String
        get() = "BaseToponAd"

    abstract fun load()
    abstract fun show()
    abstract fun destroy()
    abstract fun isReady(): Boolean
    abstract fun getAdType(): AdType

    /**
     * Reads the request id and context without removing them, so the later close or fail event for
     * the same ad can still find the business ad type; with no stored entry the AdType name is
     * used.
     */
    fun logAdShowEvent(adInfo: ATAdInfo?) {
        loading = false
        val keys = GameSDK.config.analyticsKeys
        val businessAdType =
            AdPlayContextStore.requestIdByAdType[getAdType()]?.let { AdPlayContextStore.contextsByRequestId[it]?.businessAdType }
                ?: getAdType().name
        val adRevenue = getRevenue(adInfo)
        // Example: revenue 0.002 with coefficient 1.5 gives 0.003.
        val adjustedRevenue = adRevenue*GameSDK.adRevenueCoefficient

        AnalyticsUtils.logEvent(
            keys.eventNames.adShow, mutableMapOf(
                keys.paramKeys.revenue to adRevenue,
                keys.paramKeys.adjustedRevenue to adjustedRevenue,
                keys.paramKeys.adType to businessAdType
            )
        )
    }
    /**
     * Removes the request id and its context, so a second close for the same ad type falls back to
     * the AdType name; unlike show and fail, it leaves the loading flag unchanged.
     */
    fun logAdCloseEvent(adInfo: ATAdInfo?) {
        val keys = GameSDK.config.analyticsKeys
        val businessAdType =
            AdPlayContextStore.requestIdByAdType.remove(getAdType())?.let { AdPlayContextStore.contextsByRequestId.remove(it)?.businessAdType }
                ?: getAdType().name
        val adRevenue = getRevenue(adInfo)
        val adjustedRevenue = adRevenue*GameSDK.adRevenueCoefficient
        AnalyticsUtils.logEvent(
            keys.eventNames.adClose, mutableMapOf(
                keys.paramKeys.revenue to adRevenue,
                keys.paramKeys.adjustedRevenue to adjustedRevenue,
                keys.paramKeys.adType to businessAdType
            )
        )
    }

    /**
     * Removes the stored context the same way as the close event and clears loading; it records
     * the error details instead of revenue.
     */
    fun logAdFailEvent(adError: AdError){
        val keys = GameSDK.config.analyticsKeys
        val businessAdType =
            AdPlayContextStore.requestIdByAdType.remove(getAdType())?.let { AdPlayContextStore.contextsByRequestId.remove(it)?.businessAdType }
                ?: getAdType().name
        loading = false
        AnalyticsUtils.logEvent(
            keys.eventNames.adFail, mutableMapOf(
                keys.paramKeys.adType to businessAdType,
                keys.paramKeys.errorInfo to adError.fullErrorInfo
            )
        )
    }

    /**
     * All map values are strings, so the network id and the revenue are converted with toString; a
     * null adInfo is not accepted here, unlike getRevenue.
     */
    fun recordAdRevenue(adInfo:ATAdInfo){
        AnalyticsUtils.logAdRevenue(adInfo)
        val rewardAdValueMap: MutableMap<String, String?> = HashMap()
        rewardAdValueMap["adKey"] = adInfo.topOnPlacementId
        rewardAdValueMap["networkName"] = adInfo.networkFirmId.toString()
        rewardAdValueMap["revenue"] = getRevenue(adInfo).toString()
        rewardAdValueMap["format"] = adInfo.topOnAdFormat
        // Only reward formats log reward_Ad_Show; every format logs revenue above.
        if (getAdType() === AdType.item_reward || getAdType() === AdType.cash_reward) {
            AnalyticsUtils.logProgramEvent("reward_Ad_Show", rewardAdValueMap)
        }
        // The device record is written once; later calls skip the write.
        if (!CacheManager.getDeviceLogRecord().isUserFirstVideo) {
            val deviceLogRecord = CacheManager.getDeviceLogRecord()
            deviceLogRecord.isUserFirstVideo = true
            CacheManager.setDeviceLogRecord(deviceLogRecord)
        }
    }

    /**
     * invokeCallback only runs the given lambda and is what the delayed retry posts to the main
     * thread.
     */
    companion object{
        @JvmStatic
        fun invokeCallback(callback:() -> Unit){
            callback()
        }

        @JvmStatic
        fun getRevenue(adInfo: ATAdInfo?): Double{
            // A null adInfo counts as 0.0 revenue.
            return adInfo?.publisherRevenue ?: 0.0
        }

        // 指数退避重试，指数上限为 6
        @JvmStatic
        fun retryWithBackoff(retryCount: Int,callback: () -> Unit){
            // Delay is 2^min(retryCount, 6) seconds: 0 gives 1s, 3 gives 8s, 6 or more gives 64s.
            // A negative count gives under one second, which truncates to 0ms.
            val delayMillis = TimeUnit.SECONDS.toMillis(
                (2.0.pow(retryCount.coerceAtMost(6)))
                    .toLong()
            )

            // The callback always runs on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                invokeCallback(callback)
            }, delayMillis)
        }

    }

    /**
     * Logs only in debug mode and only when info is not null.
     */
    fun logLoadedInfo(info: ATAdInfo?) {
        if (GameSDK.config.debugMode) {
            if (info != null) {
                SDKLog.i(logTag, "Loaded ATAdInfo: $info")
            }
        }
    }

    /**
     * Logs only in debug mode, at info level even though it reports a failure.
     */
    fun logLoadFailed(placement: String, error: AdError) {
        if (GameSDK.config.debugMode) {
            SDKLog.i(logTag, "Load failed placement=$placement, error=${error.fullErrorInfo}")
        }
    }
}
