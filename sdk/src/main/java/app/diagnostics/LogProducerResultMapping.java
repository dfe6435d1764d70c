/*
 * Builds a lookup from LogProducerResult ordinals to case numbers 1 to 8, one for each listed
 * error result, and every other constant stays 0.
 */
package app.diagnostics;

import com.aliyun.sls.android.producer.LogProducerResult;

/**
 * Switch mapping for LogProducerResult values.
 */
public abstract class LogProducerResultMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array length comes from values(), so each ordinal is a valid index and unlisted
        // constants keep the default 0.
        int[] mapping = new int[LogProducerResult.values().length];
        // Each constant gets its own try block, so if one is missing from the enum at runtime, the
        // NoSuchFieldError leaves that slot at 0 and the remaining mappings still run.
        try {
            mapping[LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_WRITE_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_DROP_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[LogProducerResult.LOG_PRODUCER_SEND_QUOTA_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
