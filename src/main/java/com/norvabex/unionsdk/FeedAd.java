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
    }

    /**
     * 广告展示监听器
     */
    void setShowListener(ShowListener listener);
}
