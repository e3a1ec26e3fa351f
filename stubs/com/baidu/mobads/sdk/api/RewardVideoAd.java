// Stand-in for the Baidu mobads SDK, which no registry serves: a reward video ad that never loads;
// bidding data is answered with a failure.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {

    /** What a reward video ad reports. Every method does nothing by default. */
    public interface RewardVideoAdListener {
        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        default void playCompletion() {
        }

        default void onAdShow() {
        }

        default void onAdClick() {
        }

        default void onAdClose(float playScale) {
        }

        default void onAdFailed(String message) {
        }

        default void onRewardVerify(boolean verify) {
        }

        default void onRewardVerify(boolean verify, int rewardAmount, String rewardName) {
        }

        default void onRewardVerify(boolean verify, int rewardAmount, String rewardName, String rewardCallbackInfo) {
        }
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public String getBiddingToken() {
        return "";
    }

    public void setBiddingData(String biddingData) {
        if (listener != null) {
            listener.onAdFailed("ad network not available");
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
