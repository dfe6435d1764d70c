/*
 * Checks a first launch from start to finish: a temp properties file gives remote TopOn ids,
 * consent is set to REQUIRED, and the SDK starts. The SDK's own activity and then a game activity
 * are created, and an interstitial load is asked for before anything has run on the main looper.
 * One second of looper time must then leave consent obtained, TopOn started with the remote id and
 * key, and every ad type ready.
 */
package com.fenvevia.mediation.gamemoven.ads

import android.app.Activity
import android.os.Looper
import com.fenvevia.mediation.gamemoven.facade.AdFacade
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.UserMessagingPlatform
import com.secmtp.sdk.core.api.ATSDK
import com.secmtp.sdk.test.AdSdkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The JVM's one TopOn start, so it has a class of its own. */
@RunWith(RobolectricTestRunner::class)
class AdStartTest {
    @Test
    fun firstGameActivityAsksConsentThenStartsTopOnWithRemoteIdsAndLoadsEveryType() {
        val remote = File.createTempFile("remote", ".properties")
        remote.writeText("ab_test_topon_app_id=remote_id\nab_test_topon_app_key=remote_key\n")
        // Pointing this property at the temp file is what lets the later asserts see remote_id and
        // remote_key.
        System.setProperty("gamemoven.remoteconfig.file", remote.path)
        UserMessagingPlatform.setConsentStatus(ConsentStatus.REQUIRED)
        val app = startSdk()
        Robolectric.buildActivity(AdSdkActivity::class.java).setup()
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdFacade.loadAdByType(AdType.interstitial, game)
        // Nothing has run on the main looper yet, so TopOn has no app id even though a load was
        // already requested.
        assertNull(ATSDK.getAppId())

        // One second of main-looper time lets the consent step, the TopOn start and the queued
        // loads all finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(app).consentStatus)
        assertEquals("remote_id", ATSDK.getAppId())
        assertEquals("remote_key", ATSDK.getAppKey())
        // Exactly one init record, so the start ran once even with a load waiting.
        assertEquals(1, programCount("user_init_topon"))
        assertTrue(CacheManager.getDeviceLogRecord().isUserInitMax)
        assertEquals(1, programCount("Android_LoadAd_interstitial"))
        assertTrue(AdFacade.getInterstitialAd()!!.isReady())
        assertTrue(AdFacade.getRewardItemAd()!!.isReady())
        assertTrue(AdFacade.getRewardCashAd()!!.isReady())
        assertTrue(AdFacade.getOpenAd()!!.isReady())
        assertTrue(AdFacade.initBanner())

        // A second SDK activity must not take over as the current activity from the game's.
        Robolectric.buildActivity(AdSdkActivity::class.java).setup()
        assertSame(game, AdFacade.getCurrentActivity())
    }
}
