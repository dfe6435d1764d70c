/*
 * Lists the ad formats; isRewardAd matches a string exactly against the two reward names.
 */
package com.fenvevia.mediation.gamemoven.ads

enum class AdType {
    item_reward,
    cash_reward,
    interstitial,
    banner,
    open;

    companion object {
        fun isRewardAd(value: String): Boolean =
            value == item_reward.name || value == cash_reward.name
    }
}
