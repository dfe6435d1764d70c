/*
 * Result of comparing the item and cash rewarded ads, keeping both inputs beside the winner.
 */
package com.fenvevia.mediation.gamemoven.ads.value

data class RewardedAdComparison(
    val winner: RewardedAdWinner,
    val comparable: Boolean,
    val itemReward: PreloadedAdValue,
    val cashReward: PreloadedAdValue,
    val differenceUsd: Double?,
    val reason: String,
)
