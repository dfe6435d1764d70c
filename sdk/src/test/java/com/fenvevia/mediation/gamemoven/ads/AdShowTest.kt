/*
 * Plays each ad format through AdFacade, after launchGame with every placement set and a revenue
 * coefficient of 1.5. It checks the exact callback sequence RecordingCocos records, whether ads
 * are ready after reloads, and the business type and revenue params of show and close events.
 * ATSDK.failNextLoad forces reloads to fail, so later requests fall back to other ready formats
 * until none is left and an error is reported.
 */
package com.fenvevia.mediation.gamemoven.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.RecordingCocos
import com.fenvevia.mediation.gamemoven.facade.AdFacade
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.testConfig
import com.secmtp.sdk.banner.api.ATBannerView
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.ATSDK
import com.secmtp.sdk.rewardvideo.api.ATRewardVideoAd
import com.secmtp.sdk.rewardvideo.api.ATRewardVideoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdShowTest {
    private val cocos = RecordingCocos()
    private lateinit var activity: Activity
    /**
     * Event and param names are read from the config, so the asserts follow any renaming made
     * there.
     */
    private val keys get() = GameSDK.config.analyticsKeys

    @Before
    fun launch() {
        activity = launchGame(cocos, testConfig())
        // With 1.5, a raw revenue of 0.002 is reported as an adjusted 0.003.
        GameSDK.adRevenueCoefficient = 1.5
    }

    /** The business type each event of this name carries. */
    private fun businessTypes(event: String) = firebaseEvents(event).map { it.getString(keys.paramKeys.adType) }

    @Test
    fun interstitialPlaysThenFallsBackToRewardAdsThenReportsAnErrorAndReloads() {
        listOf("inter_p", "item_p", "cash_p").forEach(ATSDK::failNextLoad) // each reload after a display fails
        // Display 1 uses the interstitial, display 2 the item reward and display 3 the cash
        // reward. Each failed reload leaves its ad unready, so request 4 finds none and reports an
        // error for interstitial.
        repeat(4) { AdFacade.showInterstitialAd("level_end"); idleMain() }
        assertEquals(listOf(
            "start interstitial 0.002", "over interstitial 0.002 clicked=false inter_p",
            "start item_reward 0.003", "over item_reward 0.003 clicked=false item_p",
            "start cash_reward 0.004", "over cash_reward 0.004 clicked=false cash_p",
            "error interstitial"), cocos.calls)
        // Even though its reload after the show failed, the interstitial ends up ready again once
        // the main looper has run.
        assertTrue(AdFacade.getInterstitialAd()!!.isReady())
        for (event in listOf(keys.eventNames.adShow, keys.eventNames.adClose)) {
            // All three displays carry the business type of the request, including the reward ads
            // used as fallbacks.
            assertEquals(List(3) { "level_end" }, businessTypes(event))
            val params = firebaseEvents(event).first()
            // The first show and close events carry the interstitial's 0.002, and 0.002 times 1.5
            // gives 0.003.
            assertEquals(0.002, params.getDouble(keys.paramKeys.revenue), 1e-9)
            assertEquals(0.003, params.getDouble(keys.paramKeys.adjustedRevenue), 1e-9)
        }
    }

    @Test
    fun rewardAdsReportTheRewardWithTheirOwnDisplaysClickAndFallBack() {
        val ad = AdFacade.getRewardItemAd()!!.rewardVideoAd!!
        // Reads the ad's private listener by reflection, so the wrapper below can delegate to it.
        val own = ATRewardVideoAd::class.java.getDeclaredField("listener")
            .apply { isAccessible = true }.get(ad) as ATRewardVideoListener
        // The stand-in never clicks: the first display is clicked as it starts.
        ad.setAdListener(object : ATRewardVideoListener by own {
            override fun onRewardedVideoAdPlayStart(info: ATAdInfo) {
                own.onRewardedVideoAdPlayStart(info)
                own.onRewardedVideoAdPlayClicked(info)
                // Putting back the ad's own listener after the first start means only that first
                // display is clicked.
                ad.setAdListener(own)
            }
        })
        repeat(2) { AdFacade.showRewardItemAd("double_coins"); idleMain() }
        // The first cash request plays cash, and its reload fails. The second falls back to item
        // reward, whose reload also fails. The third finds neither ready and reports error
        // cash_reward.
        listOf("item_p", "cash_p").forEach(ATSDK::failNextLoad)
        repeat(3) { AdFacade.showRewardCashAd("cash_out"); idleMain() }
        assertEquals(listOf(
            "start item_reward 0.003", "over item_reward 0.003 clicked=true item_p",
            "start item_reward 0.003", "over item_reward 0.003 clicked=false item_p",
            "start cash_reward 0.004", "over cash_reward 0.004 clicked=false cash_p",
            "start item_reward 0.003", "over item_reward 0.003 clicked=false item_p",
            "error cash_reward"), cocos.calls)
        assertTrue(AdFacade.getRewardCashAd()!!.isReady())
        // There are four close events, one for each completed display, each with the business type
        // of its own request.
        assertEquals(listOf("double_coins", "double_coins", "cash_out", "cash_out"), businessTypes(keys.eventNames.adClose))
        // The first item reward close carries 0.003 times 1.5, which is 0.0045.
        assertEquals(0.0045, firebaseEvents(keys.eventNames.adClose).first().getDouble(keys.paramKeys.adjustedRevenue), 1e-9)
    }

    @Test
    fun openAdPlaysOnRequestAndReloadsAfterClose() {
        // With open_p configured, the open ad is already loaded after launch.
        assertTrue(AdFacade.getOpenAd()!!.isReady())
        AdFacade.showOpenAd()
        idleMain()
        assertEquals(listOf("start open 0.005", "over open 0.005 clicked=false open_p"), cocos.calls)
        // The close starts a reload that succeeds, so the open ad is ready again.
        assertTrue(AdFacade.getOpenAd()!!.isReady())
    }

    @Test
    fun bannerShowsInABottomContainerOverTheContentAndHides() {
        assertTrue(AdFacade.initBanner())
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        AdFacade.showBanner(true)
        // The banner container is expected as the content view's last child.
        val container = content.getChildAt(content.childCount - 1) as LinearLayout
        val banner = container.getChildAt(0) as ATBannerView
        assertEquals("banner_p", banner.checkAdStatus().atTopAdInfo.topOnPlacementId)
        assertEquals(Gravity.BOTTOM, container.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.layoutParams.height)
        assertEquals(View.VISIBLE, container.visibility)
        AdFacade.showBanner(false)
        assertEquals(View.GONE, container.visibility)
        val children = content.childCount
        AdFacade.showBanner(true)
        assertEquals(View.VISIBLE, container.visibility)
        // Showing again reuses the same container instead of adding another child.
        assertEquals(children, content.childCount)
    }
}
