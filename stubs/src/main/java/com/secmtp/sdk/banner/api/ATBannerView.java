// Stand-in for the TopOn ad SDK's ATBannerView, which no registry serves: an empty FrameLayout
// whose loads report to the listener on the main looper.
package com.secmtp.sdk.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.secmtp.sdk.core.api.ATAdSlot;
import com.secmtp.sdk.core.api.ATAdStatusInfo;

public class ATBannerView extends FrameLayout {
    private final ATAdSlot slot = new ATAdSlot(null, "Banner");
    private volatile ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        slot.setPlacementId(placementId);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        slot.load(() -> {
            ATBannerListener l = listener;
            if (l != null) l.onBannerLoaded();
        }, error -> {
            ATBannerListener l = listener;
            if (l != null) l.onBannerFailed(error);
        });
    }

    public ATAdStatusInfo checkAdStatus() { return slot.status(); }

    /** Drops the loaded ad and the listener, so a pending load result reaches no one. */
    public void destroy() {
        slot.consume();
        listener = null;
    }
}
