// Stand-in for the Aliyun log producer's LogProducerClient, which no registry serves to this build.
// In place of sending to the endpoint it appends each log as one JSON line to
// <filesDir>/sls/<project>/<logstore>.log and answers the callback at once with the result.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        byte[] line = (new JSONObject(log.getContent()).toString() + "\n").getBytes(StandardCharsets.UTF_8);
        LogProducerResult result;
        String error = "";
        if (isBlank(config.project) || isBlank(config.logstore)) {
            result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
            error = "project and logstore must be set";
        } else if (isBlank(config.accessKeyId) || isBlank(config.accessKeySecret)) {
            result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
            error = "access key id and secret must be set";
        } else {
            result = write(line);
            if (result != LogProducerResult.LOG_PRODUCER_OK) error = "cannot write " + logFile();
        }
        if (callback != null) {
            String reqId = result == LogProducerResult.LOG_PRODUCER_OK ? UUID.randomUUID().toString() : "";
            callback.onCall(result.ordinal(), reqId, error, line.length, line.length);
        }
        return result;
    }

    private File logFile() {
        return new File(config.context.getFilesDir(), "sls/" + config.project + "/" + config.logstore + ".log");
    }

    /** One lock for all clients, as two clients may share a logstore file. */
    private LogProducerResult write(byte[] line) {
        File file = logFile();
        synchronized (LogProducerClient.class) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(line);
                return LogProducerResult.LOG_PRODUCER_OK;
            } catch (IOException e) {
                return LogProducerResult.LOG_PRODUCER_WRITE_ERROR;
            }
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
