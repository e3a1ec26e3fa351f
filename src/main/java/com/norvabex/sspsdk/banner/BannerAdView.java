/*
 * Wraps one AdInfo into the IQyBanner handed to the publisher. The constructor reads the slot's
 * options and builds an image or video BannerView. It binds the ad data and, for ads that are not
 * special-order, attaches a 1x1 ImpressionView that reports the impression. Load and click
 * notifications from the view come back through loadListener, which dispatches tracking events,
 * runs ClickActionHandler and forwards to the publisher's IAdInteractionListener. Rendering can
 * finish before the publisher sets that listener, so renderReady records an early success and
 * setBannerInteractionListener replays it.
 */
package com.norvabex.sspsdk.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.impression.ImpressionParams;
import com.norvabex.sspsdk.impression.ImpressionView;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.ExtraKey;

import ad.info.AdInfo;
import callback.ClickCallback;
import ad.click.ClickActionHandler;
import app.ssp.util.SspUtils;
import ad.event.AdEventManager;
import ad.event.PingbackManager;
import ad.provider.ResponseParser;
import com.norvabex.ads.internal.common.Logger;
import common.ViewUtils;
import ad.banner.BannerAdState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Banner ad view implementation
 */
class BannerAdView implements IQyBanner {
    private static final String LOG_TAG = "ssp_banner";
    protected final AdInfo adData;
    private final Context context;
    /**
     * Set to true only when load code 1 arrives while no publisher listener is set yet, and it is
     * never reset to false.
     */
    private final AtomicBoolean renderReady = new AtomicBoolean(false);
    /**
     * Stays null when the ad URL is blank; BannerAdLoader checks this to decide between success
     * and error.
     */
    protected BannerView bannerView;
    protected IAdInteractionListener adListener;
    private ImpressionView adContainer;
    private QyBannerStyle bannerStyle;
    /**
     * Created only for video ads in setupVideo, and null for image banners.
     */
    private BannerAdState videoController;
    /**
     * These defaults apply only when the constructor returns early on a blank URL; otherwise they
     * are replaced by the slot's values.
     */
    private QyVideoPlayOption videoPlayOption = QyVideoPlayOption.ALWAYS;
    private boolean muted = true;
    /**
     * Receives lifecycle callbacks from VideoBannerView. The playing state counts as render
     * success, and start, complete and error are forwarded to the protected hooks below.
     */
    private final VideoBannerView.VideoCallback videoListener = new VideoBannerView.VideoCallback() {
        @Override
        public void onLoadSuccess() {
            // Load code 1 is the only code loadListener treats as render success.
            loadListener.onLoad(1);
        }

        @Override
        public void onAdStart() {
            onRelease();
        }

        @Override
        public void onAdRelease() {
            onDetach();
        }

        @Override
        public void onAdError() {
            onLoadFinished();
        }
    };

    BannerAdView(Context context, AdInfo adData, QyAdSlot adSlot) {
        this.context = context;
        this.adData = adData;
        // Leave the view uncreated when the url is empty.
        if (SspUtils.isBlank(adData.getUrl())) {
            Logger.warn(LOG_TAG, "init: empty url");
            return;
        }

        bannerStyle = adSlot.getQyBannerStyle();
        videoPlayOption = adSlot.getQyVideoPlayOption();
        muted = adSlot.isMute();
        // The slot's auto-download-in-landing-page flag is copied onto the ad data through
        // setEnabled.
        adData.setEnabled(adSlot.isAutoDownloadInLandingPage());

        // hasPlayableVideo decides the view class; setupVideo's cast to VideoBannerView depends on
        // this same flag.
        boolean isVideo = adData.hasPlayableVideo();
        bannerView = createView(isVideo);
        bannerView.setClickCallback(loadListener);

        // Video setup runs before bind, so the view already holds its BannerAdState and
        // VideoCallback while data is being bound.
        if (isVideo) {
            setupVideo(adData);
        }

        bannerView.setShowCloseButton(adSlot.isSupportNegativeFeedback());
        bannerView.bind(adData, adSlot.getHideMuteButton(), bannerStyle);

        // Special-order ads get no impression container, so this class never dispatches an
        // impression event for them.
        if (!adData.isSpecialOrderType()) {
            addAdView(bannerView);
        }
    }

    private BannerView createView(boolean video) {
        return video ? new VideoBannerView(context) : new BannerView(context);
    }

    private void addAdView(final ViewGroup container) {
        // The 1x1 centered child is placed inside the banner itself and is used only to watch
        // visibility.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
        layoutParams.gravity = Gravity.CENTER;
        final ImpressionParams params = new ImpressionParams.Builder()
                .setView(container).build();
        this.adContainer = new ImpressionView(context, params);
        container.addView(adContainer, layoutParams);

        adContainer.setListener(new ImpressionView.Listener() {
            @Override
            public void onDetached() {
                Logger.debug(LOG_TAG, "onDetached: ");
            }

            @Override
            public void onImpression(ImpressionParams impParams) {
                // Returns early when adData already reports a tracked impression, so a repeated
                // callback sends neither a second event nor another onAdShow.
                if (adData.hasImpressionTracked()) {
                    return;
                }

                Logger.debug(LOG_TAG, "onImpression: ");
                // The interval is the time from the visibility check to this callback. For
                // example, a check time of 5000 and a current time of 5800 gives 800.
                Map<ExtraKey, Object> map = new HashMap<>(4);
                map.put(ExtraKey.KEY_VIEW_COORDINATE, impParams.getTag());
                map.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewCoordinate(container));
                map.put(ExtraKey.KEY_AD_VIEW_RECT, impParams.getSizeKey());
                map.put(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - impParams.getCheckTime());
                AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_IMPRESSION, map);

                // Set up the shake view after a delay.
                bannerView.postDelayed(new Runnable() {
                    // Runs 2 * 1000 = 2000 ms after the impression is reported.
                    public void run() {
                        if (bannerView != null) {
                            bannerView.setupShakeView();
                        }
                    }
                }, 2 * 1000);

                // Unlike render success, onAdShow is not stored for later, so a listener set after
                // the impression never receives it.
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAttached() {
                Logger.debug(LOG_TAG, "onAddToWindow: ");
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Logger.debug(LOG_TAG, "onWindowFocusChanged: ", hasFocus);
            }
        });

