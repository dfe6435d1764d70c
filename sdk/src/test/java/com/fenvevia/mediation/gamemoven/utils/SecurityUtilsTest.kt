/*
 * Checks SdkBridge's root, emulator and hook checks, which answer strings, and its hash and
 * package helpers, by changing Robolectric's Build values, installed packages and settings. clean
 * holds the answers expected when no sign is present, in the order checks() reads them.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import com.fenvevia.mediation.gamemoven.facade.SdkBridge as B
import com.fenvevia.mediation.gamemoven.startSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class SecurityUtilsTest {
    private val clean = listOf("false", "false", "none", "xposed=false;substrate=false;frida=false;adb=false;accessibility=false")

    private fun checks() = listOf(B.isJailbroken(), B.isVirtualMachine(), B.getEmulatorInfo(), B.getHookInfo())

    @Test
    fun cleanDeviceShowsNoSign() {
        startSdk()
        assertEquals(clean, checks())
    }

    @Test
    fun eachSignIsFound() {
        val app = startSdk()
        val pm = shadowOf(app.packageManager)
        fun install(name: String) = pm.installPackage(PackageInfo().apply { packageName = name })
        // test-keys anywhere in the comma-separated tags is enough for true, even beside
        // release-keys.
        ShadowBuild.setTags("release-keys,test-keys")
        assertEquals("true", B.isJailbroken())
        // Tags are made clean again, so the true that follows can come only from the installed
        // package.
        ShadowBuild.setTags("release-keys")
        install("com.topjohnwu.magisk")
        assertEquals("true", B.isJailbroken())

        ShadowBuild.setHardware("ranchu")
        ShadowBuild.setFingerprint("generic/sdk_gphone")
        ShadowBuild.setManufacturer("Genymotion")
        // Each matching Build field shows as name=value, joined by ';' in the order fingerprint,
        // manufacturer, hardware, not the order they were set in.
        assertEquals(listOf("true", "fingerprint=generic/sdk_gphone;manufacturer=Genymotion;hardware=ranchu"),
            listOf(B.isVirtualMachine(), B.getEmulatorInfo()))

        install("org.lsposed.manager")
        install("com.saurik.substrate")
        val resolver = app.contentResolver
        Settings.Global.putInt(resolver, Settings.Global.ADB_ENABLED, 1)
        // ACCESSIBILITY_ENABLED at 1 alone still reads accessibility=false; only once an enabled
        // service is listed does it turn true, as the last check shows.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        assertEquals("xposed=true;substrate=true;frida=false;adb=true;accessibility=false", B.getHookInfo())
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a/.S")
        assertEquals("accessibility=true", B.getHookInfo().substringAfterLast(';'))
    }

    @Test
    fun hashesAndPackageFacts() {
        val app = startSdk()
        assertEquals("900150983cd24fb0d6963f7d28e17f72", B.md5("abc"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", B.md5(""))
        // One character hashes to its own code, 'a' being 97.
        assertEquals(97, B.sdbHash("a"))
        assertEquals(430867652, B.sdbHash("hello world"))
        val pm = shadowOf(app.packageManager)
        pm.getInternalMutablePackageInfo(app.packageName).apply {
            firstInstallTime = 1_700_000_000_000
            // Signature takes hex text; the expected sign hash is the lowercase SHA-256 hex of
            // those three bytes.
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("616263"))) }
        }
        pm.setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        assertEquals(listOf("1700000000000", "ba7636373b41d9e2f21ad155e806639ad2ece9a3b7841b1c721466f4d865d212",
            "com.android.vending"), listOf(B.getInstallTime(), B.getSignHash(), B.getInstallSource()))
    }
}
