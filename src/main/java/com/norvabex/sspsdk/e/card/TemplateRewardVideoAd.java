/*
 * Requests a reward video as soon as it is constructed, from the ad network client chosen by the
 * ad's order item type, and reports the outcome to the RewardVideoAdListener along with a timing
 * pingback of the elapsed milliseconds. On success the first returned VideoAd is kept and wired to
 * an error listener that forwards playback errors to the interaction listener set later.
 * showRewardVideoAd plays that kept ad on the main thread, posting the call when invoked from
 * another thread, and marks the ad rendered so isValid turns false. destroy releases the kept ad.
 */
package com.norvabex.sspsdk.e.card;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.VideoAd;
import app.logging.Logger2;
import common.ViewUtils;
import ad.event.PingbackManager;
import ad.info.AdInfo;
import ads.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TemplateRewardVideoAd extends BaseRewardAd {

    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final AtomicBoolean clicked = new AtomicBoolean(false);

    /**
     * Set once a show call succeeds; from then on isValid returns false, whatever the ad's own
     * state.
     */
    private final AtomicBoolean rendered = new AtomicBoolean(false);
    /**
     * First ad of the loaded list; null before a successful load and after destroy.
     */
    private VideoAd unionAd;
    private IQyRewardVideoAd.IAdInteractionListener interactionListener;

    /**
     * errorListener of rewardVideo
     */
    private final VideoAd.VideoErrorListener errorListener = new VideoAd.VideoErrorListener() {

        @Override
        public void onVideoError(int errCode, String extra) {

            // A playback error is recorded, forwarded to any interaction listener as code 13, and
            // reported as an HTTP-error failure event with the raw code and message.
            Logger2.warn("ssp_reward", "video error");
            FeedbackLogger.getInstance().record(adData.getPosition(), "onVideoError()", errCode, extra);

            if (interactionListener != null) {
                interactionListener.onVideoError(13, ViewUtils.formatAdnError(adData.getOrderItemType(), errCode, extra));
            }
            FeedbackLogger.getInstance().reportEvent(adData, AdEvent2.AD_EVENT_FAILURE_HTTP_ERROR, "code:" + errCode + ";msg:" + extra);
        }
    };

    public TemplateRewardVideoAd(Context context, QyAdSlot adSlot, AdInfo adInfo,
                                 IQYNative.RewardVideoAdListener listener) {
        super(adSlot, adInfo);
        // Start time for the timing pingback; each load outcome sends the milliseconds elapsed
        // since this point.
        final long currentTimeMillis = System.currentTimeMillis();
        AdLoader mAdLoader;
        try {
            // Any failure to create a client, such as an unsupported type, ends construction here:
            // the listener gets error 12 with code -999 through a posted task, and no request is
            // sent.
            mAdLoader = AdUtils2.createClient(adInfo.getOrderItemType(), context);
        } catch (Throwable e) {
            Logger2.warn("ssp_reward", "load():", e);
            ThreadManager.getDefaultRunner().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(12,
                            ViewUtils.formatAdnError(adInfo.getOrderItemType(), -999, "adn type not support!"));
                }
            });
            PingbackManager.getInstance().sendAdTimingEvent(adInfo, System.currentTimeMillis() - currentTimeMillis,
                    "adn type not support!", -999, false);
            return;
        }

        // Orientation 1 asks for one ad and any other value for two, though only the first
        // returned ad is kept.
        int count = adSlot.getVideoAdOrientation() == 1 ?
                1 : 2;
        AdRequest request = new AdRequest.Builder()
                .setSlotId(adInfo.getAdnCodeId())
                .setSourceType(1)
                .setAdType(4)
                .setAdCount(count)
                .setAppId(adInfo.getAdm())
                .build();
        request.setMuted(adSlot.isMute());

        Logger2.info("ssp_reward", "loadTemplateAd(): loading:" +
                adInfo.getImpressionId() + ", adn :" + adInfo.getOrderItemType());
        mAdLoader.loadVideoAd(request, new AdLoader.VideoAdListCallback() {
            @Override
            public void onLoaded(List<VideoAd> videoAds) {
                Logger2.debug("ssp_reward", "loadTemplateAd(): success. adId: "
                        + adInfo.getPosition(), null);
                // A null or empty list is reported through onError.
                if (videoAds != null && videoAds.size() > 0) {

                    // The error listener is attached before the load callback, so it is in place
                    // before the caller can show the ad.
                    unionAd = videoAds.get(0);
                    unionAd.setVideoErrorListener(errorListener);

                    listener.onRewardVideoAdLoad(TemplateRewardVideoAd.this);
                    // 上报事件。
                    PingbackManager.getInstance().sendAdTimingEvent(adData,
                            System.currentTimeMillis() - currentTimeMillis,
                            "", 0, true);
                } else {
                    listener.onError(12,
                            ViewUtils.formatAdnError(adInfo.getOrderItemType(), -999, "empty ad list"));
                    PingbackManager.getInstance().sendAdTimingEvent(adData,
                            System.currentTimeMillis() - currentTimeMillis,
                            "empty ad list", -999, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                String error = ViewUtils.formatAdnError(adInfo.getOrderItemType(), code, msg);
                Logger2.debug("ssp_reward", "loadTemplateAd(): error, adId:"
                        + adInfo.getPosition() + ";" + error, null);

                // A network load error is passed on as code 12, with the network's own code and
                // message formatted in.
                listener.onError(12, error);

                PingbackManager.getInstance().sendAdTimingEvent(adData,
                        System.currentTimeMillis() - currentTimeMillis,
                        msg, code, false);
            }
        });
    }

    @Override
    public void destroy() {
        if (unionAd != null) {
            unionAd.destroy();
            unionAd = null;
        }
    }

    @Override
    public int getAdId() {
        return adData.getPosition();
    }

    @Override
    public boolean isValid() {
        if (rendered.get()) {
            return false;
        }

        // Order item type 5 relies on the ad data's expiry; other types ask the loaded VideoAd
        // itself.
        if (adData.getOrderItemType() == 5) {
            return unionAd != null && adData.isNotExpired();
        } else {
            return unionAd != null && unionAd.isValid();
        }
    }

    @Override
    public void setRewardVideoAdInteractionListener(IQyRewardVideoAd.IAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public boolean showRewardVideoAd(final Activity activity) {
        try {
            // control to show reward video.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                unionAd.showVideo(activity);
            } else {
                if (unionAd == null) {
                    throw new IllegalStateException("ad not loaded");
                }
                // The posted task re-reads unionAd, so a destroy before it runs skips the show,
                // while this call has already returned true.
                ThreadManager.getDefaultRunner().post(new Runnable() {
                    @Override
                    public void run() {
                        VideoAd ad = unionAd;
                        if (ad != null) {
                            ad.showVideo(activity);
                        }
                    }
                });
            }

            rendered.set(true);
            return true;
        } catch (Exception e) {
            Logger2.debug("ssp_sdk", "showRewardVideoAd(): ", e);
            if (interactionListener != null) {
                interactionListener.onVideoError(13,
                        ViewUtils.formatAdnError(adData.getOrderItemType(), -999,
                                e.getMessage()));
            }
            return false;
        }
    }
}
