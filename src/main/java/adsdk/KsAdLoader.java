/*
 * Passes union SDK ad requests to the KsAdSDK load manager. Each load method builds a KsScene
 * through KsSceneFactory.createSceneWithBackUrl and starts an asynchronous load. The SDK
 * listener's error, request-result and load events are then passed on to the caller's callback,
 * with loaded ads wrapped in KsAdInfo. Splash requests are always refused without any load.
 */
package adsdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;

import java.util.List;

public class KsAdLoader implements AdLoader {
    /**
     * Fetched once from KsAdSDK when the loader is built, and shared by every load this instance
     * starts.
     */
    private final KsLoadManager loadManager;
    private final Context context;

    public KsAdLoader(Context context) {
        this.loadManager = KsAdSDK.getLoadManager();
        this.context = context;
    }


    @Override
    public void loadSplashAd(AdRequest request, final SplashAdCallback splashAdCallback) {
        // No load is started; the error carries -999 and the request's ad type, e.g. type 3 gives
        // "ad_type_error_3".
        splashAdCallback.onError(-999, "ad_type_error_" + request.getAdType());
    }

    @Override
    public void loadVideoAd(AdRequest request, final VideoAdListCallback videoAdListCallback) {
        // Only ad types 4 and 6 start a load. Any other type reaches the final else branch, and
        // the callback gets -999 at once, before any SDK call.
        if(request.getAdType() == 4 ) {
            KsScene scene = KsSceneFactory.createSceneWithBackUrl(request);
            loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    videoAdListCallback.onError(code, msg);
                }

                @Override
                public void onRequestResult(int adNumber) {
                    videoAdListCallback.onRequestResult(adNumber);
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                    // A null or empty list is reported as error -1, so onVideoAdLoad is only ever
                    // called with at least one ad.
                    if(adList != null && adList.size() > 0) {
                        videoAdListCallback.onVideoAdLoad(new KsAdInfo(adList));
                    }  else {
                        videoAdListCallback.onError(-1, "incentive ad load complete, but no ad.");
                    }
                }
            });
        } else if(request.getAdType() == 6) {
            KsScene scene = KsSceneFactory.createSceneWithBackUrl(request);
            loadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    videoAdListCallback.onError(code, msg);
                }

                @Override
                public void onRequestResult(int adNumber) {
                    videoAdListCallback.onRequestResult(adNumber);
                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> ksInterstitialAds) {
                    // The same rule as the reward video branch applies: no interstitial ads means
                    // error -1 instead of a load result.
                    if(ksInterstitialAds != null && ksInterstitialAds.size() > 0) {
                        videoAdListCallback.onVideoAdLoad(new KsAdInfo(ksInterstitialAds));
                    } else {
                        videoAdListCallback.onError(-1, "interstitial ad load complete, but no ad.");
                    }
                }
            });
        } else {
            videoAdListCallback.onError(-999, "ad_type_error_" + request.getAdType());
        }
    }

    @Override
    public void loadFeedAd(AdRequest request, final NativeAdListCallback nativeAdListCallback) {
        // Unlike loadVideoAd, this checks no ad type, so every request here loads a splash screen
        // ad through the scene.
        KsScene scene = KsSceneFactory.createSceneWithBackUrl(request);
        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                // The SDK's error code is passed on, but the callback gets an empty message
                // instead of the SDK text.
                nativeAdListCallback.onError(code, "");
            }

            @Override
            public void onRequestResult(int adNumber) {
                nativeAdListCallback.onRequestResult(adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksFullScreenVideoAd) {
                // The single loaded splash screen ad is wrapped in KsAdInfo and delivered as the
                // native result.
                nativeAdListCallback.onNativeAdLoad(new KsAdInfo(ksFullScreenVideoAd));
            }
        });
    }

}
