// Stand-in for the TopOn ad SDK's ATAdInfo (com.secmtp.sdk.core.api), which no registry serves.
package com.secmtp.sdk.core.api;

/**
 * Details of one loaded ad, built by ATAdSlot on a successful load; the currency is always USD
 * here.
 */
public class ATAdInfo {
    private final String placementId;
    private final String adFormat;
    private final int networkFirmId;
    private final Double publisherRevenue;

    public ATAdInfo(String placementId, String adFormat, int networkFirmId, Double publisherRevenue) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.networkFirmId = networkFirmId;
        this.publisherRevenue = publisherRevenue;
    }

    public String getTopOnPlacementId() { return placementId; }

    /** "Interstitial", "RewardedVideo" or "Banner". */
    public String getTopOnAdFormat() { return adFormat; }

    public int getNetworkFirmId() { return networkFirmId; }

    public Double getPublisherRevenue() { return publisherRevenue; }

    public String getCurrency() { return "USD"; }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", format=" + adFormat + ", networkFirmId="
                + networkFirmId + ", revenue=" + publisherRevenue + " USD}";
    }
}