        // Impression checking starts only after the listener above is installed, so the first
        // impression cannot be missed.
        adContainer.setNeedCheckImpression(true);
    }

    private void setupVideo(AdInfo data) {
        // Called only when createView built a VideoBannerView, so this cast matches the view's
        // class.
        VideoBannerView videoBannerView = ((VideoBannerView) bannerView);

        videoController = new BannerAdState(data);
        videoController.setPlayOption(videoPlayOption);
        videoController.setCompleted(muted);
        // The video is marked as not visible for special-order ads.
        videoController.setVisible(!data.isSpecialOrderType());

        videoBannerView.setVideoListener(videoController);
        videoBannerView.setBannerListener(videoListener);
    }

    /**
     * Called when video playback fails.
     */
    protected void onLoadFinished() {
    }

    /**
     * Ad view clean-up.
     */
    @Override
    public void destroy() {
        // Pending pingbacks are flushed only for video banners. bannerView itself stays non-null
        // after destroy.
        if (bannerView instanceof VideoBannerView) {
            PingbackManager.getInstance().flushAll();
        }

        if (bannerView != null) {
            bannerView.clearViews();
        }

        if (adContainer != null) {
            // Impression checking is cancelled and the container reference is dropped, so a second
            // destroy skips this step.
            adContainer.cancelCheckShow();
            adContainer = null;
        }
    }

    /**
     * Called when video playback completes.
     */
    protected void onDetach() {
    }

    @Override
    public Map<String, String> getAdExtra() {
        return adData.getThirdPartyParams();
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public QyBannerStyle getQyBannerStyle() {
        return bannerStyle;
    }

    @Override
    public String getRenderType() {
        // The answer depends on the runtime class of the view, not on the ad data.
        return bannerView instanceof VideoBannerView ? "video" : "image";
    }

    /**
     * Called when video playback starts.
     */
    protected void onRelease() {
    }

    /**
     * Sets ad listener.
     *
     * @param adListener Ad listener.
     */
    @Override
    public void setBannerInteractionListener(IAdInteractionListener adListener) {
        this.adListener = adListener;
        // The publisher listener is passed to both the playback state and the video view, but only
        // for video banners.
        if (bannerView instanceof VideoBannerView && this.videoController != null) {
            this.videoController.setInteractionListener(adListener);
            ((VideoBannerView) bannerView).setInteractionListener(this.adListener);
        }

        // make sure onRenderSuccess callback could be receive,
        // since it may be called before this listener created.
        if (renderReady.get()) {
            // Because renderReady is never cleared, each later call to this setter replays
            // onRenderSuccess again.
            this.adListener.onRenderSuccess();
        }
    }

    /**
     * VideoBannerView keeps this callback only through a WeakReference, so this field is what
     * keeps it alive for as long as the BannerAdView exists.
     */
    final ClickCallback loadListener = new ClickCallback() {
        @Override
        public void onLoad(int loadCode) {
            Logger.debug(LOG_TAG, "onLoad: ", loadCode);
            // Load codes other than 1 are only logged.
            if (loadCode == 1) {
                if (adListener != null) {
                    adListener.onRenderSuccess();
                } else {
                    renderReady.set(true);
                }
            }
        }

        @Override
        public void onClick(ClickBean clickBean) {
            final ClickArea2 area = clickBean.getArea();
            // A close or negative-feedback click skips the click event and the click action, and
            // it destroys the ad.
            if (ClickArea2.NEGATIVE == area || ClickArea2.CLOSE == area) {
                // Call ad close callback when click close button.
                if (adListener != null) {
                    adListener.onAdClose();
                }
                destroy();
                return;
            }

            // The click event is dispatched for every other area, including clicks on
            // special-order ads.
            AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_CLICK, ViewUtils.buildClickParams(clickBean, bannerView));

            // Special order ads skip the click action.
            if (!adData.isSpecialOrderType()) {
                // For any area except the button, the video state is handed to ResponseParser; for
                // an image banner that state is null.
                if (area != ClickArea2.BUTTON) {
                    ResponseParser.setConfig(videoController);
                }

                final int result = ClickActionHandler.handleClick(context, adData, clickBean);
                // 4 means the click opened a deeplink.
                if (result == 4) {
                    AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_DEEPLINK, null);
                }
            }

            // onAdClick fires even for special-order ads, whose click action is skipped.
            if (adListener != null) {
                // call ad click callback.
                adListener.onAdClick();
            }
        }
    };

}
