/*
 * Holds one ad request's id, ad type, business type and creation time.
 */
package com.fenvevia.mediation.gamemoven.ads

data class AdPlayContext(
    val requestId: String,
    val adType: AdType,
    val businessAdType: String?,
    val createdAt: Long,
)
