/*
 * Checks that the comparator names the rewarded type with more revenue and treats revenues that
 * differ by only a tiny gap as a TIE. When either side is not ready or has no revenue, the result
 * is UNAVAILABLE.
 */
package com.fenvevia.mediation.gamemoven.ads.value

import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.ads.value.RewardedAdWinner.*
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardedAdValueComparatorTest {
    /**
     * Every value is AVAILABLE, so only revenue and readiness change from case to case.
     */
    private fun value(type: AdType, revenue: Double?, ready: Boolean) =
        PreloadedAdValue(type, AdValueState.AVAILABLE, ready, revenue, null, null, null, null, null, null)

    /**
     * Packs winner, comparable and differenceUsd into one list, so a single assert can check all
     * three.
     */
    private fun compare(item: Double?, cash: Double?, itemReady: Boolean = true, cashReady: Boolean = true) =
        RewardedAdValueComparator.compare(value(AdType.item_reward, item, itemReady), value(AdType.cash_reward, cash, cashReady))
            .let { listOf(it.winner, it.comparable, it.differenceUsd) }

    @Test
    fun largerRevenueWinsCloseIsTieAndUnreadyIsUnavailable() {
        assertEquals(ITEM_REWARD, compare(0.0031, 0.0025)[0])
        // 0.0031 - 0.0025 = 0.0006; the 1e-15 delta absorbs floating-point error.
        assertEquals(0.0006, compare(0.0031, 0.0025)[2] as Double, 1e-15)
        // The difference is 1.0 - 0.5 = 0.5, reported as a positive number even though cash wins.
        assertEquals(listOf(CASH_REWARD, true, 0.5), compare(0.5, 1.0))
        // A 1e-13 gap is a tie but the 1e-11 gap below is not, so the tie tolerance lies between
        // the two.
        assertEquals(TIE, compare(0.001, 0.001 + 1e-13)[0])
        assertEquals(ITEM_REWARD, compare(0.001 + 1e-11, 0.001)[0])
        // An unavailable result is not comparable and carries no difference.
        val unavailable = listOf(UNAVAILABLE, false, null)
        assertEquals(unavailable, compare(2.0, 1.0, itemReady = false))
        assertEquals(unavailable, compare(2.0, 1.0, cashReady = false))
        assertEquals(unavailable, compare(null, 1.0))
        assertEquals(unavailable, compare(2.0, null))
    }
}
