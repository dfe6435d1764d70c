// Stand-in for the TopOn ad SDK's ATRewardVideoAd, which no registry serves. It plays no real ad:
// a shown ad reports play start, play end, reward, then close on the main looper.
package com.secmtp.sdk.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.secmtp.sdk.core.api.ATAdInfo;
import com.secmtp.sdk.core.api.ATAdSlot;
import com.secmtp.sdk.core.api.ATAdStatusInfo;

public class ATRewardVideoAd {
    private final ATAdSlot slot;
    private volatile ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        slot = new ATAdSlot(placementId, "RewardedVideo");
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        slot.load(() -> {
            ATRewardVideoListener l = listener;
            if (l != null) l.onRewardedVideoAdLoaded();
        }, error -> {
            ATRewardVideoListener l = listener;
            if (l != null) l.onRewardedVideoAdFailed(error);
        });
    }

    public boolean isAdReady() { return slot.isReady(); }

    public ATAdStatusInfo checkAdStatus() { return slot.status(); }

    /** Does nothing unless an ad is ready; the shown ad is used up. */
    public void show(Activity activity) {
        ATAdInfo info = slot.consume();
        if (info == null) return;
        ATAdSlot.post(() -> {
            ATRewardVideoListener l = listener;
            if (l == null) return;
            l.onRewardedVideoAdPlayStart(info);
            l.onRewardedVideoAdPlayEnd(info);
            l.onReward(info);
            l.onRewardedVideoAdClosed(info);
        });
    }
}
