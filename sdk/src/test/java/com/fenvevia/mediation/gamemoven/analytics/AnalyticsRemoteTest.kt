/*
 * Points the SDK at a remote override file before each start. It then checks that initAdjust uses
 * the remote Adjust token, logs its init event and forwards attribution to the game callback, and
 * that applyRemoteOverrides replaces only the values that are not empty.
 */
package com.fenvevia.mediation.gamemoven.analytics

import com.adjust.sdk.Adjust
import com.fenvevia.mediation.gamemoven.RecordingCocos
import com.fenvevia.mediation.gamemoven.facade.AnalyticsFacade
import com.fenvevia.mediation.gamemoven.facade.AnalyticsKeyFactory
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.testConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The system property stays set for the rest of the JVM, so later tests also see this file unless
 * they set another one.
 */
fun setRemoteConfig(text: String) {
    val file = File.createTempFile("remote", ".properties").apply { deleteOnExit(); writeText(text) }
    System.setProperty("gamemoven.remoteconfig.file", file.path)
}

@RunWith(RobolectricTestRunner::class)
class AnalyticsRemoteTest {
    private val cocos = RecordingCocos()

    /**
     * JUnit makes a new instance for each test, so each test starts the SDK with these overrides.
     */
    init {
        // The TopOn app key is empty, so the configured key must survive the override, as the last
        // test checks.
        setRemoteConfig("ab_test_adjust_app_id=remote_adjust\nab_test_topon_app_id=remote_app\nab_test_topon_app_key=\n")
        startSdk(cocos = cocos)
    }

    @Test
    fun initAdjustUsesRemoteIdLogsInitAndForwardsAttribution() {
        firebase().loggedEvents.clear()
        AnalyticsFacade.initAdjust()
        assertEquals("remote_adjust", Adjust.getAppToken())
        assertEquals(listOf("ascrewssInit"), firebase().loggedEvents.map { it.name })
        // Attribution reaches the game callback only once the main looper runs.
        idleMain()
        // The recorded call holds the attribution JSON after the "attribution " prefix.
        val json = JSONObject(cocos.calls.single { it.startsWith("attribution ") }.removePrefix("attribution "))
        assertEquals("remote", json.getString("trackerToken"))
        assertEquals("Organic", json.getString("network"))

        // The null-valued param is dropped, and 1 reaches Adjust as the string "1".
        AnalyticsFacade.logEvent("tok", mapOf("a" to 1, "n" to null), AnalyticsFacade.adjust)
        val event = Adjust.getTrackedEvents().last()
        assertEquals("tok", event.eventToken)
        assertEquals(mapOf("a" to "1"), event.callbackParameters)
    }

    @Test
    fun remoteOverridesReplaceOnlyNonEmptyValues() {
        val config = testConfig()
        // Only the two non-empty remote values change; the empty TopOn key keeps the config's
        // value.
        assertEquals(config.copy(toponAppId = "remote_app", adjustAppId = "remote_adjust"), AnalyticsKeyFactory.applyRemoteOverrides(config))
    }
}
