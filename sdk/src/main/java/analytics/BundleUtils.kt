/*
 * Converts a string-keyed map into an Android Bundle, copying String, Int, Long and Double values
 * under the same keys.
 */
package analytics

import android.os.Bundle

object BundleUtils {
    @JvmStatic
    fun toBundle(map: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for (entry in map) {
            // Entries with a null key or value are skipped, so they are simply absent from the
            // bundle.
            if (entry.key == null || entry.value == null) {
                continue
            }
            // Any other value type, such as a Boolean or Float, throws an exception and aborts the
            // whole conversion.
            when (entry.value) {
                is String -> bundle.putString(entry.key, entry.value as String?)
                is Int -> bundle.putInt(entry.key, entry.value as Int)
                is Long -> bundle.putLong(entry.key, entry.value as Long)
                is Double -> bundle.putDouble(entry.key, entry.value as Double)
                else -> throw Exception("Not Supported Type:" + entry.value!!.javaClass)
            }
        }
        return bundle
    }
}
