/*
 * A process-wide singleton that keeps one bidding ad wrapper per slot id and returns bidding
 * tokens by ad type. fetchBiddingToken is the first step. For splash (5) and reward video (4) it
 * creates and caches a wrapper through getOrCreateAd and returns that wrapper's token, and
 * BiddingService later finds the cached splash through getAd. Wrappers remove their own entry
 * through removeAd when destroyed. Native feed (2) shares one BaiduNativeManager, while
 * interstitial (6) builds a new, uncached ad on every call.
 */
package ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.norvabex.unionsdk.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private volatile static AdManager instance = null;
    private volatile BaiduNativeManager nativeManager;
    /**
     * Maps slot id to wrapper. It is created lazily by the first getOrCreateAd, so getAd returns
     * null until then.
     */
    private Map<String, BiddingAd> adCache;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    synchronized BaiduNativeManager getNativeManager() {
        return this.nativeManager;
    }

    /**
     * A slot that is already cached returns its existing wrapper whatever type is requested. An
     * uncached slot of any type other than 5 or 4 returns null and stores nothing.
     */
    synchronized BiddingAd getOrCreateAd(Context context, AdRequest request) {
        if (adCache == null) {
            adCache = new HashMap<>();
        }

        BiddingAd ad = adCache.get(request.getSlotId());
        if (ad == null) {
            // 5: splash, 4: reward video; other types are not cached
            if (request.getAdType() == 5) {
                ad = new SplashAdWrapper(context, request);
                adCache.put(request.getSlotId(), ad);
            } else if (request.getAdType() == 4) {
                ad = new RewardAd(context, request);
                adCache.put(request.getSlotId(), ad);
            }
        }

        return ad;
    }

    synchronized BiddingAd getAd(Context context, AdRequest request) {
        if (adCache == null) {
            return null;
        }

        return adCache.get(request.getSlotId());
    }

    public String fetchBiddingToken(Context context, AdRequest request) {
        // 2: native feed, 6: interstitial
        if (request.getAdType() == 2) {
            if (nativeManager == null) {
                synchronized (AdManager.class) {
                    if (nativeManager == null) {
                        // Built with the application context so the shared manager holds no
                        // Activity. BiddingService.loadSplashAd reads it later and fails if no
                        // type 2 token was fetched first.
                        nativeManager = new BaiduNativeManager(context.getApplicationContext(), "");
                    }
                }
            }

            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(request.getSlotId()).build();
            return nativeManager.getFeedBiddingToken(requestParameters);
        } else if (request.getAdType() == 6) {
            InterstitialAd ad = new InterstitialAd(context, request);
            return ad.getBiddingToken();
        } else {
            // Null here means a type getOrCreateAd does not build, and it is returned to the
            // caller as a null token.
            BiddingAd ad = getOrCreateAd(context, request);
            return ad != null ? ad.getBiddingToken() : null;
        }
    }

    /**
     * Called from the wrappers' destroy, so the next getOrCreateAd for that slot builds a new
     * wrapper.
     */
    synchronized void removeAd(String codeId) {
        this.adCache.remove(codeId);
    }
}
