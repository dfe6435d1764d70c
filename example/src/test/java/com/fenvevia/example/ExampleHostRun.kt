/*
 * Drives the example host end to end and prints each step. The only assertion is that the SDK's
 * current activity is the one the run created.
 */
package com.fenvevia.example

import android.os.Looper
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.facade.AdFacade
import com.fenvevia.mediation.gamemoven.facade.AnalyticsFacade
import com.fenvevia.mediation.gamemoven.obf.PushFacade
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Starts the example host under Robolectric (its host here): the game's Application starts the
 * SDK, the game's activity is created and resumed, then the game calls a few facade jobs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleHostRun {
    @Test
    fun run() {
        // setup() takes the activity through create, start and resume. GameSDK's tracker,
        // registered during init, therefore records it as current.
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Runs the work queued on the main looper so that the state printed and asserted below is
        // settled.
        shadowOf(Looper.getMainLooper()).idle()
        println("host: SDK initialized=${GameSDK.isInitialized}, current activity=${GameSDK.currentActivity?.javaClass?.simpleName}")
        assertSame(activity, GameSDK.currentActivity)

        println("host: interstitial revenue=${AdFacade.getAdRevenue(AdFacade.fromName("interstitial"))}")
        AdFacade.showInterstitialAd("level_end")
        // Idling after each show runs whatever that call queued on the main thread before the next
        // call starts.
        shadowOf(Looper.getMainLooper()).idle()
        AdFacade.showRewardItemAd("extra_life")
        shadowOf(Looper.getMainLooper()).idle()

        AnalyticsFacade.logEvent("level_complete", mapOf("level" to 3))
        println("host: logged level_complete")

        PushFacade.reportPushNotificationClicked(mapOf("message_id" to "m-1", "type" to "daily", "title" to "Daily bonus"), "notification_click")
        shadowOf(Looper.getMainLooper()).idle()
        println("host: done")
    }
}
