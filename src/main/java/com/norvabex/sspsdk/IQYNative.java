package com.norvabex.sspsdk;

import com.norvabex.sspsdk.ssp.callback.AdErrorCallback;

import java.util.List;

/**
 * Loads ssp ads of each kind for a slot (app.ads2.AdsLoader). Results come back on the
 * listener; a failure comes back on {@link AdErrorCallback#onError}.
 */
public interface IQYNative {

    void loadBannerAd(QyAdSlot adSlot, BannerAdListener listener);

    void loadFullScreenAd(QyAdSlot adSlot, FullScreenAdListener listener);

    void loadNativeAd(QyAdSlot adSlot, QYNativeAdListener listener);

    void loadRewardVideoAd(QyAdSlot adSlot, RewardVideoAdListener listener);

    void loadSplashAd(QyAdSlot adSlot, SplashAdListener listener);

    /** Hears a loaded banner. */
    interface BannerAdListener extends AdErrorCallback {
        void onBannerAdLoad(IQyBanner banner);
    }

    /** Hears a loaded full-screen ad. */
    interface FullScreenAdListener extends AdErrorCallback {
        void onFullScreenAdLoad(IQyFullScreenAd ad);
    }

    /** Hears the loaded native ads. */
    interface QYNativeAdListener extends AdErrorCallback {
        void onNativeAdLoad(List<IQyNativeAd> ads);
    }

    /** Hears a loaded reward video ad. */
    interface RewardVideoAdListener extends AdErrorCallback {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);
    }

    /** Hears a loaded splash ad, or that none came in time. */
    interface SplashAdListener extends AdErrorCallback {
        void onSplashAdLoad(IQySplash splash);

        void onTimeout();
    }

    /** Hears a loaded interstitial ad. */
    interface InterstitialAdListener extends AdErrorCallback {
        void onInterstitialAdLoad(IQyInterstitialAd ad);
    }
}
