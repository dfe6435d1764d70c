/*
 * Builds the three key sets of AnalyticsKeysConfig (event names, parameter keys and AliLog field
 * keys) by handing each default string, or a caller's override, to the matching create factory.
 * Named arguments let a caller replace one key while the others keep their defaults.
 * applyRemoteOverrides is separate and returns whatever SDKConfig.applyRemoteConfigOverrides
 * yields.
 */
package com.fenvevia.mediation.gamemoven.facade

import com.fenvevia.mediation.gamemoven.AnalyticsKeysConfig
import com.fenvevia.mediation.gamemoven.SDKConfig

object AnalyticsKeyFactory {
    /**
     * For example, buildEventNames(adPlayError = "x") passes the three other defaults unchanged
     * plus "x" as the fourth argument.
     */
    fun buildEventNames(
        adjustInit: String = "ascrewssInit",
        adPlayStart: String = "ascrewssPlay",
        adPlayFinish: String = "ascrewsf",
        adPlayError: String = "ascrewse"
    ): AnalyticsKeysConfig.EventNames =
        AnalyticsKeysConfig.createEventNames(adjustInit, adPlayStart, adPlayFinish, adPlayError)

    /**
     * Only the defaults differ from the event-name builder, and the four keys are passed on in the
     * order declared.
     */
    fun buildParamKeys(
        adRevenue: String = "adscrewsru",
        adType: String = "adscrewstyp",
        adError: String = "adError",
        adRevenueCoefficient: String = "ad_revenue_coefficient"
    ): AnalyticsKeysConfig.ParamKeys =
        AnalyticsKeysConfig.createParamKeys(adRevenue, adType, adError, adRevenueCoefficient)

    /**
     * The nineteen arguments go to createAliLogKeys by position, and every one is a String.
     * Reordering either list would therefore swap keys without any compile error.
     */
    fun buildAliLogKeys(
        softwareName: String = "softwarescrewsname",
        nation: String = "screwsnation",
        machineId: String = "machinescrewsid",
        deviceType: String = "device_type",
        networkType: String = "network_type",
        eventTimestamp: String = "event_timestamp",
        zoneOffset: String = "zone_offset",
        eventId: String = "event_id",
        sessionId: String = "session_id",
        activityTitle: String = "activityscrewstitle",
        activityTime: String = "activityscrewstime",
        activityVariety: String = "activityscrewsvariety",
        releasePackage: String = "releasescrewspkg",
        framework: String = "screwsframework",
        playerId: String = "playerscrewsid",
        version: String = "version",
        releaseTag: String = "releasescrewstag",
        pushConverted: String = "push_converted",
        adCoefficient: String = "ad_coefficient"
    ): AnalyticsKeysConfig.AliLogKeys = AnalyticsKeysConfig.createAliLogKeys(
        softwareName,
        nation,
        machineId,
        deviceType,
        networkType,
        eventTimestamp,
        zoneOffset,
        eventId,
        sessionId,
        activityTitle,
        activityTime,
        activityVariety,
        releasePackage,
        framework,
        playerId,
        version,
        releaseTag,
        pushConverted,
        adCoefficient
    )

    /**
     * This returns the result of applyRemoteConfigOverrides. Whether the passed config itself is
     * changed depends on that method.
     */
    fun applyRemoteOverrides(config: SDKConfig): SDKConfig = config.applyRemoteConfigOverrides()
}
