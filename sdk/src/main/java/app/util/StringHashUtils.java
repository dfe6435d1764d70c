package app.util;

/**
 * Internal string hashing utilities
 */

public abstract class StringHashUtils {

    // Combines a string hash with a seed and a multiplier
    public static int combineHash(String key, int seed, int multiplier) {
        // Int overflow wraps silently rather than throwing, and a null key throws
        // NullPointerException.
        return (key.hashCode() + seed) * multiplier;
    }

}
