/*
 * Exposes the analytics layer as one object in which every function forwards its arguments
 * unchanged to the same-named AnalyticsUtils function, and the properties re-export AnalyticsType
 * values. This object holds no state of its own. init passes the Context on, and any state that
 * results lives in AnalyticsUtils.
 */
package com.fenvevia.mediation.gamemoven.facade

import android.content.Context

import com.fenvevia.mediation.gamemoven.analytics.AnalyticsType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.secmtp.sdk.core.api.ATAdInfo

object AnalyticsFacade {
    /**
     * These five values mirror AnalyticsType constants, so callers can pick a target without
     * importing AnalyticsType.
     */
    val all: AnalyticsType = AnalyticsType.All
    val firebase: AnalyticsType = AnalyticsType.Firebase
    val adjust: AnalyticsType = AnalyticsType.Adjust
    val aliLog: AnalyticsType = AnalyticsType.AliLog
    val facebook: AnalyticsType = AnalyticsType.Facebook

    fun init(context: Context): Unit = AnalyticsUtils.init(context)

    fun logEvent(eventName: String): Unit = AnalyticsUtils.logEvent(eventName)

    fun logEvent(eventName: String, params: Map<String, Any?>): Unit =
        AnalyticsUtils.logEvent(eventName, params)

    fun logEvent(eventName: String, params: Map<String, Any?>, type: AnalyticsType): Unit =
        AnalyticsUtils.logEvent(eventName, params, type)

    /**
     * Kotlin evaluates the default on each call, so every call that omits params gets its own new
     * empty map.
     */
    fun logProgramEvent(eventName: String, params: Map<String, Any?> = LinkedHashMap()): Unit =
        AnalyticsUtils.logProgramEvent(eventName, params)

    /**
     * This takes a single nullable String value instead of a map, and type defaults to
     * AnalyticsType.All.
     */
    fun logCocosEvent(eventName: String, value: String?, type: AnalyticsType = AnalyticsType.All): Unit =
        AnalyticsUtils.logCocosEvent(eventName, value, type)

    fun logCocosProgramEvent(eventName: String, value: String?): Unit =
        AnalyticsUtils.logCocosProgramEvent(eventName, value)

    fun initAdjust(): Unit = AnalyticsUtils.initAdjust()

    fun initFacebook(): Unit = AnalyticsUtils.initFacebook()

    fun setUserProperty(name: String, value: String?): Unit =
        AnalyticsUtils.setUserProperty(name, value)

    fun setUserProperty(name: String, value: String?, type: AnalyticsType): Unit =
        AnalyticsUtils.setUserProperty(name, value, type)

    /**
     * Only eventName is required, and an omitted value or amount arrives in AnalyticsUtils as
     * null.
     */
    fun logAction(eventName: String, value: String? = null, amount: Double? = null, type: AnalyticsType = AnalyticsType.All): Unit =
        AnalyticsUtils.logAction(eventName, value, amount, type)

    /**
     * The whole ATAdInfo is passed on, and AnalyticsUtils decides which of its fields are read.
     */
    fun logAdRevenue(adInfo: ATAdInfo): Unit = AnalyticsUtils.logAdRevenue(adInfo)
}
