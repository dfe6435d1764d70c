/*
 * Relays MAX rewarded ad events to RewardedAdManager, keeping its loading flag, stored ad and
 * retry count current. It also forwards play events to the manager and to the game callback. A
 * failed load is retried on the main thread after a delay that doubles with each failure, up to 64
 * seconds, and a success resets the count. The game's play-over callback fires from
 * onUserRewarded; onAdHidden only starts the next load.
 */
package ads.interstitial

import android.os.Handler
import android.os.Looper
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * 激励广告监听器
 */
internal class RewardedAdListener(
    private val manager: RewardedAdManager // 接受RewardedAdManager实例
) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // 更新状态
        manager.loading = false
        // The ad is saved before onMaxAdLoadedFinish is called. Resetting the retry count
        // afterwards means the next failure starts the backoff again at 2 seconds.
        manager.loadedAd = ad
        SDKLog.i(manager.logTag, "[${manager.adType.name}] Preload successful - network: ${ad.networkName}")
        manager.printfLogWithLoaded(ad)
        manager.onMaxAdLoadedFinish(ad)
        // 重置重试计数
        manager.retryAttempt = 0
    }

    override fun onAdDisplayed(ad: MaxAd) {
        SDKLog.i(manager.logTag, "[${manager.adType.name}] Display started - network: ${ad.networkName}")
        manager.onAdStarPlay(ad)

        // 调用游戏回调
        GameSDK.cocosCallback?.onAdPlayStart(manager.adType.name, ad.revenue)
    }

    override fun onAdClicked(ad: MaxAd) {
        // Marks the click so onUserRewarded can report it to the game.
        manager.markAdClicked(ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        // Only reloads here; the finish hook and the click report happen in onUserRewarded
        // instead.
        SDKLog.i(manager.logTag, "[${manager.adType.name}] Display ended - network: ${ad.networkName}")
        // 重新加载下一个激励广告，准备就绪
        manager.maxRewardedAd.loadAd()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // The logged retry count is the value before this failure is added.
        SDKLog.e(manager.logTag, "Rewarded ad load failed: UnitId=$adUnitId, code=${error.code}, retry=${manager.retryAttempt}")

        manager.loading = false
        manager.onAdLoadFail(adUnitId, error)
        manager.printfLogWithLoaded(adUnitId, error)

        // 增加重试计数并执行重试逻辑
        manager.retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(
            2.0.pow(6.0.coerceAtMost(manager.retryAttempt.toDouble())).toLong()
        )
        // The exponent is the retry count capped at 6. The first failure waits 2 s, the third 8 s,
        // and the sixth and every later one 64 s (64000 ms). Posting to the main looper runs the
        // reload on the main thread, whatever thread delivered the failure.
        Handler(Looper.getMainLooper()).postDelayed({
            reloadRewardedAd(manager)
        }, delayMillis)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        SDKLog.e(manager.logTag, "Rewarded ad display failed: network=${ad.networkName}, code=${error.code}")
        // A display failure reloads at once, unlike a load failure, which waits for the backoff
        // delay.
        manager.loading = false

        // 重新加载下一个激励广告，准备就绪
        manager.maxRewardedAd.loadAd()

        manager.onAdPlayErr(ad, error)
        GameSDK.cocosCallback?.onAdPlayError(manager.adType.name)

    }

    /**
     * Only a granted reward reports onAdPlayOver to the game. An ad closed without a reward
     * reaches only onAdHidden, which reports nothing to the game.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // 触发广告播放完成方法
        manager.onAdPlayFinish(ad)

        //记录是否广告点击使用状态
        val isAdClicked = manager.consumeAdClicked()

        // 调用游戏回调
        GameSDK.cocosCallback?.onAdPlayOver(manager.adType.name,ad.revenue, isAdClicked, ad)

    }
    companion object {
        /**
         * 延迟后重新加载激励广告
         */
        private fun reloadRewardedAd(manager: RewardedAdManager) {
            // Starts a new load when the delay posted by onAdLoadFailed runs out; a further
            // failure comes back to that method and increases the delay.
            manager.maxRewardedAd.loadAd()
        }
    }
}
