package com.fenvevia.mediation.gamemoven.utils

import com.fenvevia.mediation.gamemoven.GameSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Locale, time and time-zone values of the device.
 */
object LocaleUtils {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** The first locale of the device's current configuration. */
    fun getLocale(): Locale = GameSDK.context.resources.configuration.locales[0]

    /** Local time as "yyyy-MM-dd HH:mm:ss". */
    fun getCurrentTime(): String = SimpleDateFormat(PATTERN, Locale.US).format(Date())

    /** UTC time as "yyyy-MM-dd HH:mm:ss" (no zone suffix). */
    fun getCurrentUTCDate(): String = SimpleDateFormat(PATTERN, Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

    /** The default TimeZone id, e.g. "Asia/Shanghai". */
    fun getTimezone(): String = TimeZone.getDefault().id

    /** ISO country code of the current locale, e.g. "US"; "" when the locale has none. */
    fun getCountryCode(): String = getLocale().country

    /** Language code of the current locale, e.g. "en". */
    fun getLanguageCode(): String = getLocale().language
}
