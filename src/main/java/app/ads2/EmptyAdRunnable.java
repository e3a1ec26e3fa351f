/*
 * Reports error 5, "has empty ad.", to a reward video listener when run; the reward loader posts
 * it when a response holds no ad.
 */
package app.ads2;

import com.norvabex.sspsdk.IQYNative;

final class EmptyAdRunnable implements Runnable {
    final IQYNative.RewardVideoAdListener listener;

    EmptyAdRunnable(IQYNative.RewardVideoAdListener rewardVideoAdListener) {
        this.listener = rewardVideoAdListener;
    }

    @Override
    public void run() {
        listener.onError(5, "has empty ad.");
    }
}
