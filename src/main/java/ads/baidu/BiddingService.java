/*
 * Loads Baidu ads from server bidding results and hands them to the unionsdk callbacks. Each load
 * method first rewrites the bidding response carried in request.getAppId() with changeTokenFormat.
 * It then passes the result to a wrapper's setBiddingData, whose BiddingCallback ends in a finish
 * helper that either delivers a one-element list or destroys the ad and reports an error. Splash
 * ads come from the AdManager cache that an earlier fetchBiddingToken filled, native feed uses
 * AdManager's shared manager, and reward and interstitial ads are built here.
 */
package ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.FeedAd;
import com.norvabex.unionsdk.VideoAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

import cupid.union.util.CupidLog;

public class BiddingService implements AdLoader {
    private final Context context;

    public BiddingService(Context context) {
        this.context = context;
    }

    /**
     * Wraps the bidding JSON object in a one-element array under "ad" with "n" set to 1; for
     * example, {"p":2} becomes {"ad":[{"p":2}],"n":1}. Unparsable input is logged and reported to
     * the callback as -999, and the null return tells the caller to stop.
     */
    private String changeTokenFormat(String biddingToken, ErrorCallback callback) {
        try {
            JSONObject data = new JSONObject(biddingToken);
            JSONStringer s = new JSONStringer();
            s.object()
                    .key("ad").array().value(data)
                    .endArray()
                    .key("n").value(1L)
                    .endObject();
            return s.toString();
        } catch (Exception e) {
            CupidLog.e("changeTokenFormat:", e);
            callback.onError(-999, "changeTokenFormat error");
            return null;
        }
    }

    @Override
    public void loadSplashAd(AdRequest request, SplashAdCallback callback) {
        String biddingToken = changeTokenFormat(request.getAppId(), callback);
        if (biddingToken == null) {
            return;
        }

        // 2: native feed
        if (request.getAdType() == 2) {
            // This stays null until AdManager.fetchBiddingToken has handled a type 2 request, so
            // that token must be fetched before this load.
            BaiduNativeManager baiduNativeManager = AdManager.getInstance().getNativeManager();
            if (baiduNativeManager == null) {
                callback.onError(-999, "baiduNativeManager is null");
                return;
            }

            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(request.getSlotId()).build();
            baiduNativeManager.setFeedBiddingData(requestParameters, biddingToken, new BaiduNativeManager.FeedAdListener() {
            });
        } else {
            callback.onError(-999, "function_use_error");
        }
    }

    /**
     * On success the splash wrapper is delivered as a single FeedAd. On failure it is destroyed,
     * which also drops it from the AdManager cache, and the error is reported as -1 with the
     * message, or as -999 with a fixed text when the message is null.
     */
    private static void finishRewardFeed(SplashAdWrapper ad, NativeAdListCallback callback, boolean success, String error) {
        if (success) {
            List<FeedAd> ads = new ArrayList<>(1);
            ads.add(ad);
            callback.onAdLoaded(ads);
        } else {
            ad.destroy();
            if (error != null) {
                callback.onError(-1, error);
            } else {
                callback.onError(-999, "未知错误！");
            }
        }
    }
    @Override
    public void loadFeedAd(AdRequest request, NativeAdListCallback callback) {
        String biddingToken = changeTokenFormat(request.getAppId(), callback);
        if (biddingToken == null) {
            return;
        }

        // 5: splash
        if (request.getAdType() == 5) {
            // Only finds a wrapper that fetchBiddingToken cached for this slot and that has not
            // been destroyed since; otherwise the load fails at once.
            SplashAdWrapper ad = (SplashAdWrapper) AdManager.getInstance().getAd(context, request);
            if (ad == null) {
                callback.onError(-999, "ad destroy!");
                return;
            }

            ad.setBiddingData(biddingToken, (success, error) -> finishRewardFeed(ad, callback, success, error));
        } else {
            callback.onError(-999, "ad_type_error_" + request.getAdType());
        }
    }

    /**
     * On failure the reward wrapper is destroyed and -999 is reported, with a null message turned
     * into an empty string.
     */
    private static void finishRewardVideo(RewardAd ad, VideoAdListCallback callback, boolean success, String error) {
        if (success) {
            List<VideoAd> ads = new ArrayList<>(1);
            ads.add(ad);
            callback.onAdLoaded(ads);
        } else {
            ad.destroy();
            callback.onError(-999, error == null ? "" : error);
        }
    }

    /**
     * Maps the outcome the same way as finishRewardVideo, for interstitial ads.
     */
    private static void finishInterstitial(InterstitialAd ad, VideoAdListCallback callback, boolean success, String error) {
        if (success) {
            List<VideoAd> ads = new ArrayList<>(1);
            ads.add(ad);
            callback.onAdLoaded(ads);
        } else {
            ad.destroy();
            callback.onError(-999, error == null ? "" : error);
        }
    }

    @Override
    public void loadVideoAd(AdRequest request, VideoAdListCallback callback) {
        String biddingToken = changeTokenFormat(request.getAppId(), callback);
        if (biddingToken == null) {
            callback.onError(-999, "token格式错误。");
            return;
        }

        // 4: reward video, 6: interstitial
        if (request.getAdType() == 4) {
            // Builds its own wrapper rather than taking the one fetchBiddingToken cached, as the
            // interstitial branch also does. The token returned by getBiddingToken is not kept.
            RewardAd ad = new RewardAd(context, request);
            ad.getBiddingToken();
            ad.setBiddingData(biddingToken, (success, error) -> finishRewardVideo(ad, callback, success, error));
        } else if (request.getAdType() == 6) {
            InterstitialAd interstitialAd = new InterstitialAd(context, request);
            interstitialAd.getBiddingToken();
            interstitialAd.setBiddingData(biddingToken, (success, error) -> finishInterstitial(interstitialAd, callback, success, error));
        } else {
            callback.onError(-999, "ad_type_error_" + request.getAdType());
            return;
        }
    }
}
