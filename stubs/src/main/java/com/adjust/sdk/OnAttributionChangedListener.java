// Stand-in for the Adjust SDK's OnAttributionChangedListener, which this build does not use from a
// registry.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
