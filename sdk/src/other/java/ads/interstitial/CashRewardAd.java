package ads.interstitial;

import android.app.Application;

import com.fenvevia.mediation.gamemoven.GameSDK;
import com.fenvevia.mediation.gamemoven.ads.AdType;

import org.jetbrains.annotations.NotNull;

/**
 * Rewarded ad unit that grants user currency.
 */

public final class CashRewardAd extends RewardedAdManager {
    /**
     * Constructs the adapter with the application context.
     *
     * @param app Application context
     */
    public CashRewardAd(Application app) { super(app); }

    @NotNull
    @Override
    public String getUnitId() {
        // Read from the live config on each call rather than fixed at construction.
        return GameSDK.INSTANCE.getConfig().getApplovinRewardCash();
    }

    @NotNull
    @Override
    public AdType getAdType() {
        // The ad type is fixed and does not depend on the configured unit id.
        return AdType.cash_reward;
    }
}
