package com.norvabex.unionsdk;

/**
 * 信息流广告
 */
public interface FeedAd extends Ad {
    /**
     * Passed to setShowListener. It has a single method, so it fits a lambda.
     */
    public interface ShowListener {
        void onAdShow();

        /** Same as onAdShow. */
        default void onShow() {
            onAdShow();
        }

        /** The ad was clicked; nothing by default. */
        default void onClick() {
        }

        /** The ad was closed after the share of it played (100 for all); nothing by default. */
        default void onClose(float playScale) {
        }
    }

    /**
     * 广告展示监听器
     */
    void setShowListener(ShowListener listener);
}
