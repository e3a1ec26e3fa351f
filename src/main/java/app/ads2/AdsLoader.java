/*
 * Implements the native ad entry points: each method checks the slot's code id, then hands the
 * slot to the loader for its ad type. Full-screen and reward ads go through an AdProvider request
 * whose callback builds the ad from the response. Banner, native and splash ads go straight to
 * their own loaders. Request errors on the full-screen and reward paths, banner callbacks and
 * loaded TrueView reward ads reach the caller's listener through ThreadManager's default runner.
 * For "qc_" app ids the code id check is skipped for full-screen, native and splash ads but still
 * applies to banner and reward ads.
 */
package app.ads2;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.banner.BannerAdLoader;
import com.norvabex.sspsdk.e.card.TemplateRewardVideoAd;
import com.norvabex.sspsdk.e.card.TrueViewRewardVideoAd;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.e.splash.SplashAdManager;
import com.norvabex.sspsdk.ssp.callback.AdErrorCallback;

import java.util.List;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.nativead.NativeAdLoader2;
import ad.provider.AdListener;
import ad.provider.AdProvider;
import ads.thread.ThreadManager;
import app.ssp.util.SspUtils;
import app.logging.Logger2;
import fullscreen.ad.FullScreenAdLoader;

public class AdsLoader implements IQYNative {
    private final Context context;

    public AdsLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns true, after reporting error 6, only when the code id is blank and a callback exists.
     * Every other case returns false and the caller goes on loading.
     */
    private boolean checkParams(String codeId, AdErrorCallback adErrorCallback) {
        if (!SspUtils.isBlank(codeId) || adErrorCallback == null) {
            return false;
        }
        adErrorCallback.onError(6, "code id or load callback is null");
        return true;
    }

    @Override
    public void loadBannerAd(QyAdSlot qyAdSlot, BannerAdListener bannerAdListener) {
        if (checkParams(qyAdSlot.getCodeId(), bannerAdListener)) {
            return;
        }
        Logger2.info("loadBannerAd", qyAdSlot.getCodeId());
        // The wrapper reposts both the load and the error callback through the default runner.
        BannerAdLoader.loadBannerAd(this.context, qyAdSlot, new BannerCallbackWrapper(this, bannerAdListener));
    }

    @Override
    public void loadFullScreenAd(QyAdSlot qyAdSlot, FullScreenAdListener fullScreenAdListener) {
        if (!AdsConfig.isQcId() && checkParams(qyAdSlot.getCodeId(), fullScreenAdListener)) {
            return;
        }
        Logger2.info("loadFullScreenAd", qyAdSlot.getCodeId());
        // Full-screen requests always ask for the adn token. A successful response is handed whole
        // to FullScreenAdLoader along with the listener.
        AdProvider.builder().setAdType(AdType.FULL_SCREEN).setUseAdnToken(true).setAdSlot(qyAdSlot).setCallback(new AdListener() {
            @Override
            public void onError(final int code, final String message) {
                // If posting the error fails, the failure is logged and the listener is not
                // called.
                try {
                    ThreadManager.getDefaultRunner().execute(new Runnable() {
                        @Override
                        public void run() {
                            fullScreenAdListener.onError(code, message);
                        }
                    });
                } catch (Throwable throwable) {
                    Logger2.error("ssp_sdk", "loadPauseAd onError: ", throwable);
                }
            }

            @Override
            public void onSuccess(AdResponse adResponse) {
                FullScreenAdLoader.load(qyAdSlot, adResponse, AdsLoader.this.context, fullScreenAdListener);
            }
        }).build().requestAd();
    }

    @Override
    public void loadNativeAd(QyAdSlot qyAdSlot, QYNativeAdListener qYNativeAdListener) {
        if (!AdsConfig.isQcId() && checkParams(qyAdSlot.getCodeId(), qYNativeAdListener)) {
            return;
        }
        NativeAdLoader2.load(this.context, qyAdSlot, qYNativeAdListener);
    }

    @Override
    public void loadRewardVideoAd(QyAdSlot qyAdSlot, RewardVideoAdListener rewardVideoAdListener) {
        if (checkParams(qyAdSlot.getCodeId(), rewardVideoAdListener)) {
            return;
        }
        Logger2.info("loadRewardVideoAd", qyAdSlot.getCodeId());
        FeedbackLogger.getInstance().flush();
        // Unlike full-screen requests, the adn token is requested here only for "qc_" app ids.
        AdProvider.builder().setAdSlot(qyAdSlot).setAdType(AdType.REWARD).setUseAdnToken(AdsConfig.isQcId()).setCallback(new AdListener() {
            @Override
            public void onError(final int code, final String message) {
                ThreadManager.getDefaultRunner().execute(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideoAdListener.onError(code, message);
                    }
                });
            }

            @Override
            public void onSuccess(AdResponse adResponse) {
                Context context = AdsLoader.this.context;
                QyAdSlot qyAdSlot2 = qyAdSlot;
                RewardVideoAdListener rewardVideoAdListener2 = rewardVideoAdListener;
                // Only the first ad is used; a null or empty list yields error 5 through
                // EmptyAdRunnable.
                List<AdInfo> adList = adResponse.getAdList();
                AdInfo adInfo = null;
                if (adList != null && adList.size() > 0) {
                    adInfo = adList.get(0);
                }
                if (adInfo == null) {
                    ThreadManager.getDefaultRunner().execute(new EmptyAdRunnable(rewardVideoAdListener2));
                } else if (adInfo.isSpecialOrderType()) {
                    new TemplateRewardVideoAd(context, qyAdSlot2, adInfo, rewardVideoAdListener2);
                } else {
                    // Other ads become TrueView ads using the slot's video orientation, and the ad
                    // is reported as loaded on the default runner.
                    TrueViewRewardVideoAd trueViewRewardVideoAd = new TrueViewRewardVideoAd(qyAdSlot2, qyAdSlot2.getVideoAdOrientation(), adInfo);
                    ThreadManager.getDefaultRunner().execute(new RewardAdRunnable(rewardVideoAdListener2, trueViewRewardVideoAd));
                }
            }
        }).build().requestAd();
    }

    @Override
    public void loadSplashAd(QyAdSlot qyAdSlot, SplashAdListener splashAdListener) {
        if (!AdsConfig.isQcId() && checkParams(qyAdSlot.getCodeId(), splashAdListener)) {
            return;
        }
        Logger2.info("loadSplashAd: ", qyAdSlot.getCodeId());
        new SplashAdManager(this.context).load(qyAdSlot, splashAdListener);
    }
}
