// Part of the TopOn ad SDK stand-in (not in the real SDK): the load/ready/consume state that the
// stand-in interstitial, rewarded and banner ads share. Results are posted to the main looper.
package com.secmtp.sdk.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class ATAdSlot {
    /** The stand-in serves every ad from one network. */
    static final int NETWORK_FIRM_ID = 1;

    private final String format;
    private volatile String placementId;
    private volatile ATAdInfo loaded;

    public ATAdSlot(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public boolean isReady() { return loaded != null; }

    public ATAdStatusInfo status() { return new ATAdStatusInfo(loaded); }

    /** Decides the result now and reports it on the main looper, where the ready state changes. */
    public void load(Runnable onLoaded, Consumer<AdError> onFailed) {
        String id = placementId;
        AdError error = ATSDK.loadError(id);
        post(() -> {
            if (error == null) {
                loaded = new ATAdInfo(id, format, NETWORK_FIRM_ID, ATSDK.revenueFor(id));
                onLoaded.run();
            } else {
                loaded = null;
                onFailed.accept(error);
            }
        });
    }

    /** Returns the ready ad and marks it used, or null when none is ready. */
    public ATAdInfo consume() {
        ATAdInfo info = loaded;
        loaded = null;
        return info;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
