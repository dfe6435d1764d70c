/*
 * Gathers device, locale, network, security, app and graphics facts into one map by calling each
 * reader in turn. Each read is wrapped, so an exception becomes a logged null and the remaining
 * keys are still filled. The LinkedHashMap keeps insertion order, so the map iterates in the fixed
 * order of the calls below.
 */
package com.fenvevia.mediation.gamemoven.utils

/**
 * All device facts of the utility objects in one map; a value whose read throws is null.
 */
object DeviceInfoCollector {
    private const val TAG = "DeviceInfoCollector"

    fun collectAllDeviceInfo(): Map<String, Any?> {
        val info = LinkedHashMap<String, Any?>()
        // Local helper closing over info: a reader that throws an Exception stores null under its
        // key instead of dropping it, so each key below is present in the returned map.
        fun put(key: String, read: () -> Any?) {
            info[key] = try {
                read()
            } catch (e: Exception) {
                SDKLog.e(TAG, "Failed to read $key", e)
                null
            }
        }
        put("deviceId") { DeviceUtils.getDeviceId() }
        put("osInfo") { DeviceUtils.getOsInfo() }
        put("cpuInfo") { DeviceUtils.getCpuInfo() }
        put("memory") { DeviceUtils.getMemoryCapacity() }
        put("sceneSize") { DeviceUtils.getSceneSize() }
        put("dpi") { DeviceUtils.getDpi() }
        put("updateRate") { DeviceUtils.getUpdateRate() }
        put("statusBarHeight") { DeviceUtils.getStatusBarHeight() }
        put("navigationBarHeight") { DeviceUtils.getNavigationBarHeight() }
        put("vpn") { DeviceUtils.isUsingVpn() }
        // toLanguageTag gives a BCP 47 tag, e.g. "en-US".
        put("locale") { LocaleUtils.getLocale().toLanguageTag() }
        put("timezone") { LocaleUtils.getTimezone() }
        put("countryCode") { LocaleUtils.getCountryCode() }
        put("languageCode") { LocaleUtils.getLanguageCode() }
        put("currentTime") { LocaleUtils.getCurrentTime() }
        // network is the transport name and online whether validated internet exists, so they can
        // differ, e.g. "wifi" with online false.
        put("network") { NetworkUtils.getNetworkAvailable() }
        put("online") { NetworkUtils.isActuallyOnline() }
        // The security readers return strings such as "true", not Booleans.
        put("jailbroken") { SecurityUtils.isJailbroken() }
        put("virtualMachine") { SecurityUtils.isVirtualMachine() }
        put("hookInfo") { SecurityUtils.getHookInfo() }
        put("emulatorInfo") { SecurityUtils.getEmulatorInfo() }
        put("installTime") { AppUtils.getInstallTime() }
        put("signHash") { AppUtils.getSignHash() }
        put("installSource") { AppUtils.getInstallSource() }
        put("openGl") { GraphicsInfoUtils.getOpenGlInfo() }
        put("gpu") { GraphicsInfoUtils.getGpuInfo() }
        return info
    }
}
