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

        /** How many ads the network answered with, before they load; nothing by default. */
        default void onRequestResult(int adNumber) {
        }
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

        /** Same as onLoaded. */
        default void onAdLoaded(List<VideoAd> ads) {
            onLoaded(ads);
        }

        /** One loaded video ad: onLoaded with it alone. */
        default void onVideoAdLoad(VideoAd ad) {
            onLoaded(java.util.Collections.singletonList(ad));
        }
    }

    /**
     * 信息流广告回调
     */
    interface NativeAdListCallback extends ErrorCallback {
        /**
         * 加载到信息流广告回调
         */

        void onLoaded(List<FeedAd> ad);

        /** Same as onLoaded. */
        default void onAdLoaded(List<FeedAd> ads) {
            onLoaded(ads);
        }

        /** One loaded feed ad: onLoaded with it alone. */
        default void onNativeAdLoad(FeedAd ad) {
            onLoaded(java.util.Collections.singletonList(ad));
        }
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

    /**
     * Loads video ads for a caller that follows only the failures (the ad network managers wait
     * for an error or their timeout): loaded ads are not handed on.
     */
    default void loadVideoAd(AdRequest request, final ErrorCallback listener) {
        loadVideoAd(request, new VideoAdListCallback() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onLoaded(List<VideoAd> ad) {
            }
        });
    }
}
