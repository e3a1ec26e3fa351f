// Stand-in for the Kuaishou (kwad) ad load manager: every load answers at once with an error,
// and there is no bidding token.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {

    /** The error code and text every load answers with. */
    public static final int ERROR_NO_AD = -1;
    public static final String ERROR_MESSAGE = "ad network not available";

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_AD, ERROR_MESSAGE);
        }
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_AD, ERROR_MESSAGE);
        }
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_AD, ERROR_MESSAGE);
        }
    }

    /** No token: the network takes part in no bidding. */
    public String getBidRequestTokenV2(KsScene scene) {
        return "";
    }
}
