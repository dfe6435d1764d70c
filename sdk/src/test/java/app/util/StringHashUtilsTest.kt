/*
 * Checks that both combineHash helpers give identical results, including wrap-around on Int
 * overflow. It also checks that requireAllNonNull throws NullPointerException when any one of its
 * five arguments is null.
 */
package app.util

import hashing.HashCombiner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class StringHashUtilsTest {
    @Test
    fun combineHashWrapsOnIntOverflow() {
        for (combine in listOf(HashCombiner::combineHash, StringHashUtils::combineHash)) {
            // "ab".hashCode() is 3105.
            assertEquals(6212, combine("ab", 1, 2))
            assertEquals(6208, combine("ab", Int.MAX_VALUE, 2))
            assertEquals(-1189967296, combine("ab", 0, 1_000_000))
        }
    }

    @Test
    fun requireAllNonNullThrowsOnAnyNull() {
        NullCheckUtils.requireAllNonNull("a", "b", "c", "d", "e")
        for (i in 0..4) {
            // Each pass nulls a different slot, so every argument position is tested on its own.
            val a = arrayOf<String?>("a", "b", "c", "d", "e").also { it[i] = null }
            assertThrows(NullPointerException::class.java) { NullCheckUtils.requireAllNonNull(a[0], a[1], a[2], a[3], a[4]) }
        }
    }
}
