/*
 * Checks, under Robolectric, what SdkBridge reports for logging, device metrics, ids, cached
 * values, locale, time and OpenGL, by setting values on Android shadows and comparing the answers.
 * startSdk returns the application and takes an optional testConfig; calling it again within a
 * test re-reads stored state or switches config. The default zone and locale are process-wide, so
 * the values seen when the test object is built are put back after each test.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.util.Log
import com.fenvevia.mediation.gamemoven.facade.SdkBridge as B
import com.fenvevia.mediation.gamemoven.model.GameStateRecord
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.testConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class DeviceUtilsTest {
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun loggingIsSilentUntilTheConfigEnablesIt() {
        startSdk(testConfig(sdkLogEnabled = false))
        // With logging off, neither the info nor the error call may reach the log, so tag T stays
        // empty.
        B.logInfo("T", "off")
        B.logError("T", "off")
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty())
        startSdk(testConfig(sdkLogEnabled = true))
        val error = RuntimeException()
        B.logDebug("T", "d"); B.logInfo("T", "i"); B.logWarning("T", "w"); B.logError("T", "e", error); B.logVerbose("T", "v")
        val logs = ShadowLog.getLogsForTag("T")
        // Each entry is the priority number followed by the message, so with Log.DEBUG being 3 the
        // first reads "3d".
        assertEquals(listOf("${Log.DEBUG}d", "${Log.INFO}i", "${Log.WARN}w", "${Log.ERROR}e", "${Log.VERBOSE}v"),
            logs.map { "${it.type}${it.msg}" })
        // Entry 3 is the error call; assertSame needs the very exception passed in, not a wrapper
        // or copy.
        assertSame(error, logs[3].throwable)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun deviceInfoAnswersTheDevicesValues() {
        ShadowBuild.setVersionRelease("15")
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a"))
        val app = startSdk()
        // These are set after startSdk, so start must not be the only place they are read.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(90f)
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3L shl 30 })
        // At xhdpi, 2 px per dp, the 360x640 dp screen is 720x1280 px, and 48 and 96 px are 24 and
        // 48 dp. API 35 is the level the test runs at, as only the release name was set; the core
        // count comes from the host JVM, just as the expected string reads it.
        assertEquals(listOf("720x1280", "320", "90.0", "Android 15 (API 35)",
            "arm64-v8a,armeabi-v7a (${Runtime.getRuntime().availableProcessors()} cores)", "3072 MB", "48", "96"),
            listOf(B.getSceneSize(), B.getDpi(), B.getUpdateRate(), B.getOsInfo(), B.getCpuInfo(),
                B.getMemoryCapacity(), "${B.getStatusBarHeight()}", "${B.getNavigationBarHeight()}"))
    }

    @Test
    fun deviceIdIsTheHostsStoredOneElseStable() {
        val app = startSdk()
        val own = B.getDeviceId()
        assertTrue(own.isNotBlank())
        assertEquals(own, B.getDeviceId())
        // A host file and key that hold nothing yet leave the SDK's own id in use.
        startSdk(testConfig(deviceIdSpFileName = "host", deviceIdSpKey = "did"))
        assertEquals(own, B.getDeviceId())
        // commit writes at once, so the next read sees the host's id, which then wins.
        app.getSharedPreferences("host", 0).edit().putString("did", "host-id").commit()
        assertEquals("host-id", B.getDeviceId())
    }

    @Test
    fun cachedValuesSurviveANewRead() {
        startSdk()
        assertEquals("", B.getUserId())
        assertFalse(B.getDeviceLogRecord().isUserFirstVideo)
        B.setUserId("u1"); B.setLocal("fr"); B.setUserMaxInitTime("123"); B.setAdId("ad-9")
        B.setDeviceLogRecord(GameStateRecord().apply { isUserFirstVideo = true })
        // Values set before this second start must come back after it, so they outlive a restart
        // of the SDK.
        startSdk()
        assertEquals(listOf("u1", "fr", "123", "ad-9"),
            listOf(B.getUserId(), B.getLocal(), B.getUserMaxInitTime(), B.getAdId()))
        val record = B.getDeviceLogRecord()
        assertTrue(record.isUserFirstVideo)
        assertFalse(record.isUserInitMax)
        // A record read back can be changed and stored again, and the next read shows the change.
        record.isUserInitMax = true
        B.setDeviceLogRecord(record)
        assertTrue(B.getDeviceLogRecord().isUserInitMax)
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    fun localeAndTimeFollowTheSetLocaleAndZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        startSdk()
        // The fr-rCA qualifier makes the locale Canadian French, giving country CA and language
        // fr.
        assertEquals(Locale.CANADA_FRENCH, B.getLocale())
        assertEquals(listOf("CA", "fr", "Asia/Tokyo"), listOf(B.getCountryCode(), B.getLanguageCode(), B.getTimezone()))
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Both strings are parsed as UTC, so their gap is Tokyo's offset, UTC+9 with no daylight
        // time: 9 × 3,600,000 = 32,400,000 ms, allowed to be a second off.
        val utc = format.parse(B.getCurrentUtcDate())!!.time
        val local = format.parse(B.getCurrentTime())!!.time
        assertTrue(abs(System.currentTimeMillis() - utc) < 5000)
        assertTrue(abs(local - utc - 9 * 3_600_000) <= 1000)
    }

    @Test
    fun openGlAndGpuInfo() {
        val app = startSdk()
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setBoard("kona")
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x30002 })
        assertEquals("OpenGL ES 3.2", B.getOpenGlInfo())
        assertEquals("hardware=qcom;board=kona;gl=OpenGL ES 3.2", B.getGpuInfo())
    }

    @Test
    fun collectAllDeviceInfoHoldsTheSameValues() {
        startSdk()
        val info = B.collectAllDeviceInfo()
        // currentTime changes between calls, so it is only type-checked and left out when the rest
        // is compared with the single getters.
        assertTrue(info["currentTime"] is String)
        assertEquals(mapOf("deviceId" to B.getDeviceId(), "osInfo" to B.getOsInfo(), "cpuInfo" to B.getCpuInfo(),
            "memory" to B.getMemoryCapacity(), "sceneSize" to B.getSceneSize(), "dpi" to B.getDpi(),
            "updateRate" to B.getUpdateRate(), "statusBarHeight" to B.getStatusBarHeight(),
            "navigationBarHeight" to B.getNavigationBarHeight(), "vpn" to B.isUsingVpn(),
            "locale" to B.getLocale().toLanguageTag(), "timezone" to B.getTimezone(), "countryCode" to B.getCountryCode(),
            "languageCode" to B.getLanguageCode(), "network" to B.getNetworkAvailable(), "online" to B.isActuallyOnline(),
            "jailbroken" to B.isJailbroken(), "virtualMachine" to B.isVirtualMachine(), "hookInfo" to B.getHookInfo(),
            "emulatorInfo" to B.getEmulatorInfo(), "installTime" to B.getInstallTime(), "signHash" to B.getSignHash(),
            "installSource" to B.getInstallSource(), "openGl" to B.getOpenGlInfo(), "gpu" to B.getGpuInfo()),
            info - "currentTime")
    }
}
