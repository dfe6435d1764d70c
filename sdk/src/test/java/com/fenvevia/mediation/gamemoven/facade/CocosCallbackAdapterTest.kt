/*
 * Checks that CocosCallbackAdapter sends each ICocosCallback call to its matching lambda. A click
 * reaches none of them, and the onAdPlayOver overload that takes ATAdInfo reaches the same lambda
 * with only its id and revenue.
 */
package com.fenvevia.mediation.gamemoven.facade

import com.fenvevia.mediation.gamemoven.ICocosCallback
import com.secmtp.sdk.core.api.ATAdInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class CocosCallbackAdapterTest {
    @Test
    fun eachCallReachesItsFunction() {
        val calls = mutableListOf<String>()
        // The five lambdas map in order to notify, start, over, error and attribution.
        val callback: ICocosCallback = CocosCallbackAdapter(
            { key, value -> calls += "notify $key=$value" },
            { id, revenue -> calls += "start $id $revenue" },
            { id, revenue -> calls += "over $id $revenue" },
            { calls += "error $it" },
            { calls += "attribution $it" }
        )
        val info = ATAdInfo("p", "RewardedVideo", 1, 0.5)
        callback.notifyCocos("k", "v")
        callback.onAdPlayStart("a", 1.0)
        callback.onAdPlayOver("b", 2.0)
        callback.onAdPlayError("c")
        callback.onAdjustAttribution("{}")
        // There is no lambda for clicks, so nothing is recorded.
        callback.onAdClicked("d", info)
        // The flag and the info are dropped, which leaves "over e 3.0".
        callback.onAdPlayOver("e", 3.0, true, info)
        assertEquals(listOf("notify k=v", "start a 1.0", "over b 2.0", "error c", "attribution {}", "over e 3.0"), calls)
    }
}
