/*
 * Reads the remote-config helper before anything inits it and expects defaults: everything
 * enabled, an empty Adjust id and the caller's fallbacks. Remote flags then turn AliLog and Adjust
 * off, which leaves Firebase as the only strategy and stops Adjust from starting, while ads stay
 * enabled.
 */
package com.fenvevia.mediation.gamemoven.analytics

import com.adjust.sdk.Adjust
import com.fenvevia.mediation.gamemoven.analytics.strategy.FirebaseStrategy
import com.fenvevia.mediation.gamemoven.facade.AnalyticsFacade
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test: the helper is read before anything calls its init. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsRemoteOffTest {
    @Test
    fun helperAnswersDefaultsBeforeInitThenRemoteTurnsAliLogAndAdjustOff() {
        val rc = FirebaseRemoteConfigHelper
        assertTrue(rc.isAdsEnabled() && rc.isAliLogEnabled() && rc.isAdjustEnabled())
        assertEquals("", rc.getAdjustAppId())
        // Before init, getString gives back the default it is passed.
        assertEquals("d", rc.getString("ab_test_topon_app_id", "d"))
        assertTrue(rc.getBoolean("any", true))

        // The flags must be in place before startSdk, because strategies are chosen at start.
        setRemoteConfig("ab_test_disable_alilog=true\nab_test_disable_adjust=true\n")
        startSdk()
        assertEquals(listOf(FirebaseStrategy::class), AnalyticsManager.strategies.map { it::class })
        AnalyticsFacade.initAdjust()
        assertFalse(Adjust.isStarted())
        // Disabling AliLog and Adjust leaves the ads flag untouched.
        assertTrue(rc.isAdsEnabled())
    }
}
