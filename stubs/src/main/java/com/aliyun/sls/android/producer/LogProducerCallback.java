// Stand-in for the Aliyun log producer's LogProducerCallback, which no registry serves to this
// build.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    /** resultCode is a LogProducerResult ordinal (see LogProducerResult.fromInt). */
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
