/*
 * Maps VibratorType ordinals to case numbers (Light 1, Medium 2, Heavy 3), with any other constant
 * at 0; a constant missing at runtime is skipped without failing initialization.
 */
package app.diagnostics;

import com.fenvevia.mediation.gamemoven.utils.VibratorType;

/**
 * Switch mapping for VibratorType values.
 */

public abstract class VibratorTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[VibratorType.values().length];
        try {
            mapping[VibratorType.Light.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[VibratorType.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[VibratorType.Heavy.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
