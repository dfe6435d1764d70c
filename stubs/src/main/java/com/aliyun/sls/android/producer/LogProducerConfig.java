// Stand-in for the Aliyun log producer's LogProducerConfig, which no registry serves to this build.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final Context context;
    /**
     * Stored only; this stub's client writes a local file rather than sending here.
     */
    final String endpoint;
    final String project;
    final String logstore;
    final String accessKeyId;
    final String accessKeySecret;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) {
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
