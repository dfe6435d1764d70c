// Stand-in for the Adjust SDK's AdjustAdRevenue, which this build does not use from a registry.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueNetwork;
    private String adRevenueUnit;
    private String adRevenuePlacement;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    /** The mediation source, e.g. "topon_sdk". */
    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        adRevenueNetwork = network;
    }

    public void setAdRevenueUnit(String unit) {
        adRevenueUnit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        adRevenuePlacement = placement;
    }

    /**
     * Keeps any key and value, null or empty ones too; the Adjust SDK's own AdjustAdRevenue drops
     * a parameter whose key or value is null or empty.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public String getSource() { return source; }

    public Double getRevenue() { return revenue; }

    public String getCurrency() { return currency; }

    public String getAdRevenueNetwork() { return adRevenueNetwork; }

    public String getAdRevenueUnit() { return adRevenueUnit; }

    public String getAdRevenuePlacement() { return adRevenuePlacement; }

    public Map<String, String> getCallbackParameters() { return callbackParameters; }
}
