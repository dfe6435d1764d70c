/*
 * Checks that BundleUtils.toBundle copies String, Int, Long and Double values under their keys and
 * leaves out keys whose value is null. It also checks that a Float value makes the call throw.
 * Robolectric supplies Bundle.
 */
package analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleUtilsTest {
    @Test
    fun keepsStringIntLongDoubleDropsNullsAndRejectsOthers() {
        val bundle = BundleUtils.toBundle(mapOf("s" to "x", "i" to 1, "l" to 2L, "d" to 3.5, "n" to null))
        assertEquals(setOf("s", "i", "l", "d"), bundle.keySet())
        assertEquals("x", bundle.getString("s"))
        assertEquals(1, bundle.getInt("i"))
        assertEquals(2L, bundle.getLong("l"))
        assertEquals(3.5, bundle.getDouble("d"), 0.0)
        assertThrows(Exception::class.java) { BundleUtils.toBundle(mapOf("s" to "x", "f" to 1f)) }
    }
}
