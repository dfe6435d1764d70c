/*
 * Forwards analytics calls one-to-one to AnalyticsUtils, so callers never reference that class
 * directly. The type getters re-expose AnalyticsType values for callers that choose a target.
 * Overloads without a type argument leave the routing choice to AnalyticsUtils.
 */
package com.fenvevia.mediation.gamemoven.obf

import android.content.Context
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.applovin.mediation.MaxAd

object AnalyticsFacade {

    val all: AnalyticsType get() = AnalyticsType.All
    val firebase: AnalyticsType get() = AnalyticsType.Firebase
    val adjust: AnalyticsType get() = AnalyticsType.Adjust
    val aliLog: AnalyticsType get() = AnalyticsType.AliLog
    val facebook: AnalyticsType get() = AnalyticsType.Facebook

    fun init(context: Context) {
        AnalyticsUtils.init(context)
    }

    fun logEvent(eventName: String) {
        AnalyticsUtils.logEvent(eventName)
    }

    fun logEvent(eventName: String, params: Map<String, Any>) {
        AnalyticsUtils.logEvent(eventName, params)
    }

    /**
     * The type argument selects the target; passing all sends the event to every target
     * AnalyticsUtils supports.
     */
    fun logEvent(eventName: String, params: Map<String, Any>, type: AnalyticsType) {
        AnalyticsUtils.logEvent(eventName, params, type)
    }

    /**
     * Each call without params gets a new empty mutable map.
     */
    fun logProgramEvent(eventName: String, params: Map<String, Any> = mutableMapOf()) {
        AnalyticsUtils.logProgramEvent(eventName, params)
    }

    /**
     * value may be null and is passed on unchanged; the target defaults to AnalyticsType.All.
     */
    fun logCocosEvent(eventName: String, value: String?, type: AnalyticsType = AnalyticsType.All) {
        AnalyticsUtils.logCocosEvent(eventName, value, type)
    }

    fun logCocosProgramEvent(eventName: String, value: String?) {
        AnalyticsUtils.logCocosProgramEvent(eventName, value)
    }

    fun initAdjust() {
        AnalyticsUtils.initAdjust()
    }

    fun initFacebook() {
        AnalyticsUtils.initFacebook()
    }

    fun setUserProperty(name: String, value: String?) {
        AnalyticsUtils.setUserProperty(name, value)
    }

    fun setUserProperty(name: String, value: String?, type: AnalyticsType) {
        AnalyticsUtils.setUserProperty(name, value, type)
    }

    /**
     * value and amount are both optional, so an event can carry a label, a number, both or
     * neither.
     */
    fun logAction(eventName: String, value: String? = null, amount: Double? = null, type: AnalyticsType = AnalyticsType.All) {
        AnalyticsUtils.logAction(eventName, value, amount, type)
    }

    /**
     * Takes an AppLovin MAX ad object; reading its revenue is done by AnalyticsUtils.
     */
    fun logAdRevenue(ad: MaxAd) {
        AnalyticsUtils.logAdRevenue(ad)
    }
}
