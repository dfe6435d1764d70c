/*
 * Gathers logging, device, cache, locale, launcher, network, vibration, security, hashing,
 * graphics, crash and hot-update helpers behind one stateless object. Each member makes a single
 * call to one utility, with the same arguments. Stored values such as the user id, locale and ad
 * id live in CacheManager. unzipHotUpdate and getHotUpdatePath go through the shared
 * HotUpdateManager.instance. Return types match the utilities, so several device and security
 * checks come back as Strings rather than Booleans.
 */
package com.fenvevia.mediation.gamemoven.facade

import android.content.Context

import com.fenvevia.mediation.gamemoven.model.GameStateRecord
import com.fenvevia.mediation.gamemoven.utils.AppUtils
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.CrashReporter
import com.fenvevia.mediation.gamemoven.utils.DeviceInfoCollector
import com.fenvevia.mediation.gamemoven.utils.DeviceUtils
import com.fenvevia.mediation.gamemoven.utils.GraphicsInfoUtils
import com.fenvevia.mediation.gamemoven.utils.LauncherUtils
import com.fenvevia.mediation.gamemoven.utils.LocaleUtils
import com.fenvevia.mediation.gamemoven.utils.NetworkUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.fenvevia.mediation.gamemoven.utils.SecurityUtils
import com.fenvevia.mediation.gamemoven.utils.StringEncryptor
import com.fenvevia.mediation.gamemoven.utils.VibrationUtils
import com.fenvevia.mediation.gamemoven.utils.VibratorType
import com.fenvevia.mediation.gamemoven.utils.hotupdate.HotUpdateConfig
import com.fenvevia.mediation.gamemoven.utils.hotupdate.HotUpdateManager

import java.util.Locale

object SdkBridge {
    /**
     * The log functions map one to one onto the d, i, w, e and v functions of SDKLog.
     */
    fun logDebug(tag: String, message: String): Unit = SDKLog.d(tag, message)

    fun logInfo(tag: String, message: String): Unit = SDKLog.i(tag, message)

    fun logWarning(tag: String, message: String): Unit = SDKLog.w(tag, message)

    /**
     * throwable defaults to null, so an error can be logged without an exception.
     */
    fun logError(tag: String, message: String, throwable: Throwable? = null): Unit =
        SDKLog.e(tag, message, throwable)

    fun logVerbose(tag: String, message: String): Unit = SDKLog.v(tag, message)

    /**
     * The DeviceUtils getters return Strings, except the two bar heights, which are Ints, and
     * isUsingVpn, which is a Boolean.
     */
    fun getDeviceId(): String = DeviceUtils.getDeviceId()

    fun isUsingVpn(): Boolean = DeviceUtils.isUsingVpn()

    fun getStatusBarHeight(): Int = DeviceUtils.getStatusBarHeight()

    fun getNavigationBarHeight(): Int = DeviceUtils.getNavigationBarHeight()

    fun getSceneSize(): String = DeviceUtils.getSceneSize()

    fun getDpi(): String = DeviceUtils.getDpi()

    fun getUpdateRate(): String = DeviceUtils.getUpdateRate()

    fun getOsInfo(): String = DeviceUtils.getOsInfo()

    fun getCpuInfo(): String = DeviceUtils.getCpuInfo()

    fun getMemoryCapacity(): String = DeviceUtils.getMemoryCapacity()

    /**
     * Each getter and setter pair forwards to CacheManager, and getAdId and setAdId map to getADID
     * and setADID.
     */
    fun getUserId(): String = CacheManager.getUserId()

    fun setUserId(value: String): Unit = CacheManager.setUserId(value)

    fun getLocal(): String = CacheManager.getLocal()

    fun setLocal(value: String): Unit = CacheManager.setLocal(value)

    fun getUserMaxInitTime(): String = CacheManager.getUserMaxInitTime()

    fun setUserMaxInitTime(value: String): Unit = CacheManager.setUserMaxInitTime(value)

