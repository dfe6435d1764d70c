// Stand-in for the TopOn ad SDK's ATSDK (com.secmtp.sdk.core.api), which no registry serves.
// It records init values and drives the stand-in ads' load results; it serves no real ads.
package com.secmtp.sdk.core.api;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ATSDK {
    /** Revenue of a placement no test has priced, so ad events still carry some revenue. */
    static final double DEFAULT_REVENUE = 0.001;

    private static volatile String appId;
    private static volatile String appKey;
    private static final Map<String, Double> revenues = new ConcurrentHashMap<>();
    private static final Set<String> failingPlacements = ConcurrentHashMap.newKeySet();

    private ATSDK() {}

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /** The stand-in keeps no network log, so the flag is accepted and unused. */
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getAppId() { return appId; }

    public static String getAppKey() { return appKey; }

    /** Test hook: the revenue every later ad of this placement reports. */
    public static void setPlacementRevenue(String placementId, double revenue) {
        revenues.put(placementId, revenue);
    }

    /** Test hook: the next load of this placement fails, once. */
    public static void failNextLoad(String placementId) {
        failingPlacements.add(placementId);
    }

    static double revenueFor(String placementId) {
        Double revenue = revenues.get(placementId);
        return revenue != null ? revenue : DEFAULT_REVENUE;
    }

    /** The error a load of this placement ends with now, or null when it loads. */
    static AdError loadError(String placementId) {
        if (appId == null) return new AdError("2002", "SDK not initialized");
        if (placementId == null || placementId.isEmpty()) return new AdError("3001", "Placement id is empty");
        if (failingPlacements.remove(placementId)) return new AdError("4001", "No fill");
        return null;
    }
}
