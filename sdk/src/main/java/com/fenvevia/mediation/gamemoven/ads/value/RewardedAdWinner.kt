/*
 * Outcomes of a rewarded ad comparison, including tie and unavailable cases.
 */
package com.fenvevia.mediation.gamemoven.ads.value

enum class RewardedAdWinner {
    ITEM_REWARD,
    CASH_REWARD,
    TIE,
    UNAVAILABLE,
}
