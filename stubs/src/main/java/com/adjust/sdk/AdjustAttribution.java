// Stand-in for the Adjust SDK's AdjustAttribution, which this build does not use from a registry.
// Plain fields, as in Adjust.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String adid;
}
