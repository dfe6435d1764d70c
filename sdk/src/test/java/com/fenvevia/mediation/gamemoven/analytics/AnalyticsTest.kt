/*
 * Starts the SDK before each test and clears the Firebase events that start left behind. The tests
 * then check where events, program events, user properties and ad revenue go among Firebase,
 * AliLog and Adjust, and what Facebook init sets. aliRecord reads the log file for a logstore line
 * by line and keeps the last record with the event name, so every assert sees only the newest
 * write.
 */
package com.fenvevia.mediation.gamemoven.analytics

import com.adjust.sdk.Adjust
import com.facebook.FacebookSdk
import com.fenvevia.mediation.gamemoven.analytics.strategy.AliLogStrategy
import com.fenvevia.mediation.gamemoven.analytics.strategy.FirebaseStrategy
import com.fenvevia.mediation.gamemoven.facade.AnalyticsFacade
import com.fenvevia.mediation.gamemoven.startSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.secmtp.sdk.core.api.ATAdInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The last record the AliLog stand-in wrote to a logstore for an event name, or null. */
fun aliRecord(logstore: String, name: String): JSONObject? =
    File(RuntimeEnvironment.getApplication().filesDir, "sls/proj/$logstore.log").takeIf { it.exists() }
        ?.readLines()?.map(::JSONObject)?.lastOrNull { it.optString("activityscrewstitle") == name }

/**
 * Shared by the analytics tests to read the Firebase events and user properties that were
 * recorded.
 */
fun firebase() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Before
    fun start() {
        startSdk()
        firebase().loggedEvents.clear()
        FacebookSdk.setExecutor {} // Facebook's settings fetch would go to its servers
    }

    @Test
    fun initRegistersFirebaseAndAliLogOnce() {
        // A second init after startSdk adds no duplicate strategies.
        AnalyticsFacade.init(RuntimeEnvironment.getApplication())
        assertEquals(listOf(FirebaseStrategy::class, AliLogStrategy::class), AnalyticsManager.strategies.map { it::class })
    }

    @Test
    fun eventsReachAllOrOneTarget() {
        // With no target the event goes to both Firebase and AliLog.
        AnalyticsFacade.logEvent("lvl", mapOf("level" to 3))
        // Firebase only, so aliRecord for it is null below.
        AnalyticsFacade.logEvent("fb_only", mapOf("k" to "v"), AnalyticsFacade.firebase)
        // AliLog only, so it is missing from the Firebase names.
        AnalyticsFacade.logCocosEvent("cocos", "cv", AnalyticsFacade.aliLog)
        AnalyticsFacade.logAction("buy", "gem", 2.5)
        // A bare action has empty Firebase params, but its AliLog record still has an amount field
        // holding "".
        AnalyticsFacade.logAction("tap")
        val events = firebase().loggedEvents
        assertEquals(listOf("lvl", "fb_only", "buy", "tap"), events.map { it.name })
        assertEquals(3, events[0].params.getInt("level"))
        assertEquals(2.5, events[2].params.getDouble("amount"), 0.0)
        assertEquals("gem", events[2].params.getString("value"))
        assertTrue(events[3].params.isEmpty)
        // AliLog stores each value as a string, so the int 3 becomes "3".
        assertEquals("3", aliRecord("events", "lvl")!!.getString("level"))
        assertNull(aliRecord("events", "fb_only"))
        assertEquals("cv", aliRecord("events", "cocos")!!.getString("value"))
        assertEquals("2.5", aliRecord("events", "buy")!!.getString("amount"))
        assertEquals("", aliRecord("events", "tap")!!.getString("amount"))
    }

    @Test
    fun programEventsReachOnlyTheProgramLogstore() {
        // The null value becomes "" in the program record.
        AnalyticsFacade.logProgramEvent("prog", mapOf("ok" to true, "none" to null))
        AnalyticsFacade.logCocosProgramEvent("cprog", "cv")
        // Program events skip Firebase and the events logstore entirely.
        assertTrue(firebase().loggedEvents.isEmpty())
        assertNull(aliRecord("events", "prog"))
        val record = aliRecord("program", "prog")!!
        assertEquals("true", record.getString("ok"))
        assertEquals("", record.getString("none"))
        // Each program record also carries these fixed fields, which the call itself never passed.
        assertEquals("TestGame", record.getString("softwarescrewsname"))
        assertEquals("test", record.getString("activityscrewsvariety"))
        assertEquals("7", record.getString("releasescrewstag"))
        assertEquals("cv", aliRecord("program", "cprog")!!.getString("value"))
    }

    @Test
    fun userPropertiesReachAllOrOneTarget() {
        AnalyticsFacade.setUserProperty("tier", "gold")
        AnalyticsFacade.setUserProperty("vip", "1", AnalyticsFacade.firebase)
        AnalyticsFacade.setUserProperty("ali", "1", AnalyticsFacade.aliLog)
        // A null value neither removes nor overwrites "gold", and the AliLog-only property never
        // reaches Firebase.
        AnalyticsFacade.setUserProperty("tier", null)
        assertEquals(mapOf("tier" to "gold", "vip" to "1"), firebase().userProperties)
    }

    @Test
    fun adRevenueReachesEachStrategy() {
        // Adjust and Facebook must be initialised for revenue to reach them; their init records
        // are cleared so only the revenue is left.
        AnalyticsFacade.initAdjust()
        AnalyticsFacade.initFacebook()
        Adjust.getTrackedAdRevenues().clear()
        firebase().loggedEvents.clear()
        // Placement inter_p, format Interstitial, network 8 and revenue 0.25.
        AnalyticsFacade.logAdRevenue(ATAdInfo("inter_p", "Interstitial", 8, 0.25))

        val fb = firebase().loggedEvents.single()
        assertEquals("ad_impression", fb.name)
        // The network number 8 arrives as the string "8" under ad_source.
        assertEquals(listOf("8", "Interstitial", "inter_p"), listOf("ad_source", "ad_format", "ad_unit_name").map(fb.params::getString))
        assertEquals(0.25, fb.params.getDouble("value"), 0.0)
        val adjust = Adjust.getTrackedAdRevenues().single()
        // Adjust carries the format as a callback parameter rather than a field.
        assertEquals(listOf(0.25, "8", "inter_p", "Interstitial"),
            listOf(adjust.revenue, adjust.adRevenueNetwork, adjust.adRevenueUnit, adjust.callbackParameters["format"]))
        val ali = aliRecord("events", "ad_revenue")!!
        // AliLog gets the same four facts, all as strings.
        assertEquals(listOf("0.25", "8", "inter_p", "Interstitial"), listOf("revenue", "network", "ad_unit_id", "format").map(ali::getString))
    }

    @Test
    fun initFacebookSetsIdTokenAndFlags() {
        AnalyticsFacade.initFacebook()
        // Facebook receives the configured app id and client token.
        assertEquals("1234567890", FacebookSdk.getApplicationId())
        assertEquals("PLACEHOLDER_TOKEN", FacebookSdk.getClientToken())
        assertTrue(FacebookSdk.getAutoInitEnabled())
        // Auto-init is on while automatic logging of app events is off.
        assertEquals(false, FacebookSdk.getAutoLogAppEventsEnabled())
    }
}
