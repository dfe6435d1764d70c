/*
 * Checks SdkBridge calls that go through system services: starting activities, reading
 * connectivity, vibrating and reporting to Crashlytics, reading back through Robolectric shadows
 * what was started, set or recorded. A fresh SDK starts before each test, and cm is a getter, so
 * it reads from the current app on every use.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.Uri
import android.provider.Settings
import com.fenvevia.mediation.gamemoven.facade.SdkBridge as B
import com.fenvevia.mediation.gamemoven.startSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SystemServicesTest {
    private lateinit var app: Application
    private val cm get() = app.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun start() {
        app = startSdk()
    }

    @Test
    fun launchAppAndOpenSettingsStartTheIntendedActivity() {
        val url = "https://example.com/game"
        // No launcher activity exists yet, so launchApp is expected to fall back to viewing the
        // URL.
        B.launchApp(url)
        // nextStartedActivity removes the start it returns, so each check sees only the next one.
        val fallback = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse(url)), listOf(fallback.action, fallback.data))
        val main = ComponentName(app, "com.example.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // With a MAIN/LAUNCHER activity registered, that activity is started instead of the URL.
        B.launchApp(url)
        assertEquals(main, shadowOf(app).nextStartedActivity.component)
        B.openSettings()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:${app.packageName}"),
            listOf(settings.action, settings.dataString))
    }

    /** Gives the active network these transports and capabilities; answers (online, type, vpn). */
    private fun onNetwork(transports: List<Int>, capabilities: List<Int>): List<Any> {
        // The capabilities start empty and get only what the caller lists, then replace those of
        // the active network.
        val caps = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(caps).addTransportType(it) }
        capabilities.forEach { shadowOf(caps).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        return listOf(B.isActuallyOnline(), B.getNetworkAvailable(), B.isUsingVpn())
    }

    @Test
    fun onlineAndNetworkTypeForConnectedAndDisconnected() {
        assertEquals(listOf(true, "wifi", false),
            onNetwork(listOf(TRANSPORT_WIFI), listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED)))
        // With no active network info, the test expects offline, type "none" and no VPN.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(listOf(false, "none", false), listOf(B.isActuallyOnline(), B.getNetworkAvailable(), B.isUsingVpn()))
    }

    @Test
    fun unvalidatedNetworkIsOfflineAndVpnWinsOverItsTransport() {
        // INTERNET without VALIDATED counts as offline, and when a network carries both Wi-Fi and
        // VPN transports the type reads "vpn".
        assertEquals(listOf(false, "vpn", true),
            onNetwork(listOf(TRANSPORT_WIFI, TRANSPORT_VPN), listOf(NET_CAPABILITY_INTERNET)))
    }

    @Test
    fun eachVibratorTypeVibratesWithItsOwnPattern() {
        val played = VibratorType.values().map {
            B.vibrate(it)
            // The shadow keeps the last effect's segments in a static field, so each entry is read
            // right after its own vibrate.
            ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments").toString()
        }
        // The amplitudes are the floats of 10/255, 127/255 and 255/255, with 100, 200 and 200 ms,
        // one per type in declaration order.
        assertEquals(listOf(0.039215688f to 100, 0.49803922f to 200, 1.0f to 200)
            .map { (a, d) -> "[Step{amplitude=$a, frequencyHz=0.0, duration=$d}]" }, played)
    }

    @Test
    fun exceptionsAndLogsReachTheCrashService() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        val error = IllegalStateException("boom")
        B.recordException(error)
        assertSame(error, crashlytics.recordedExceptions.last())
        val trace = "at update (game.js:10:5)\nat a.b.C.m(File.kt:12)\nnot a frame"
        B.recordCocosException("TypeError", "x is undefined", trace)
        val cocos = crashlytics.recordedExceptions.last()
        assertEquals("TypeError: x is undefined\n$trace", cocos.message)
        assertEquals(listOf("cocos.update(game.js:10)", "a.b.C.m(File.kt:12)"), cocos.stackTrace.map { it.toString() })
        B.logToCrashReporter("hello")
        assertEquals("hello", crashlytics.logs.last())
    }
}
