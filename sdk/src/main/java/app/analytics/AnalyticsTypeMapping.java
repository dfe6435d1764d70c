/*
 * Builds a lookup from AnalyticsType ordinals to case numbers 1 to 4 for Firebase, Adjust, AliLog
 * and Facebook, and any other constant keeps 0.
 */
package app.analytics;

import com.fenvevia.mediation.gamemoven.analytics.AnalyticsType;

/**
 * Switch mapping for AnalyticsType values.
 */

public abstract class AnalyticsTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from values(), so every ordinal is in range, and each try block lets
        // a constant missing at runtime leave its slot at 0 without failing class initialization.
        int[] mapping = new int[AnalyticsType.values().length];
        try {
            mapping[AnalyticsType.Firebase.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[AnalyticsType.Adjust.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[AnalyticsType.AliLog.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[AnalyticsType.Facebook.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
