/*
 * Tests ad rules with a config that has no open or banner placement and a reward item ad whose
 * revenue is 0. One test checks that each start uses the config's app id and key and that the
 * user-init event is logged once per device. Another checks that load requests skip ready ads and
 * ads loading for under 10 s, and that failed reloads retry with doubling delays. A third checks
 * that a revenue query returns the first ready, earning type in the fallback chain. The last
 * checks parsing of ad type names.
 */
package com.fenvevia.mediation.gamemoven.ads

import android.app.Activity
import android.os.Looper
import com.fenvevia.mediation.gamemoven.RecordingCocos
import com.fenvevia.mediation.gamemoven.ads.topon.ToponSdkState
import com.fenvevia.mediation.gamemoven.facade.AdFacade
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.testConfig
import com.secmtp.sdk.core.api.ATSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** No open or banner placement, no remote config, and a reward item ad that earns nothing. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private lateinit var activity: Activity

    @Before
    fun launch() {
        activity = launchGame(RecordingCocos(), testConfig(openPlacement = "", bannerPlacement = ""), itemRevenue = 0.0)
    }

    @Test
    fun everyStartUsesTheConfigIdsAndOnlyTheDevicesFirstLogsUserInit() {
        repeat(2) {
            ToponSdkState.initialized = false // the app's next process
            Robolectric.buildActivity(Activity::class.java).setup()
            idleMain()
        }
        assertEquals("config_app_id", ATSDK.getAppId())
        assertEquals("config_app_key", ATSDK.getAppKey())
        // Two starts give one user-init event, so that event is tied to the device, not to each
        // start.
        assertEquals(1, programCount("user_init_topon"))
        // Empty placements mean no open ad object exists and initBanner returns false.
        assertNull(AdFacade.getOpenAd())
        assertFalse(AdFacade.initBanner())
    }

    @Test
    fun loadByTypeSkipsReadyAndRecentLoadsAndFailedLoadsRetryWithBackoff() {
        val ad = AdFacade.getInterstitialAd()!!
        val loads = programCount("Android_LoadAd_interstitial")
        AdFacade.loadAdByType(AdType.interstitial, activity) // ready: skipped
        ATSDK.failNextLoad("inter_p")
        AdFacade.showInterstitialAd()
        idleMain() // played; its reload failed
        repeat(2) { AdFacade.loadAdByType(AdType.interstitial, activity) } // loads, then skips one loading < 10 s
        // Moving the load start back 10 s makes the in-progress load count as stale.
        ad.loadTime -= 10_000
        AdFacade.loadAdByType(AdType.interstitial, activity) // loading for 10 s: loads again
        assertEquals(loads + 2, programCount("Android_LoadAd_interstitial"))
        idleMain()
        assertTrue(ad.isReady())

        val looper = shadowOf(Looper.getMainLooper())
        ATSDK.failNextLoad("item_p")
        AdFacade.showRewardItemAd()
        idleMain() // played; its reload failed, the first retry is due in 2 s
        for (n in 1..7) {
            val fails = programCount("ad_loadFail")
            // Each retry is made to fail as well, so the next backoff step gets scheduled.
            ATSDK.failNextLoad("item_p")
            // Retry n is due after 1 shl min(n, 6) seconds: 2, 4, 8, 16, 32, 64, then 64 again.
            // One millisecond early there is no new failure; at the due time there is exactly one.
            looper.idleFor(Duration.ofSeconds(1L shl minOf(n, 6)).minusMillis(1))
            assertEquals(fails, programCount("ad_loadFail"))
            looper.idleFor(Duration.ofMillis(1))
            assertEquals(fails + 1, programCount("ad_loadFail"))
        }
    }

    @Test
    fun revenueIsTheFirstReadyEarningTypeOfTheChainAndSkippedTypesWarmUpOnce() {
        assertEquals(0.002, AdFacade.getAdRevenue(AdType.interstitial)!!, 0.0)
        assertNull(AdFacade.getAdRevenue(AdType.banner))
        assertNull(AdManager.getAdRevenue(null))
        ATSDK.failNextLoad("inter_p")
        AdFacade.showInterstitialAd()
        idleMain() // played; its reload failed
        val loads = listOf("interstitial", "item_reward").map { programCount("Android_LoadAd_$it") }
        ATSDK.failNextLoad("inter_p")
        // The interstitial is not ready and item_reward earns 0, so both are skipped and
        // cash_reward's 0.004 is reported. The not-ready interstitial gets a warm-up load.
        assertEquals(0.004, AdFacade.getAdRevenue(AdType.interstitial)!!, 0.0) // item_reward earns 0
        idleMain() // the interstitial's warm-up load failed
        assertEquals(0.004, AdFacade.getAdRevenue(AdType.interstitial)!!, 0.0)
        // Over both queries there is one interstitial load and no item_reward load. The warm-up
        // happens once, and the ready but non-earning item_reward is never reloaded.
        assertEquals(listOf(loads[0] + 1, loads[1]), listOf("interstitial", "item_reward").map { programCount("Android_LoadAd_$it") })
    }

    @Test
    fun adTypeNames() {
        // fromName trims surrounding whitespace but is case-sensitive, and null gives null.
        assertEquals(AdType.item_reward, AdFacade.fromName(" item_reward\n"))
        assertNull(AdFacade.fromName(null))
        assertThrows(IllegalArgumentException::class.java) { AdFacade.fromName("Item_reward") }
        // Unlike fromName, valueOf does not trim.
        assertEquals(AdType.open, AdFacade.valueOf("open"))
        assertThrows(IllegalArgumentException::class.java) { AdFacade.valueOf(" open") }
        // isRewardAd accepts only the exact lowercase reward names.
        assertTrue(AdType.isRewardAd("item_reward") && AdType.isRewardAd("cash_reward"))
        assertFalse(AdType.isRewardAd("interstitial") || AdType.isRewardAd("Cash_reward"))
    }
}
