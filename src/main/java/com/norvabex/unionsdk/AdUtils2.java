/*
 * Turns an integer network id into an AdLoader, and fetches bidding tokens and a buyer id for
 * those networks. createClient constructs the loader class that matches the id. On any Throwable
 * it logs and returns fallbackLoader, which reports -999 through every callback, so callers always
 * receive a non-null loader. getToken dispatches on the same ids and turns null results or
 * failures into an empty string. For id 7 it first consults QiUnion.getStatus.
 */
package com.norvabex.unionsdk;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import ads.baidu.AdManager;
import ads.baidu.BiddingService;
import ad.bidding.CsjAdLoader;
import ad.bidding.TTAdHelper;
import gdt.GdtAdLoader;
import adsdk.KsAdLoader;
import adsdk.KsSceneFactory;
import cupid.union.util.CupidLog;

/**
 * 业务工具类
 */
public class AdUtils2 {
    /**
     * 创建客户端失败时使用的替代客户端
     */
    private static final AdLoader fallbackLoader = new AdLoader() {
        @Override
        public void loadSplashAd(AdRequest handler, SplashAdCallback callback) {
            callback.onError(-999, "class not find");
        }

        @Override
        public void loadVideoAd(AdRequest handler, VideoAdListCallback callback) {
            callback.onError(-999, "class not find");
        }

        @Override
        public void loadFeedAd(AdRequest handler, NativeAdListCallback callback) {
            callback.onError(-999, "class not find");
        }
    };

    /**
     * An id outside 8, 7, 5 and 4 (for example 3) skips every branch and gets the fallback.
     * Catching Throwable also covers a loader class that is absent at runtime, which fails with an
     * Error rather than an Exception.
     */
    public static AdLoader createClient(int sdkId, Context context) {
        try {
            if (sdkId == 8) {
                return new GdtAdLoader(context);
            } else if (sdkId == 7) {
                return new KsAdLoader(context);
            } else if (sdkId == 5) {
                return new BiddingService(context);
            } else if (sdkId == 4) {
                return new CsjAdLoader(context);
            }
        } catch (Throwable e) {
            CupidLog.logErrorWithTag("cupid_union", "get client failed", e);
        }
        return fallbackLoader;
    }

    /**
     * 腾讯获取buyerId
     */

    public static String getGdtBuyerId() {
        // The value starts empty so that a throw still returns "". The debug log records elapsed
        // millis and the id's length, never the id itself.
        String buyerId = "";
        try {
            long st = System.currentTimeMillis();
            buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            CupidLog.logDebugWithTag("cupid_union", "getGDTBuyerId: "
                    + (System.currentTimeMillis() - st) + ";" + buyerId.length());
        } catch (Throwable t) {
            CupidLog.logErrorWithTag("cupid_union", "get BuyerId: ", t);
        }
        return buyerId;
    }

    public static String getToken(int sdkId, AdRequest handler) {
        // Passes a null Context, which only the id 5 branch reads.
        return getToken(null, sdkId, handler);
    }

    public static String getToken(Context context, int sdkId, AdRequest handler) {
        String token = "";
        long st = System.currentTimeMillis();
        try {
            if (sdkId == 4) {
                token = TTAdHelper.getBiddingToken(handler);
            } else if (sdkId == 8) {
                token = GDTAdSdk.getGDTAdManger().getSDKInfo(handler.getSlotId());
            } else if (sdkId == 7) {
                // A token is requested only when getStatus(7) is nonzero, which QiUnion returns as
                // 3 once rewardReady is set. Otherwise the token stays "".
                token = QiUnion.getStatus(7) != 0 ? KsAdSDK.getLoadManager().
                        getBidRequestTokenV2(KsSceneFactory.createScene(handler)) : "";
            } else if (sdkId == 5) {
                token = AdManager.getInstance().fetchBiddingToken(context, handler);
            }
        } catch (Throwable t) {
            CupidLog.logErrorWithTag("cupid_union", "get token: ", t);
        }
        // Any branch may yield null; it is normalized here so that the length logged below and the
        // value returned are never null.
        if (token == null) {
            token = "";
        }
        // This runs outside the try block, so a null handler throws here even for ids that never
        // used it.
        CupidLog.logDebugWithTag("cupid_union", "get token: "
                + sdkId + "," + handler.getSlotId() + ";"
                + (System.currentTimeMillis() - st) + ";" + token.length());
        return token;
    }
}
