// Stand-in for the Aliyun log producer's LogProducerResult, which no registry serves to this build.
// Only the results the SDK maps; the result code is the ordinal.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID,
    LOG_PRODUCER_WRITE_ERROR,
    LOG_PRODUCER_PERSISTENT_ERROR,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_DROP_ERROR,
    LOG_PRODUCER_SEND_SERVER_ERROR,
    LOG_PRODUCER_SEND_QUOTA_ERROR;

    /** The result of a callback's result code; an unknown code is a write error. */
    public static LogProducerResult fromInt(int code) {
        LogProducerResult[] values = values();
        return code >= 0 && code < values.length ? values[code] : LOG_PRODUCER_WRITE_ERROR;
    }
}
