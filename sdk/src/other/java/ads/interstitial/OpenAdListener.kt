/*
 * Relays MAX app-open ad events to the OpenAd object it wraps. It keeps that object's loading
 * flag, stored ad and retry count current, and forwards start, finish, error and click events to
 * it and to the game callback. A successful load resets the retry count, while a failed load
 * increments it and hands a reload to OpenAd's backoff helper. Closing or failing to show an ad
 * starts the next load at once.
 */
package ads.interstitial

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.max.OpenAd
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

/**
 * 开屏广告监听器
 */
internal class OpenAdListener(private val openAd: OpenAd) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // 更新状态并保存广告
        openAd.isLoading = false
        // The ad is saved on OpenAd before onMaxAdLoadedFinish is called with it.
        openAd.maxAd = ad

        SDKLog.i(openAd.tag, "[${openAd.adType.name}] Preload successful - network: ${ad.networkName}")
        openAd.printfLogWithLoaded(ad)
        openAd.onMaxAdLoadedFinish(ad)
        // 重置重试计数
        openAd.retryAttempt = 0
    }

    override fun onAdDisplayed(ad: MaxAd) {
        SDKLog.i(openAd.tag, "[${openAd.adType.name}] Display started - network: ${ad.networkName}")
        openAd.onAdStarPlay(ad)
        // 调用游戏回调
        GameSDK.cocosCallback?.onAdPlayStart(openAd.adType.name, ad.revenue)
    }

    override fun onAdClicked(ad: MaxAd) {
        // Records the click so that onAdHidden can pass it to the game in onAdPlayOver.
        openAd.markAdClicked(ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        // The click state is read after onAdPlayFinish and before the reload, so the game callback
        // reports a click made during this display.
        SDKLog.i(openAd.tag, "[${openAd.adType.name}] Display ended - network: ${ad.networkName}")
        // 先触发广告播放完成方法
        openAd.onAdPlayFinish(ad)

        // 记录是否广告点击使用状态
        val isAdClicked = openAd.consumeAdClicked()

        // 加载下一个广告
        openAd.maxOpenAd.loadAd()

        // 调用游戏回调
        GameSDK.cocosCallback?.onAdPlayOver(openAd.adType.name, ad.revenue, isAdClicked, ad)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // The logged retry count is the value before this failure. After the increment the first
        // failure passes 1 to retryWithExponentialBackoff, together with a reload of maxOpenAd to
        // run.
        SDKLog.e(openAd.tag, "Open ad load failed: UnitId=$adUnitId, code=${error.code}, retry=${openAd.retryAttempt}")
        openAd.isLoading = false
        openAd.onAdLoadFail(adUnitId, error)
        openAd.printfLogWithLoaded(adUnitId, error)
        // 增加重试计数并执行重试逻辑
        openAd.retryAttempt++
        openAd.retryWithExponentialBackoff(openAd.retryAttempt) {
            reloadOpenAd(openAd)
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        SDKLog.e(openAd.tag, "Open ad display failed: network=${ad.networkName}, code=${error.code}")
        openAd.isLoading = false
        // A display failure starts the next load here as well, and reports onAdPlayError to the
        // game instead of onAdPlayOver.
        openAd.maxOpenAd.loadAd()

        openAd.onAdPlayErr(ad, error)
        GameSDK.cocosCallback?.onAdPlayError(openAd.adType.name)
    }

    companion object {
        /**
         * 重试加载开屏广告
         */
        private fun reloadOpenAd(openAd: OpenAd) {
            openAd.maxOpenAd.loadAd()
        }
    }
}
