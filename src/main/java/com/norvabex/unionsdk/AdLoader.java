package com.norvabex.unionsdk;

import java.util.List;

/**
 * 广告加载器
 */
public interface AdLoader {
    /**
     * Shared failure path: every load callback inherits onError, and SplashAdCallback adds nothing
     * to it.
     */
    interface ErrorCallback {
        /**
         * 加载错误回调
         *
         * @param code 错误码
         * @param msg 错误信息
         */
        void onError(int code, String msg);
    }

    /**
     * 开屏广告回调
     */
    interface SplashAdCallback extends ErrorCallback {
    }

    /**
     * 视频广告回调
     */
    interface VideoAdListCallback extends ErrorCallback {
        /**
         * 加载到视频广告回调
         *
         * @param ad 视频广告集合
         */
        void onLoaded(List<VideoAd> ad);
    }

    /**
     * 信息流广告回调
     */
    interface NativeAdListCallback extends ErrorCallback {
        /**
         * 加载到信息流广告回调
         */

        void onLoaded(List<FeedAd> ad);
    }

    /**
     * 加载信息流广告
     */
    void loadFeedAd(AdRequest request, NativeAdListCallback listener);

    /**
     * 加载开屏广告
     */
    void loadSplashAd(AdRequest request, SplashAdCallback listener);

    /**
     * 加载视频广告
     */
    void loadVideoAd(AdRequest request, VideoAdListCallback listener);
}