    fun getAdId(): String = CacheManager.getADID()

    fun setAdId(value: String): Unit = CacheManager.setADID(value)

    /**
     * The GameStateRecord is passed in and out whole.
     */
    fun getDeviceLogRecord(): GameStateRecord = CacheManager.getDeviceLogRecord()

    fun setDeviceLogRecord(value: GameStateRecord): Unit = CacheManager.setDeviceLogRecord(value)

    fun getLocale(): Locale = LocaleUtils.getLocale()

    fun getCurrentTime(): String = LocaleUtils.getCurrentTime()

    /**
     * This forwards to getCurrentUTCDate; only the casing of the name differs.
     */
    fun getCurrentUtcDate(): String = LocaleUtils.getCurrentUTCDate()

    fun getTimezone(): String = LocaleUtils.getTimezone()

    fun getCountryCode(): String = LocaleUtils.getCountryCode()

    fun getLanguageCode(): String = LocaleUtils.getLanguageCode()

    /**
     * fallbackUrl is passed unchanged to LauncherUtils.launcher.
     */
    fun launchApp(fallbackUrl: String): Unit = LauncherUtils.launcher(fallbackUrl)

    fun openSettings(): Unit = LauncherUtils.openSetting()

    fun isActuallyOnline(): Boolean = NetworkUtils.isActuallyOnline()

    fun getNetworkAvailable(): String = NetworkUtils.getNetworkAvailable()

    fun vibrate(type: VibratorType): Unit = VibrationUtils.vibrate(type)

    /**
     * These four checks return SecurityUtils' Strings as they are, so callers must interpret the
     * text.
     */
    fun isJailbroken(): String = SecurityUtils.isJailbroken()

    fun isVirtualMachine(): String = SecurityUtils.isVirtualMachine()

    fun getHookInfo(): String = SecurityUtils.getHookInfo()

    fun getEmulatorInfo(): String = SecurityUtils.getEmulatorInfo()

    fun md5(value: String): String = AppUtils.md5(value)

    /**
     * sdbHash returns an Int, while md5 returns a String.
     */
    fun sdbHash(value: String): Int = AppUtils.sdbHash(value)

    fun getInstallTime(): String = AppUtils.getInstallTime()

    fun getSignHash(): String = AppUtils.getSignHash()

    fun getInstallSource(): String = AppUtils.getInstallSource()

    fun getOpenGlInfo(): String = GraphicsInfoUtils.getOpenGlInfo()

    fun getGpuInfo(): String = GraphicsInfoUtils.getGpuInfo()

    /**
     * The collector's map is returned as it is, and its values may be null.
     */
    fun collectAllDeviceInfo(): Map<String, Any?> = DeviceInfoCollector.collectAllDeviceInfo()

    fun recordException(throwable: Throwable): Unit = CrashReporter.recordException(throwable)

    /**
     * All three Cocos error parts are nullable and are passed on without checks.
     */
    fun recordCocosException(name: String?, message: String?, stackTrace: String?): Unit =
        CrashReporter.recordCocosException(name, message, stackTrace)

    fun logToCrashReporter(message: String): Unit = CrashReporter.log(message)

    /**
     * onComplete is optional. When it is given, it receives the Boolean and the nullable String
     * that HotUpdateManager reports.
     */
    fun unzipHotUpdate(context: Context, onComplete: ((Boolean, String?) -> Unit)? = null): Unit =
        HotUpdateManager.instance.unzipHotUpdate(context, onComplete)

    fun getHotUpdatePath(context: Context): String? =
        HotUpdateManager.instance.getHotUpdatePath(context)

    /**
     * Unlike the two functions above, this builds a separate manager from the given config instead
     * of using the shared instance.
     */
    fun createHotUpdateManager(config: HotUpdateConfig): HotUpdateManager =
        HotUpdateManager.create(config)

    fun encryptString(value: String): String = StringEncryptor.decrypt(value)
}
