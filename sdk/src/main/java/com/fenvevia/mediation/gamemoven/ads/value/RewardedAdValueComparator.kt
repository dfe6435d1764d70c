/*
 * Decides which of two preloaded rewarded ads is worth more by their USD revenue, returning
 * UNAVAILABLE when either one is not ready or has no revenue value.
 */
package com.fenvevia.mediation.gamemoven.ads.value

import kotlin.math.abs

object RewardedAdValueComparator {

    /**
     * Tolerance for floating-point noise; differences at or below it count as a tie.
     */
    private const val REVENUE_EPSILON = 0.000000000001

    fun compare(
        itemReward: PreloadedAdValue,
        cashReward: PreloadedAdValue,
    ): RewardedAdComparison {
        val itemRevenue = itemReward.revenueUsd
        val cashRevenue = cashReward.revenueUsd

        // The null checks also smart-cast both revenues to Double for the subtraction below.
        if (!itemReward.ready ||
            !cashReward.ready ||
            itemRevenue == null ||
            cashRevenue == null
        ) {
            return RewardedAdComparison(
                winner = RewardedAdWinner.UNAVAILABLE,
                comparable = false,
                itemReward = itemReward,
                cashReward = cashReward,
                differenceUsd = null,
                reason = "Both rewarded ads must be ready and have available values",
            )
        }

        val difference = itemRevenue - cashRevenue
        val winner = when {
            // Example: 0.0025 minus 0.0018 gives 0.0007, above the tolerance, so ITEM_REWARD wins.
            abs(difference) <= REVENUE_EPSILON -> RewardedAdWinner.TIE
            difference > 0.0 -> RewardedAdWinner.ITEM_REWARD
            else -> RewardedAdWinner.CASH_REWARD
        }

        // differenceUsd is reported unsigned; the winner carries the direction.
        return RewardedAdComparison(
            winner = winner,
            comparable = true,
            itemReward = itemReward,
            cashReward = cashReward,
            differenceUsd = abs(difference),
            reason = "Compared by raw MAX revenue in USD",
        )
    }
}
