// Stand-in for the Aliyun device risk SDK's SecurityDevice (net.security.device.api), which no
// registry serves. It collects nothing and talks to no server: a token is a SHA-256 over the app
// key, the biz id and this device's ANDROID_ID and model.
package net.security.device.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SecurityDevice {
    public static final int SUCCESS = 10000;
    /** Init was given a blank app key. */
    public static final int ERROR_INVALID_KEY = 10001;
    /** A token was asked for before a successful init. */
    public static final int ERROR_NOT_INITIALIZED = 10002;

    public static final int NO_UNIQUE_DEVICE_DATA = 1;
    public static final int NO_IDENTIFY_DEVICE_DATA = 1 << 1;
    public static final int NO_BASIC_DEVICE_DATA = 1 << 2;
    public static final int NO_EXTRA_DEVICE_DATA = 1 << 3;
    public static final int NO_PRIVACY_DATA = 1 << 4;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile String appKey;
    private volatile String deviceId;

    private SecurityDevice() {}

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    /** Reports SUCCESS, or ERROR_INVALID_KEY for a blank key, from a background thread. */
    public void initWithOptions(Context context, String appKey, Map<String, String> options,
                                SecurityInitListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(() -> {
            boolean valid = appKey != null && !appKey.trim().isEmpty();
            this.deviceId = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
            this.appKey = valid ? appKey : null;
            listener.onInitFinish(valid ? SUCCESS : ERROR_INVALID_KEY);
        }, "SecurityDevice-init").start();
    }

    public SecurityToken getDeviceToken(String bizId) {
        String key = appKey;
        if (key == null) return new SecurityToken(ERROR_NOT_INITIALIZED, null);
        return new SecurityToken(SUCCESS, sha256Hex(key + "|" + bizId + "|" + deviceId));
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
