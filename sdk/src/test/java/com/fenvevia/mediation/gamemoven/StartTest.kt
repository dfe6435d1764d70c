/*
 * Tests SDK start-up under Robolectric. After startSdk, the facade must expose the same config,
 * application and game callback objects that were passed in, track the resumed activity, and
 * forward push token reports to the push callback. The second test checks that pausing or
 * destroying an activity clears the tracked one only when that activity is the current one.
 */
package com.fenvevia.mediation.gamemoven

import android.app.Activity
import com.fenvevia.mediation.gamemoven.obf.GameFacade
import com.fenvevia.mediation.gamemoven.obf.PushFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initStoresStateTracksActivityAndForwardsPush() {
        val cocos = RecordingCocos()
        val push = RecordingPush()
        val config = testConfig()
        val app = startSdk(config, cocos, push)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(GameFacade.isInitialized)
        assertSame(config, GameFacade.config)
        assertSame(app, GameFacade.application)
        assertSame(cocos, GameFacade.cocosCallback)
        assertSame(activity, GameSDK.currentActivity)
        // A value written through GameFacade must read back through GameSDK, so both share one
        // coefficient.
        GameFacade.adRevenueCoefficient = 1.5
        assertEquals(1.5, GameSDK.adRevenueCoefficient, 0.0)

        PushFacade.reportPushTokenUpdated("token-1", "test")
        assertEquals(listOf("token token-1 test"), push.calls)
    }

    @Test
    fun onlyTheCurrentActivityIsClearedOnPauseOrDestroy() {
        startSdk()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), GameSDK.currentActivity)
        // Tearing down the older activity must leave the newer, still-resumed one tracked.
        first.pause().stop().destroy()
        assertSame(second.get(), GameSDK.currentActivity)
        second.pause()
        assertNull(GameSDK.currentActivity)
        // Resume tracks the activity again, and the full teardown that follows clears it a second
        // time.
        second.resume()
        second.pause().stop().destroy()
        assertNull(GameSDK.currentActivity)
    }
}
