package app.util;

/**
 * Internal null validation utilities
 */

public abstract class NullCheckUtils {

    // Internal null validation for parameter sets
    public static void requireAllNonNull(String k0, String k1, String k2, String k3, String k4) {
        // Throws a NullPointerException without a message if any argument is null, so it does not
        // say which one.
        if (k0 == null || k1 == null || k2 == null || k3 == null || k4 == null) {
            throw new NullPointerException();
        }
    }
}
