/*
 * Video version of BannerView: it replaces the main image with a VideoPlayerView whose CoverView
 * reports playback back to this class. Each playback callback pushes a numeric state into
 * BannerAdState, dispatches tracking events and notifies two optional listeners. These are the
 * publisher's IAdInteractionListener and the VideoCallback owned by BannerAdView, and a listener
 * that is null is skipped. BannerAdView sets the state and callback in setupVideo before binding,
 * and sets the interaction listener later through its own setter.
 */
package com.norvabex.sspsdk.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.media.player.CoverView;
import com.norvabex.sspsdk.player.VideoPlayerView;

import callback.ClickCallback;
import ad.event.AdEventManager;
import common.ViewUtils;
import ad.banner.BannerAdState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * video banner ad view
 */
public class VideoBannerView extends BannerView implements CoverView.CoverListener {
    private VideoPlayerView playerView;
    private CoverView videoController;
    private BannerAdState adPlayerListener;
    private VideoCallback bannerListener;
    private com.norvabex.sspsdk.IQyBanner.IAdInteractionListener interactionListener;

    public VideoBannerView(Context context) {
        super(context);
    }

    /**
     * notify video state to callback listener
     */
    private void notifyVideoState(int event) {
        // Without a BannerAdState the state code is simply dropped.
        if (this.adPlayerListener != null) {
            this.adPlayerListener.setState(event);
        }
    }

    @Override
    protected ClickArea2 getClickAreaType(View targetView) {
        // Taps on the player view report CLICK_AREA_PLAYER, and taps on anything else report
        // GRAPHIC.
        return targetView == mainImageView ? ClickArea2.CLICK_AREA_PLAYER : ClickArea2.GRAPHIC;
    }

    @Override
    public void setClickCallback(ClickCallback loadListener) {
        // Only a weak reference is stored, so the caller must keep the callback strongly reachable
        // or clicks and loads stop arriving.
        clickCallbackRef = new WeakReference<>(loadListener);
    }

    @Override
    protected void initImage() {
        // With no bound ad, no player is built and mainImageView is left unchanged.
        if (bannerAd == null) {
            return;
        }

        final boolean emptyTitle = TextUtils.isEmpty(title);
        videoController = new CoverView(getContext(), style, emptyTitle, fullWidth);
        // The cover receives whatever BannerAdState is set at this moment, so setVideoListener has
        // to come first or the cover gets null.
        videoController.setAdState(adPlayerListener);
        videoController.setListener(this);
        playerView = new VideoPlayerView(getContext(), null);
        playerView.setCoverView(videoController);
        playerView.setDataSource(bannerAd);
        // The player takes the place of the main image, which is how getClickAreaType recognises
        // taps on it.
        mainImageView = playerView;
        mainImageView.setId(ResIds.bannerVideo);
        // Special-order ads get no click listener on the player.
        if (!bannerAd.isSpecialOrderType()) {
            mainImageView.setOnClickListener(this);
        }
    }

    @Override
    protected String getImageRadius() {
        return style.getVideoRadio();
    }

    @Override
    public void clearViews() {
        // The cover is null if initImage never ran, in which case only the children are removed.
        if (videoController != null) {
            videoController.release();
        }
        this.removeAllViews();
    }

    @Override
    public void onVideoComplete(int time) {
        hideContent();
        // Sends state 11, records the completed length as the maximum progress, dispatches the
        // complete event and then tells BannerAdView through onAdRelease.
        notifyVideoState(11);
        if (adPlayerListener != null) {
            adPlayerListener.updateMaxProgress(time);
        }

        AdEventManager.getInstance().dispatchAdEvent(this.bannerAd, AdEvent2.AD_EVENT_COMPLETE, null);
        if (interactionListener != null) {
            interactionListener.onAdComplete();
        }
        if (bannerListener != null) {
            bannerListener.onAdRelease();
        }
    }

    public void setInteractionListener(IQyBanner.IAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setBannerListener(VideoCallback bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setVideoListener(BannerAdState adPlayerListener) {
        this.adPlayerListener = adPlayerListener;
    }

    @Override
    public void onVideoError(int position) {
        // Sends state -1 and resets the maximum progress to 0 before reporting the error.
        notifyVideoState(-1);
        if (adPlayerListener != null) {
            adPlayerListener.updateMaxProgress(0);
        }
        if (interactionListener != null) {
            interactionListener.onAdPlayError();
        }
        if (bannerListener != null) {
            bannerListener.onAdError();
        }
    }

    @Override
    public void configureAdEvents(ClickBean clickBean) {
        // The touch-down and last positions tracked by BannerView are attached before the click is
        // forwarded.
        clickBean.setPositions(downX, downY, lastX, lastY);
        notifyClick(clickBean);
    }

    @Override
    public void onVideoStop(int time) {
        // Sends state 5 and does not touch the stored progress.
        notifyVideoState(5);
        if (interactionListener != null) {
            interactionListener.onAdStop();
        }
    }

    @Override
    public void onVideoPlaying(int time) {
        // Sends state 2. A position of 0 skips the seek, while 1500 seeks the state to 1500. Every
        // playing callback also raises onLoadSuccess, so render success may be reported more than
        // once.
        notifyVideoState(2);

        if (adPlayerListener != null && time > 0) {
            adPlayerListener.seekTo(time);
        }
        if (bannerListener != null) {
            bannerListener.onLoadSuccess();
        }
    }

    @Override
    public void onVideoStart(int time) {
        showContent();
        // Sends state 4, and the start event carries the cover's on-screen coordinate.
        notifyVideoState(4);
        final Map<ExtraKey, Object> map = new HashMap<>(1);
        map.put(ExtraKey.KEY_VIEW_COORDINATE, ViewUtils.getViewCoordinate(videoController));
        AdEventManager.getInstance().dispatchAdEvent(this.bannerAd, AdEvent2.AD_EVENT_START, map);
        if (interactionListener != null) {
            interactionListener.onAdStart();
        }
        if (bannerListener != null) {
            bannerListener.onAdStart();
        }
    }

    @Override
    public void reportVideoProgress(int position) {
        // Every progress position is forwarded as is, with no throttling in this class.
        AdEventManager.getInstance().onAdProgress(this.bannerAd, position);
    }

    /**
     * Lets BannerAdView react to the video lifecycle apart from the publisher's interaction
     * listener.
     */
    public interface VideoCallback {

        /**
         * when the video is playing.
         */
        void onLoadSuccess();

        /**
         * when the video starts.
         */
        void onAdStart();

        /**
         * when the video completes.
         */
        void onAdRelease();

        /**
         * when video playback fails.
         */
        void onAdError();
    }
}
