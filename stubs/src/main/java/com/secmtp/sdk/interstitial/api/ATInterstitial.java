// Stand-in for the TopOn ad SDK's ATInterstitial, which no registry serves. It plays no real ad:
// a shown ad reports show then close on the main looper.
package com.secmtp.sdk.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.secmtp.sdk.core.api.ATAdInfo;
import com.secmtp.sdk.core.api.ATAdSlot;
import com.secmtp.sdk.core.api.ATAdStatusInfo;

public class ATInterstitial {
    private final ATAdSlot slot;
    private volatile ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        slot = new ATAdSlot(placementId, "Interstitial");
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        slot.load(() -> {
            ATInterstitialListener l = listener;
            if (l != null) l.onInterstitialAdLoaded();
        }, error -> {
            ATInterstitialListener l = listener;
            if (l != null) l.onInterstitialAdLoadFail(error);
        });
    }

    public boolean isAdReady() { return slot.isReady(); }

    public ATAdStatusInfo checkAdStatus() { return slot.status(); }

    /** Does nothing unless an ad is ready; the shown ad is used up. */
    public void show(Activity activity) {
        ATAdInfo info = slot.consume();
        if (info == null) return;
        ATAdSlot.post(() -> {
            ATInterstitialListener l = listener;
            if (l == null) return;
            l.onInterstitialAdShow(info);
            l.onInterstitialAdClose(info);
        });
    }
}
