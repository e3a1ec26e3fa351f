/*
 * Shows the corner ad's image in the ad container. updateAdModel keeps the ad, takes the image url
 * from a card creative, and loads it into an AdDraweView that is created the first time it is
 * needed; creative events report loading, success and failure. updateVisibility recomputes
 * visibility from three pieces of state: whether an ad is held, whether the player is full screen
 * (set by changeVideoSize), and whether another view has hidden it (set by showOrHidenAdView). The
 * first time the view becomes visible for an ad, one impression is sent. A tap sends a click, lets
 * CupidClickEvent handle it, and otherwise may hand the params to the presenter.
 */
package com.iqiyi.video.adview.corner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.CornerAdView;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import cupid.adstate.AdEventParams;
import cupid.pingback.AdPingbackSender;
import density.DensityUtils;
import app.log4.PlayerLog;

/**
 * The corner ad of the player (the presenter loads it by this class name): the ad's image in the
 * top right corner of the ad container while the player is full screen, reported to the engine
 * when it loaded (creative events, impression) and when it is tapped (click, then the ad's jump
 * or its half-screen page).
 */
public class CornerAdViewManager implements CornerAdView, View.OnClickListener {

    private static final String TAG = "{CornerAdViewManager}";
    /**
     * This is the side of the square corner image in dp; for example, 64 dp is 128 px at density
     * 2.
     */
    private static final int SIZE_DP = 64;
    /**
     * This is the gap kept from the container's top and right edges, in dp.
     */
    private static final int MARGIN_DP = 12;

    private final Context mContext;
    private final ViewGroup mAllAdContainer;
    private final PlayerControl mAdInvoker;
    private final ScheduledAsyncTask mUiHandler;
    private CupidAdHost mAdPresenter;
    private AdDraweView mCornerView;
    /**
     * This is the ad whose image is loading or shown. When it is null, the view is hidden, and
     * clicks and success callbacks do nothing.
     */
    private CupidAD mAdData;
    /**
     * This starts false, so nothing shows until changeVideoSize reports full screen.
     */
    private boolean mFullScreen;
    private boolean mHiddenByOthers;
    /**
     * This is reset for every new ad, so each ad sends at most one impression however often it is
     * shown again.
     */
    private boolean mImpressionSent;

    public CornerAdViewManager(Context context, ViewGroup allAdContainer, PlayerControl player,
            ScheduledAsyncTask uiHandler) {
        this.mContext = context;
        this.mAllAdContainer = allAdContainer;
        this.mAdInvoker = player;
        this.mUiHandler = uiHandler;
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        this.mAdPresenter = presenter;
    }

