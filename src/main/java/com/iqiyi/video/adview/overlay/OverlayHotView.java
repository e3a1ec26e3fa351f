/*
 * Places and shows a clickable hot area over the player's ad container for overlay ads with a shop
 * creative. The constructor finds the hot-area view, inflating its ViewStub if needed.
 * updateAdModel keeps the ad and renderClickHotspot sizes and positions the area from the
 * creative's center and size ratios, relative to the container's current size. A click runs the ad
 * click flow and sends "graphic" click tracking. Of the HotAreaView callbacks, only show/hide,
 * release and updateAdModel change anything.
 */
package com.iqiyi.video.adview.overlay;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.overlay.utils.OverlayAdTrackingUtils;
import com.iqiyi.video.adview.overlay.utils.OverlayAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.HotAreaView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.player2.ViewUtils;

import app.logging.Logger2;

/**
 功能描述：热区view
 */
public class OverlayHotView implements HotAreaView {

    private static final String TAG = "{OverlayHotView}";
    private PlayerControl mAdInvoker;
    private View mAllAdContainer;
    private RelativeLayout mHotArea;
    /**
     * Read when a click happens, not when the listener is attached, so clicks after release pass a
     * null ad.
     */
    private CupidAD mCupidAd;

    @Override
    public void changeVideoSize(boolean isTandH, boolean isVR,
                                int hotAreaLeft, int hotAreaWidth) {
    }

    @Override
    public SparseArray<View> getHotAreas() {
        return null;
    }

    @Override
    public void hideAdView() {
    }

    @Override
    public void notifyObservers(int position) {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
    }

    @Override
    public void postEvent(int position, int what, Bundle bundle) {
    }

    @Override
    public void registerVRObserver() {
    }

    /**
     * Hides the area and drops the ad; the click listener stays attached.
     */
    @Override
    public void release() {
        ViewUtils.hide(mHotArea);
        mCupidAd = null;
    }

    @Override
    public void setPresenter(CupidAdHost cupidAdPresenter) {
    }

    @Override
    public void showOrHidenAdView(boolean isShow) {
        if (isShow) {
            ViewUtils.show(mHotArea);
        } else {
            ViewUtils.hide(mHotArea);
        }
    }

    @Override
    public void unregisterVRObserver() {
    }

    /**
     * 更新广告数据并渲染点击热区
     */
    @Override
    public void updateAdModel(final CupidAD ad) {
        // Ads without a shop creative are ignored, and the previous ad and layout stay in place.
        if (ad != null && ad.getCreativeObject() instanceof CupidAdShopCreative) {
            mCupidAd = ad;
            renderClickHotspot((CupidAdShopCreative) mCupidAd.getCreativeObject());
        }
    }

    /**
     * Ratios are fractions of the container, and casts to int truncate. Example: a 1920x1080
     * container, center (0.5, 0.5) and size 0.2x0.1 give width 384, height 108, left 960-192=768
     * and top 540-54=486. Sizes are read at call time, so a container not yet laid out reports 0
     * and yields a zero-sized area.
     */
    private void renderClickHotspot(CupidAdShopCreative deliever) {
        if (deliever == null || mHotArea == null) {
            return;
        }
        float centerY = deliever.getHotspotCenterYRatio();
        float centerX = deliever.getHotspotCenterXRatio();
        float heightRatio = deliever.getHotspotHeightRatio();
        float widthRatio = deliever.getHotspotWidthRatio();

        int screenHeight = mAllAdContainer.getHeight();
        int screenWidth = mAllAdContainer.getWidth();


        int height = (int) (screenHeight * heightRatio);
        int topMargin = (int) (screenHeight * centerY - screenHeight * heightRatio / 2.0);
        int leftMargin = (int) (screenWidth * centerX - screenWidth * widthRatio / 2.0);
        int width = (int) (screenWidth * widthRatio);
        // Expects the hot area to sit in a RelativeLayout, since margins are set through
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                mHotArea.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        layoutParams.height = height;
        mHotArea.setLayoutParams(layoutParams);

        Logger2.debugArgs(TAG, new Object[]{
                " screenHeight:", screenHeight,
                " screenWidth:", screenWidth,
                " topMargin:", topMargin,
                " leftMargin:", leftMargin,
                " height:", layoutParams.height,
                " width:", layoutParams.width,
                " hash:", mHotArea.hashCode()});

        ViewUtils.show(mHotArea);
        // A new listener replaces the old one on each render.
        mHotArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OverlayAdUtils.handleClickEvents(mCupidAd,
                        OverlayHotView.this.mAdInvoker,
                        "click_title_des",
                        mAdInvoker.getActivity());
                OverlayAdTrackingUtils.sendClickTracking(mCupidAd,
                        "graphic");
            }
        });
    }

    /**
     * Uses the hot-area view if it already exists, otherwise inflates its stub. If neither is
     * found, mHotArea stays null and renderClickHotspot returns without doing anything.
     */
    public OverlayHotView(View playerAdContainer, PlayerControl adInvoker) {
        this.mAdInvoker = adInvoker;
        this.mAllAdContainer = playerAdContainer;
        mHotArea = (RelativeLayout) playerAdContainer.findViewById(R.id.overlay_ad_hot_area);
        if (mHotArea == null) {
            ViewStub hotAreaStub = (ViewStub) playerAdContainer.findViewById(R.id.overlay_ad_hot_area_stub);
            if (hotAreaStub == null) {
                return;
            }
            hotAreaStub.inflate();
            mHotArea = (RelativeLayout) playerAdContainer.findViewById(R.id.overlay_ad_hot_area);
            // A fixed background tint is applied only when logging is enabled, which makes the
            // area visible.
            if (Logger2.isEnabled() && mHotArea != null) {
                mHotArea.setBackgroundColor(Color.parseColor("#4054FF9F"));
            }
        }
    }
}
