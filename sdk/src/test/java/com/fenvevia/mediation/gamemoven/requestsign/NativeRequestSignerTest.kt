/*
 * Checks that signing the same params, timestamp and nonce twice gives equal results that match
 * the verification path. A change to any one of the three must change the result, and a blank
 * timestamp or nonce must throw IllegalArgumentException.
 */
package com.fenvevia.mediation.gamemoven.requestsign

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NativeRequestSignerTest {
    private val params = mapOf("uid" to "42", "amount" to "1.5")

    @Test
    fun sameInputSignsAlikeAndAnyChangeSignsOtherwise() {
        val pair = NativeRequestSigner.sign(params, "1700000000", "n1")
        assertEquals(pair, NativeRequestSigner.sign(params, "1700000000", "n1"))
        val verify = NativeRequestSigner.generateForVerification(params, "1700000000", "n1")
        // Only the two fields are compared, not the objects themselves.
        assertEquals(listOf(pair.u300708u3007o, pair.Oo808o), listOf(verify.u300708u3007o, verify.Oo808o))
        assertNotEquals(pair, NativeRequestSigner.sign(params + ("uid" to "43"), "1700000000", "n1"))
        assertNotEquals(pair, NativeRequestSigner.sign(params, "1700000001", "n1"))
        assertNotEquals(pair, NativeRequestSigner.sign(params, "1700000000", "n2"))
    }

    @Test
    fun blankTimestampOrNonceThrows() {
        // A whitespace-only timestamp counts as blank, as does the empty nonce below.
        assertThrows(IllegalArgumentException::class.java) { NativeRequestSigner.sign(params, " ", "n1") }
        assertThrows(IllegalArgumentException::class.java) { NativeRequestSigner.generateForVerification(params, "1", "") }
    }
}
