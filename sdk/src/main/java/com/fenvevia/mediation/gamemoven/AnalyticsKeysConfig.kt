/*
 * Groups the names the SDK writes into three data classes: event names, parameter keys and AliLog
 * field keys. The no-argument constructor takes each group from AnalyticsKeyFactory. The
 * companion's factory functions are @JvmStatic, so Java callers can build the groups statically.
 * AdjustStrategy reads eventNames.adjustInit, and AliLogStrategy names the base fields of every
 * record from aliLogKeys.
 */
package com.fenvevia.mediation.gamemoven

import com.fenvevia.mediation.gamemoven.facade.AnalyticsKeyFactory

/**
 * The event names, parameter keys and AliLog field keys the SDK writes. The defaults are
 * AnalyticsKeyFactory's defaults; the factory's builders pass their arguments here by position.
 */
data class AnalyticsKeysConfig(
    val eventNames: EventNames = AnalyticsKeyFactory.buildEventNames(),
    val paramKeys: ParamKeys = AnalyticsKeyFactory.buildParamKeys(),
    val aliLogKeys: AliLogKeys = AnalyticsKeyFactory.buildAliLogKeys()
) {
    /** adShow, adClose and adFail are the factory's adPlayStart, adPlayFinish and adPlayError. */
    data class EventNames(val adjustInit: String, val adShow: String, val adClose: String, val adFail: String)

    /** revenue, errorInfo and adjustedRevenue are the factory's adRevenue, adError and adRevenueCoefficient. */
    data class ParamKeys(val revenue: String, val adType: String, val errorInfo: String, val adjustedRevenue: String)

    /**
     * These are field names, not values: nineteen keys, one for each base field AliLogStrategy
     * puts on a record. If two keys hold the same string, the map in baseFields keeps only the
     * later field, so one field is silently lost.
     */
    data class AliLogKeys(
        val softwareName: String,
        val nation: String,
        val machineId: String,
        val deviceType: String,
        val networkType: String,
        val eventTimestamp: String,
        val zoneOffset: String,
        val eventId: String,
        val sessionId: String,
        val activityTitle: String,
        val activityTime: String,
        val activityVariety: String,
        val releasePackage: String,
        val framework: String,
        val playerId: String,
        val version: String,
        val releaseTag: String,
        val pushConverted: String,
        val adCoefficient: String
    )

    companion object {
        @JvmStatic
        fun createEventNames(adjustInit: String, adShow: String, adClose: String, adFail: String) =
            EventNames(adjustInit, adShow, adClose, adFail)

        @JvmStatic
        fun createParamKeys(revenue: String, adType: String, errorInfo: String, adjustedRevenue: String) =
            ParamKeys(revenue, adType, errorInfo, adjustedRevenue)

        /**
         * All nineteen parameters are Strings passed by position. Swapping two of them still
         * compiles but writes values under the wrong field names, so the order must match
         * AliLogKeys' constructor.
         */
        @JvmStatic
        fun createAliLogKeys(
            softwareName: String, nation: String, machineId: String, deviceType: String,
            networkType: String, eventTimestamp: String, zoneOffset: String, eventId: String,
            sessionId: String, activityTitle: String, activityTime: String, activityVariety: String,
            releasePackage: String, framework: String, playerId: String, version: String,
            releaseTag: String, pushConverted: String, adCoefficient: String
        ) = AliLogKeys(
            softwareName, nation, machineId, deviceType, networkType, eventTimestamp, zoneOffset,
            eventId, sessionId, activityTitle, activityTime, activityVariety, releasePackage,
            framework, playerId, version, releaseTag, pushConverted, adCoefficient
        )
    }
}
