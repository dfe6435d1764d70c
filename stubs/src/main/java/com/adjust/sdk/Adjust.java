// Stand-in for the Adjust attribution SDK's Adjust entry point, which this build does not use from
// a registry. It sends nothing: initSdk keeps the config and answers an organic attribution derived
// from it on the main looper; tracked events and ad revenue are kept in lists tests can read.
// Calls before initSdk are dropped. A second initSdk replaces the first.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {
    private static volatile AdjustConfig config;
    private static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    private static final List<AdjustAdRevenue> trackedAdRevenues = new CopyOnWriteArrayList<>();

    private Adjust() {}

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener == null) return;
        AdjustAttribution attribution = attributionOf(adjustConfig);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(attribution));
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (config != null) trackedAdRevenues.add(adRevenue);
    }

    /** An organic install: the tracker is named after the app token, the adid is stable per app and token. */
    private static AdjustAttribution attributionOf(AdjustConfig adjustConfig) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = adjustConfig.appToken.length() > 6 ? adjustConfig.appToken.substring(0, 6) : adjustConfig.appToken;
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        String seed = adjustConfig.context.getPackageName() + ":" + adjustConfig.appToken;
        attribution.adid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return attribution;
    }

    /** Test read-back: whether initSdk ran. */
    public static boolean isStarted() {
        return config != null;
    }

    /** Test read-back: the app token of the last initSdk, or null. */
    public static String getAppToken() {
        AdjustConfig current = config;
        return current == null ? null : current.appToken;
    }

    /** Test read-back: events tracked after initSdk (a live list). */
    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }

    /** Test read-back: ad revenue tracked after initSdk (a live list). */
    public static List<AdjustAdRevenue> getTrackedAdRevenues() {
        return trackedAdRevenues;
    }
}
