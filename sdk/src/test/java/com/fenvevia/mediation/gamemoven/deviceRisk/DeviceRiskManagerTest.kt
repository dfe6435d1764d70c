/*
 * Drives DeviceRiskManager through consent, init and token requests on Robolectric's main looper.
 * Each init callback is recorded as its code plus whether it ran on the main thread. Consent is
 * withdrawn before every test, so a test grants it only where it means to.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

import android.os.Looper
import com.fenvevia.mediation.gamemoven.awaitMain
import com.fenvevia.mediation.gamemoven.deviceRisk.DeviceRiskErrorCode.*
import com.fenvevia.mediation.gamemoven.idleMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// Instrumenting the package gives the manager Robolectric's clock, which moves only with the looper.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenvevia.mediation.gamemoven.deviceRisk"])
class DeviceRiskManagerTest {
    private val results = mutableListOf<String>()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Every recorded result asserts main=true, so each callback must arrive on the main thread.
     */
    private val onMain get() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * The default config uses a 1000 ms ready delay, which the first test times to the
     * millisecond.
     */
    private fun init(config: DeviceRiskConfig = DeviceRiskConfig(appKey = "key", readyDelayMs = 1000)) =
        DeviceRiskManager.init(RuntimeEnvironment.getApplication(), config, object : DeviceRiskInitCallback {
            override fun onComplete(result: DeviceRiskResult) { results += "${result.code} main=$onMain" }
        })

    /** The vendor answers on its own thread; its answer posts the delayed ready step. */
    private fun awaitVendor() = awaitMain { looper.nextScheduledTaskTime != Duration.ZERO }

    @Before
    fun revoke() = DeviceRiskManager.updateConsent(false)

    @Test
    fun initTurnsReadyAfterTheDelayAndThenGivesTokens() {
        DeviceRiskManager.updateConsent(true)
        init()
        // init returns while still INITIALIZING, because the vendor answers on its own thread.
        assertEquals(DeviceRiskState.INITIALIZING, DeviceRiskManager.state)
        awaitVendor()
        // At 999 ms the state is still INITIALIZING, and a token request answers NOT_INITIALIZED.
        looper.idleFor(Duration.ofMillis(999))
        assertEquals(DeviceRiskState.INITIALIZING, DeviceRiskManager.state)
        assertEquals(NOT_INITIALIZED, DeviceRiskManager.getDeviceToken("biz").code)
        // The 1000th ms flips the state to READY and fires the one SUCCESS callback on main.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(DeviceRiskState.READY, DeviceRiskManager.state)
        assertEquals(listOf("SUCCESS main=true"), results)

        val token = DeviceRiskManager.getDeviceToken("biz")
        assertTrue(token.success && !token.token.isNullOrBlank())
        var async: String? = null
        // The async result comes on the main thread with the same token as the synchronous call.
        DeviceRiskManager.getDeviceTokenAsync("biz") { async = "${it.token} main=$onMain" }
        awaitMain { async != null }
        assertEquals("${token.token} main=true", async)
    }

    @Test
    fun eachRejectionAnswersItsOwnCode() {
        // Consent is still withdrawn here, so this init answers CONSENT_REQUIRED.
        init()
        DeviceRiskManager.updateConsent(true)
        // A blank key gives INVALID_APP_KEY, a custom URL gives INVALID_OPTIONS, and enabled=false
        // gives DISABLED.
        init(DeviceRiskConfig(appKey = " "))
        init(DeviceRiskConfig(appKey = "key", customUrl = "https://risk.example"))
        init(DeviceRiskConfig(enabled = false, appKey = "key"))
        // Callbacks are posted to main, so results appear only after idling.
        idleMain()
        assertEquals(listOf(CONSENT_REQUIRED, INVALID_APP_KEY, INVALID_OPTIONS, DISABLED).map { "$it main=true" }, results)
        assertEquals(DeviceRiskState.DISABLED, DeviceRiskManager.state)
        // A blank biz id answers INVALID_BIZ_ID even though the manager is DISABLED.
        assertEquals(INVALID_BIZ_ID, DeviceRiskManager.getDeviceToken(" ").code)
    }

    @Test
    fun revokingDuringInitAnswersQueuedCallbacksAndDropsTheLateResult() {
        DeviceRiskManager.updateConsent(true)
        init()
        awaitVendor()
        // A second init while one is running queues its callback instead of starting again.
        init()
        // Withdrawing consent answers both queued callbacks with CONSENT_REQUIRED.
        DeviceRiskManager.updateConsent(false)
        // Granting consent again does not restart init; the vendor's late ready step within the
        // next 2 s is dropped, and the state stays NOT_INITIALIZED.
        DeviceRiskManager.updateConsent(true)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("CONSENT_REQUIRED main=true", "CONSENT_REQUIRED main=true"), results)
        assertEquals(DeviceRiskState.NOT_INITIALIZED, DeviceRiskManager.state)
    }
}
