/*
 * Detects signs of root, emulators and hooking frameworks and reports them as strings. Root is
 * judged from su binary paths, the build tags and installed root-manager packages; emulator signs
 * from Build fields; hooks from loadable classes, installed packages and this process's memory
 * map, plus two flags from DeviceStateUtils. Package checks rely on getPackageInfo, so a package
 * hidden from this app by Android's package visibility rules reads as not installed.
 * isVirtualMachine and getEmulatorInfo both derive from emulatorSigns, so they always agree.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.content.pm.PackageManager
import android.os.Build
import app.diagnostics.DeviceStateUtils
import com.fenvevia.mediation.gamemoven.GameSDK
import java.io.File

/**
 * Root, emulator and hook signs of the device. Every answer is text: "true"/"false", or a short
 * list of the signs found.
 */
object SecurityUtils {
    private const val TAG = "SecurityUtils"

    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
        "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )
    private val ROOT_PACKAGES = listOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
        "com.koushikdutta.superuser", "com.kingroot.kinguser", "me.weishu.kernelsu"
    )
    private val XPOSED_PACKAGES = listOf("de.robv.android.xposed.installer", "org.lsposed.manager")
    private const val SUBSTRATE_PACKAGE = "com.saurik.substrate"

    /** "true" when an su binary exists, Build.TAGS has test-keys or a root manager is installed. */
    fun isJailbroken(): String {
        // The || chain short-circuits, so an existing su path skips the tag and package checks.
        // Build.TAGS can be null, and the == true keeps null from counting as rooted.
        val rooted = SU_PATHS.any { File(it).exists() } ||
            Build.TAGS?.contains("test-keys") == true ||
            ROOT_PACKAGES.any { isInstalled(it) }
        return rooted.toString()
    }

    /** "true" when getEmulatorInfo finds any emulator sign. */
    fun isVirtualMachine(): String = emulatorSigns().isNotEmpty().toString()

    /**
     * "xposed=..;substrate=..;frida=..;adb=..;accessibility=..". Xposed/Substrate: class loadable or
     * package installed; Frida: "frida" in /proc/self/maps.
     */
    fun getHookInfo(): String {
        // Lookup uses this object's class loader, so the class is found only when reachable from
        // that loader.
        val xposed = classLoadable("de.robv.android.xposed.XposedBridge") ||
            XPOSED_PACKAGES.any { isInstalled(it) }
        val substrate = classLoadable("com.saurik.substrate.MS") || isInstalled(SUBSTRATE_PACKAGE)
        // Matches case-insensitively anywhere in any line, so any mapped path containing "frida"
        // counts.
        val frida = mapsContain("frida")
        return "xposed=$xposed;substrate=$substrate;frida=$frida;" +
            "adb=${DeviceStateUtils.isAdbEnabled()};accessibility=${DeviceStateUtils.isAccessibilityEnabled()}"
    }

    /** The emulator signs found as "field=value" joined by ";", or "none". */
    fun getEmulatorInfo(): String = emulatorSigns().ifEmpty { listOf("none") }.joinToString(";")

    /** Build fields whose values match a known emulator / VM. */
    private fun emulatorSigns(): List<String> {
        val signs = mutableListOf<String>()
        // The test sees the lowercased value but the original text is recorded, e.g. MODEL
        // "Android SDK built for x86" adds "model=Android SDK built for x86".
        fun check(field: String, value: String?, test: (String) -> Boolean) {
            if (value != null && test(value.lowercase())) signs += "$field=$value"
        }
        check("fingerprint", Build.FINGERPRINT) {
            it.startsWith("generic") || it.startsWith("unknown") || it.contains("emulator") || it.contains("vbox")
        }
        check("model", Build.MODEL) {
            it.contains("google_sdk") || it.contains("emulator") || it.contains("android sdk built for") ||
                it.startsWith("sdk_gphone")
        }
        check("manufacturer", Build.MANUFACTURER) { it.contains("genymotion") }
        check("hardware", Build.HARDWARE) {
            it == "goldfish" || it == "ranchu" || it.contains("vbox") || it.contains("nox")
        }
        check("product", Build.PRODUCT) {
            // startsWith("sdk") also covers products such as "sdk_gphone64_x86_64".
            it == "google_sdk" || it.startsWith("sdk") || it.contains("vbox86p") || it.contains("emulator")
        }
        // Counts only when both BRAND and DEVICE start with "generic"; DEVICE is compared without
        // lowercasing, so BRAND "generic" with DEVICE "generic_x86" adds "brand=generic" but
        // DEVICE "Generic" does not.
        check("brand", Build.BRAND) { it.startsWith("generic") && Build.DEVICE?.startsWith("generic") == true }
        return signs
    }

    /**
     * Only NameNotFoundException is caught; any other exception from getPackageInfo reaches the
     * caller, and through DeviceInfoCollector becomes a null value.
     */
    private fun isInstalled(packageName: String): Boolean = try {
        GameSDK.context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun classLoadable(name: String): Boolean = try {
        // initialize is false, so the class's static initializers do not run; any Throwable,
        // including linkage errors, answers false.
        Class.forName(name, false, SecurityUtils::class.java.classLoader)
        true
    } catch (e: Throwable) {
        false
    }

    private fun mapsContain(word: String): Boolean = try {
        // useLines closes the file even when any stops at the first match; an unreadable file
        // answers false.
        File("/proc/self/maps").useLines { lines -> lines.any { it.contains(word, ignoreCase = true) } }
    } catch (e: Exception) {
        false
    }
}
