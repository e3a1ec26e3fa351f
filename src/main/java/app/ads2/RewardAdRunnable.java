/*
 * Carries a built TrueView reward video ad together with its listener, and reports the ad as
 * loaded when run; the reward loader posts it to the default runner.
 */
package app.ads2;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.e.card.TrueViewRewardVideoAd;

final class RewardAdRunnable implements Runnable {
    final TrueViewRewardVideoAd ad;
    final IQYNative.RewardVideoAdListener listener;

    RewardAdRunnable(IQYNative.RewardVideoAdListener rewardVideoAdListener, TrueViewRewardVideoAd ad) {
        this.listener = rewardVideoAdListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        listener.onRewardVideoAdLoad(ad);
    }
}
