/*
 * Requests a banner ad through AdProvider and turns the response into a callback on the caller's
 * BannerAdListener. Only the first AdInfo in the response is used. A special-order ad is sent to a
 * third-party AdLoader chosen by its order item type, and any other ad is wrapped in a
 * BannerAdView. Failures reach listener.onError with a numeric code: 5 for an empty response, 4
 * when no view could be built, 12 for a third-party error and 2 for an exception thrown while
 * handling success.
 */
package com.norvabex.sspsdk.banner;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;

import ad.info.AdInfo;
import ad.info.AdResponse;
import app.adn.AdnConfigManager;
import ad.event.PingbackManager;
import ad.provider.AdListener;
import ad.provider.AdProvider;
import com.norvabex.ads.internal.common.Logger;
import common.ViewUtils;

import java.util.List;

/**
 * loader of banner ad
 */
public class BannerAdLoader {

    /**
     * load banner ads asynchronously.
     */
    public static void loadBannerAd(Context context, final QyAdSlot adSlot, final IQYNative.BannerAdListener listener) {
        AdProvider.builder().setAdType(AdType.BANNER).
                setAdSlot(adSlot).setCallback(new AdListener() {
            @Override
            public void onError(int code, String msg) {
                // An exception thrown by the caller's own onError is caught and logged here, so it
                // does not escape into AdProvider's callback.
                try {
                    listener.onError(code, msg);
                } catch (Throwable t) {
                    Logger.error("ssp_Banner", "onError: ", t);
                }
            }

            @Override
            public void onSuccess(final AdResponse response) {
                try {
                    List<AdInfo> ads = response.getAds();
                    // A null or empty ad list ends the request with code 5, and no view is
                    // created.
                    if (ads == null || ads.size() <= 0) {
                        listener.onError(5, "has empty ad.");
                        return;
                    }

                    // Only the first entry is shown; any further ads in the response are ignored.
                    final AdInfo adInfo = ads.get(0);
                    if (adInfo.isSpecialOrderType()) {
                        // The start time is taken before the client is created, so the reported
                        // duration includes client setup as well as the load itself.
                        final long pageStart = System.currentTimeMillis();
                        AdLoader sdkLoader = AdUtils2.createClient(adInfo.getOrderItemType(), context);
                        // The slot id comes from the ad's adn code id and the app id from its adm
                        // field. The ad type is looked up in AdnConfigManager from the publisher
                        // slot's code id, the adn code id and 2.
                        AdRequest sdkAdRequest = new AdRequest.Builder()
                                .setSlotId(adInfo.getAdnCodeId())
                                .setSourceType(1)
                                .setAdType(AdnConfigManager.getInstance().getAdnType(adSlot.getCodeId(), adInfo.getAdnCodeId(), 2))
                                .setAppId(adInfo.getAdm()).build();
                        sdkLoader.loadSplashAd(sdkAdRequest, new AdLoader.SplashAdCallback() {
                            @Override
                            public void onError(int code, String msg) {
                                String errorMsg = ViewUtils.formatUnionError(adInfo.getOrderItemType(), code, msg);
                                Logger.error("ssp_Banner", "loadTemplateAd(): error, adId:" + adInfo.getPosition() + ";" + errorMsg, null);
                                listener.onError(12, errorMsg);
                                // The elapsed time is sent in milliseconds along with the raw code
                                // and message, not the formatted one. For example, a start at 1000
                                // and an error at 1350 reports 350.
                                PingbackManager.getInstance().sendAdTimingEvent(adInfo, (System.currentTimeMillis() - pageStart), msg, code, false);
                            }
                        });
                    } else {
                        final BannerAdView adInstance = new BannerAdView(context, adInfo, adSlot);
                        // BannerAdView leaves bannerView null when the ad's URL is blank, and that
                        // case is reported here as code 4.
                        if (adInstance.bannerView != null) {
                            listener.onBannerAdLoad(adInstance);
                        } else {
                            listener.onError(4, "create ad view error.");
                        }
                    }
                } catch (Exception e) {
                    Logger.error("ssp_Banner", "getBannerAd onSuccess: ", e);
                    // Errors from the steps above end up here with code 2. The message passed on
                    // is the exception's message, which can be null.
                    listener.onError(2, e.getMessage());
                }
            }
        }).build().requestAd();
    }
}