    @Override
    public void updateAdModel(CupidAD cupidAd) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORNER", TAG, ", updateAdModel. cupidAd: ", cupidAd);
        mAdData = cupidAd;
        // The impression flag is reset before the null check, so the next ad starts fresh even
        // after the ad was cleared.
        mImpressionSent = false;
        if (cupidAd == null) {
            hideAdView();
            return;
        }
        Object creative = cupidAd.getCreativeObject();
        // Only a card creative carries an image; any other creative gives an empty url, and the ad
        // is then dropped.
        final String imageUrl = creative instanceof CupidAdCardCreative
                ? ((CupidAdCardCreative) creative).getImageUrl() : "";
        if (TextUtils.isEmpty(imageUrl)) {
            // The ad is cleared, so a later visibility update cannot show the view for an ad that
            // has no image.
            mAdData = null;
            hideAdView();
            return;
        }
        // The view is created and attached to the container the first time an ad with an image
        // arrives.
        ensureView();
        // The loading event is sent before the request starts, ahead of the success or failure
        // event for the same url.
        AdPingbackSender.sendCreativeEvent(cupidAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, imageUrl);
        mCornerView.setImageURI(imageUrl, new AdImageLoaderListener() {
            @Override
            public void onSuccess(AdImageInfo info) {
                // This reads the current ad rather than the captured one, so a result that arrives
                // after the ad was cleared reports nothing.
                CupidAD ad = mAdData;
                if (ad == null) {
                    return;
                }
                AdPingbackSender.sendCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, imageUrl);
                // A loaded image still shows only when the player is full screen and no other view
                // hides it; this step may also send the impression.
                updateVisibility();
            }

            @Override
            public void onFail(int code) {
                CupidAD ad = mAdData;
                if (ad != null) {
                    AdPingbackSender.sendCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                            imageUrl);
                }
                // The ad is cleared only if it is still the one this load was for, so a newer ad
                // set in the meantime is kept.
                if (mAdData == cupidAd) {
                    mAdData = null;
                }
                hideAdView();
            }
        });
    }

    private void ensureView() {
        if (mCornerView != null || mAllAdContainer == null) {
            return;
        }
        mCornerView = new AdDraweView(mContext);
        int size = DensityUtils.dpToPx(mContext, SIZE_DP);
        int margin = DensityUtils.dpToPx(mContext, MARGIN_DP);
        ViewGroup.MarginLayoutParams lp;
        // A RelativeLayout needs alignment rules, while any other container gets FrameLayout
        // params with top-end gravity; both get the same size and margins.
        if (mAllAdContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp = rlp;
        } else {
            lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        }
        lp.topMargin = margin;
        lp.rightMargin = margin;
        mCornerView.setLayoutParams(lp);
        // The view starts hidden and only updateVisibility makes it visible.
        mCornerView.setVisibility(View.GONE);
        mCornerView.setOnClickListener(this);
        mAllAdContainer.addView(mCornerView);
    }

    /** Shown while there is an ad, the player is full screen and no other view hides it. */
    private void updateVisibility() {
        if (mCornerView == null) {
            return;
        }
        // For example, with an ad held, full screen on and no hiding, the view is VISIBLE; leaving
        // full screen switches it to GONE without resending the impression.
        boolean show = mAdData != null && mFullScreen && !mHiddenByOthers;
        mCornerView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && !mImpressionSent) {
            mImpressionSent = true;
            AdPingbackSender.sendAdEventWithParams(mAdData.getAdId(), AdEvent.AD_EVENT_IMPRESSION,
                    CupidAdPingbackParams.getParams(mContext, mAdData));
        }
    }

    @Override
    public void onClick(View v) {
        // A local copy keeps the ad from changing between the null check and the calls below.
        CupidAD ad = mAdData;
        if (ad == null) {
            return;
        }
        // The click event is sent even when there is no player control to act on it.
        AdPingbackSender.sendAdEventWithParams(ad.getAdId(), AdEvent.AD_EVENT_CLICK,
                CupidAdPingbackParams.getParams(mContext, ad));
        PlayerControl invoker = mAdInvoker;
        if (invoker == null) {
            return;
        }
        final PlayerCupidAdParams params = AdEventParams.createPlayerCupidAdParams(ad, invoker.getPlayerInfo());
        boolean handled = CupidClickEvent.onAdClicked(mContext, params, invoker);
        // The presenter gets event 7 with the params only when CupidClickEvent did not handle the
        // click and the params ask for the half-screen page.
        if (!handled && params != null && params.mIsShowHalf && mAdPresenter != null) {
            mAdPresenter.adUIEvent(7, params);
        }
    }

    @Override
    public void hideAdView() {
        if (mCornerView != null) {
            // Only the view is hidden and the ad is kept, so a later visibility update can show it
            // again.
            mCornerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrHidenAdView(boolean hiden) {
        // true means another view hides this one; the value is stored so every later update keeps
        // to it.
        mHiddenByOthers = hiden;
        updateVisibility();
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLandscapeForVertical, int videoHeight, int orientation) {
        mFullScreen = isFullScreen;
        updateVisibility();
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
        // The visibility is recomputed after the activity resumes.
        updateVisibility();
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
    }

    @Override
    public void postEvent(int what, int arg, Bundle data) {
    }

    @Override
    public void notifyObservers(int action) {
    }

    @Override
    public void registerVRObserver() {
    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public void release() {
        // The view is detached and the fields cleared, so late clicks do nothing and the next ad
        // makes ensureView build a new view.
        if (mCornerView != null && mAllAdContainer != null) {
            mAllAdContainer.removeView(mCornerView);
        }
        mCornerView = null;
        mAdData = null;
        mAdPresenter = null;
    }
}
