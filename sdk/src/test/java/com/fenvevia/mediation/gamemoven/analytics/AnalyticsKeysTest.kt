/*
 * Builds analytics keys with one event name and one param key overridden through the factory,
 * starts the SDK with them and shows an interstitial. The Firebase events logged for that show
 * must use the overridden name and key.
 */
package com.fenvevia.mediation.gamemoven.analytics

import android.app.Activity
import com.fenvevia.mediation.gamemoven.AnalyticsKeysConfig
import com.fenvevia.mediation.gamemoven.facade.AdFacade
import com.fenvevia.mediation.gamemoven.facade.AnalyticsKeyFactory
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.testConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Alone in its class: TopOn hooks the lifecycle of the first application only. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsKeysTest {
    @Test
    fun keyBuildersOverrideOneKeyAndAdEventsUseTheConfigKeys() {
        val keys = AnalyticsKeysConfig(
            AnalyticsKeyFactory.buildEventNames(adPlayStart = "x"),
            AnalyticsKeyFactory.buildParamKeys(adRevenue = "rev")
        )
        // The adPlayStart argument sets the adShow field, and every other event name keeps its
        // default.
        assertEquals(AnalyticsKeyFactory.buildEventNames().copy(adShow = "x"), keys.eventNames)
        startSdk(testConfig().copy(analyticsKeys = keys))
        // Creating the activity and idling lets init and the interstitial load finish before the
        // show.
        Robolectric.buildActivity(Activity::class.java).setup()
        idleMain()
        AdFacade.showInterstitialAd()
        idleMain()
        val events = firebase().loggedEvents
        // The show logs both the overridden name "x" and a second event, ascrewsf, whose name was
        // not overridden.
        assertTrue(events.map { it.name }.containsAll(listOf("x", "ascrewsf")))
        // The show event has exactly three params, and adRevenue's key is renamed to "rev".
        assertEquals(setOf("rev", "ad_revenue_coefficient", "adscrewstyp"), events.first { it.name == "x" }.params.keySet())
    }
}
