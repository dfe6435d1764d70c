/*
 * Receives AppLovin MAX interstitial callbacks and applies them to the controller that owns the
 * ad. It updates the controller's loading flag, loaded ad, click state and retry counter. A
 * successful load resets the retry count, while a failed load increases it and schedules a reload
 * through the controller's backoff helper. When an ad closes or fails to show, the next ad is
 * loaded straight away, and the game is notified through GameSDK.cocosCallback when that callback
 * is set.
 */
package ads.interstitial

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

class InterstitialAdListener(val interstitialAdController: InterstitialAdController) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        interstitialAdController.apply {
            isLoading = false
            loadedAd = ad
            SDKLog.i(tag, "[${adType.name}] Preload successful - network: ${ad.networkName}")
                printfLogWithLoaded(ad)
                onMaxAdLoadedFinish(ad)

            retryCount = 0
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        interstitialAdController.apply {
            SDKLog.i(tag, "[${adType.name}] Display started - network: ${ad.networkName}")
                onAdStarPlay(ad)
                GameSDK.cocosCallback?.onAdPlayStart(adType.name, ad.revenue)
        }
    }

    override fun onAdHidden(ad: MaxAd) {
        interstitialAdController.apply {
            SDKLog.i(tag, "[${adType.name}] Display ended - network: ${ad.networkName}")
               onAdPlayFinish(ad)
                // The click state recorded through markAdClicked is taken here and passed as the
                // clicked argument of onAdPlayOver.
                val clicked =consumeAdClicked()
                maxInterstitialAd.loadAd()
                GameSDK.cocosCallback?.onAdPlayOver(adType.name, ad.revenue,clicked, ad)

        }
    }

    override fun onAdClicked(ad: MaxAd) {
        interstitialAdController.apply { markAdClicked(ad) }
    }

    override fun onAdLoadFailed(unitId: String, error: MaxError) {
        interstitialAdController.apply {
            SDKLog.e(tag, "Interstitial ad load failed: UnitId=$unitId, code=${error.code}, retry=$retryCount")
                isLoading = false
                onAdLoadFail(unitId, error)
                printfLogWithLoaded(unitId, error)
             // The counter is incremented before scheduling, so the first failure passes 1 to the
             // backoff helper; a later successful load sets it back to 0.
             retryCount++
            retryWithExponentialBackoff(retryCount) {
               reloadAd(this)
            }
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        interstitialAdController.apply {
            SDKLog.e(tag, "Interstitial ad display failed: network=${ad.networkName}, code=${error.code}")
                isLoading = false
                 maxInterstitialAd.loadAd()
                onAdPlayErr(ad, error)
                GameSDK.cocosCallback?.onAdPlayError(adType.name)
        }
    }

    companion object{
        /**
         * Reloads the controller's MAX interstitial; used as the retry action after a failed load.
         */
        fun reloadAd(controller: InterstitialAdController){
            controller.maxInterstitialAd.loadAd()
        }
    }

}
