/*
 * Builds a lookup table from AnalyticsType ordinals to case numbers that marks only All, as case
 * 1, and leaves every other constant at 0.
 */
package app.analytics;

import com.fenvevia.mediation.gamemoven.analytics.AnalyticsType;

/**
 * Switch mapping for the AnalyticsType.All value.
 */

public abstract class AnalyticsAllMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AnalyticsType.values().length];
        try {
            mapping[AnalyticsType.All.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
