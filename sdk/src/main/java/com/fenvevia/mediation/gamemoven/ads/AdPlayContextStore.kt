package com.fenvevia.mediation.gamemoven.ads

import java.util.concurrent.ConcurrentHashMap

/**
 * What each show request asked for: ToponAdManager writes a context per request and maps the type
 * actually played to its request id; the ad's analytics events read the business type back.
 */
object AdPlayContextStore {
    val contextsByRequestId = ConcurrentHashMap<String, AdPlayContext>()
    val requestIdByAdType = ConcurrentHashMap<AdType, String>()
}
