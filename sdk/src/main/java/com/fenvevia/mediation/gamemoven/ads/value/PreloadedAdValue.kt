/*
 * Snapshot of one preloaded ad's readiness, state and revenue details; the comparator reads only
 * ready and revenueUsd.
 */
package com.fenvevia.mediation.gamemoven.ads.value

import com.fenvevia.mediation.gamemoven.ads.AdType

data class PreloadedAdValue(
    val adType: AdType,
    val state: AdValueState,
    val ready: Boolean,
    val revenueUsd: Double?,
    val revenuePrecision: String?,
    val adUnitId: String?,
    val networkName: String?,
    val networkPlacement: String?,
    val creativeId: String?,
    val loadedAtMs: Long?,
)
