/*
 * Builds and drives a guide overlay shown over a skippable pre-roll ad. The layout is inflated
 * once into the anchor ViewGroup from the constructor, filled from the current ad model, given
 * click listeners, then sized and padded for the screen mode and host page. The owner pushes state
 * in: updateAdModel sets the ad that the show path and the click handlers read, updateSkipAbleTime
 * writes the countdown, changeVideoSize and onSurfaceChange re-run layout, onDownloadCallback
 * forwards download progress, and onPreAdEnd empties the embedded slot. updateAdModel must run
 * before showOrHideGuide(true), because the fill and wiring steps return early while the ad is
 * null.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.elder.ElderModeChecker;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public class SkipGuideView {
    /**
     * Side and top padding in pixels for the top area on the viewport "3" and fallback pages; the
     * fallback doubles it for the top edge.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    private SkipRollAdView mSkipRollAdView;
    private GPhoneRollAdView mParentPreAdView;
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private IPlayerStatisticsTool mPlayerStatisticsTool;
    private Context mContext;
    /**
     * Stays null until initSkipPreAdGuideView finds it, and that null check is what keeps
     * inflation to a single pass.
     */
    private RelativeLayout mSkipAblePreAdGuideLy;//预推
    /**
     * Countdown label; updateSkipAbleTime writes plain integers into it.
     */
    private TextView mSkipPreAdGuideTime;
    private AdDraweView mSkipPreAdGuideIcon;
    private TextView mSkipPreAdGuideTitle;
    private TextView mSkipPreAdGuideDetail;
    private View mSkipPreAdGuideDetailLy;
    private DownloadButtonView mSkipPreAdGuideDownloadButton;
    private AdDraweView mSkipPreAdGuideBg;//预推背景
    //back to portrait mode
    private TextView mSkipPreAdGuideBack;
    private TextView mSkipPreAdGuideAwardTitle;
    private RelativeLayout guideTopArea;
    /**
     * Parent that the guide layout is inflated into; showOrHideGuide makes it visible on show but
     * never hides it.
     */
    private ViewGroup mSkipAblePreAdGuideAnchor;
    private TextView mSkipPreAdGuideChangeScreen;
    /**
     * Created only by setPreAdGuideClickListener when the parent asks for a download button. While
     * it is null, download callbacks and size changes are not forwarded, and icon clicks skip the
     * download-state check.
     */
    private RollDownloadView mRollGuideDownloadView;

    //----------------------直播动图------------------
    private CupidAD<PreAD> mCupidAd;
    private LottieAnimationView mLiveAdIcon;
    private TextView mLiveAdTitle;
    private RelativeLayout mLiveAdIconRel;
    /**
     * Replaced in the constructor with the status bar height; added to the top padding only on the
     * viewport "3" page in immersive mode.
     */
    private int mTopImmersive = -1;
    //--------------------------------------
    private RelativeLayout mSkipGuideBottomLayout;
    /**
     * Holds the parent's embedded view; emptied by resetGuideView when the pre-roll ends.
     */
    private RelativeLayout mEmbeddedLayout;//胶囊式内嵌布局
    private TextView mGuideSkipButton;
    private TextView mLiveAdIconCorner;
    /**
     * Holds a custom view from the parent's view model when its view type is 4; hidden on several
     * pages by adjustScreenUI.
     */
    private LinearLayout mGuideTopRightCustomLayout;//右上角嵌入layout

    /**
     * Only stores collaborators and caches the status bar height; no views exist until the first
     * showOrHideGuide call.
     */
    public SkipGuideView(SkipRollAdView skipRollAdView, GPhoneRollAdView portrait, PlayerControl info, CupidAdHost adPresenter, IPlayerStatisticsTool playerStatisticsTool, Context contextext, ViewGroup choDanRoot) {
        mSkipRollAdView = skipRollAdView;
        mParentPreAdView = portrait;
        mAdInvoker = info;
        mAdPresenter  = adPresenter;
        mPlayerStatisticsTool = playerStatisticsTool;
        mContext = contextext;
        mSkipAblePreAdGuideAnchor = choDanRoot;
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
    }

    /**
     * Attached to the detail button in every non-live layout; reports the click to the parent with
     * "ext_button" and 12.
     */
    private View.OnClickListener mGuideDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mParentPreAdView != null){
                mParentPreAdView.handleClickDetails("ext_button", 12);
            }
        }
    };

    /**
     * Reports "ext_graphic" with 13. Live ads use it for the Lottie icon and title, and non-live
     * ads use it for the icon and title when no download button is shown.
     */
    private View.OnClickListener mGuideNotButtonDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mParentPreAdView != null){
                mParentPreAdView.handleClickDetails("ext_graphic", 13);
            }
        }
    };

    /**
     * Used for the icon and title only when a download button is shown. Award new-style ads are
     * handed to the parent; any other ad records the event type and fires a click event built from
     * the current ad and player info.
     */
    private View.OnClickListener mGuideViewIconAndAppNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mParentPreAdView.isAwardNewStyleAd()) {
                mParentPreAdView.onPortraitAwardAdGuideItemClicked("ext_graphic", 12);
            } else {
                if (mParentPreAdView != null) {
                    mParentPreAdView.skipPreAdClickEventType("ext_graphic");
                }
                // Parameters are rebuilt on every click, so the flag change below affects this
                // click only. The last argument is the negation of the parent's cloud-game check.
                PlayerCupidAdParams adParams = AdEventParams.buildAdParams(mCupidAd, mAdInvoker.getPlayerInfo(), true, !mParentPreAdView.isCloudGameButton());
                // If both webview and download handling are enabled and the guide's download view
                // reports state 2, the webview flag is cleared before the click is dispatched.
                if (adParams.mEnableWebviewForDownloadTypeAd && adParams.mEnableDownloadForDownloadTypeAd &&
                        mRollGuideDownloadView != null &&
                        mRollGuideDownloadView.getCurrentFwDownloadState() == 2) {
                    adParams.mEnableWebviewForDownloadTypeAd = false;
                }
                CupidClickEvent.onAdClicked(mContext, adParams, mAdInvoker);
            }
        }
    };

    /**
     * Inflating with a root attaches the layout's children to the anchor and returns the anchor,
     * so each findViewById below searches the anchor's whole tree.
     */
    private void initSkipPreAdGuideView() {
        if (mSkipAblePreAdGuideLy == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_skip_pre_guid_show_view, mSkipAblePreAdGuideAnchor);
            mSkipAblePreAdGuideLy = (RelativeLayout) v.findViewById(R.id.guid_ly);
            mSkipGuideBottomLayout = (RelativeLayout) v.findViewById(R.id.guide_bottom_layout);
            mEmbeddedLayout = (RelativeLayout) v.findViewById(R.id.guide_embedded_view);
            mSkipPreAdGuideTime = (TextView) v.findViewById(R.id.guide_skip_time);
            mSkipPreAdGuideIcon = (AdDraweView) v.findViewById(R.id.guid_icon);
            mSkipPreAdGuideTitle = (TextView) v.findViewById(R.id.ad_title);
            mSkipPreAdGuideAwardTitle = (TextView) v.findViewById(R.id.award_ad_guide_title);
            mSkipPreAdGuideDetail = (TextView) v.findViewById(R.id.ad_detail);
            mSkipPreAdGuideBg = (AdDraweView) v.findViewById(R.id.guide_bg_view);
            mSkipPreAdGuideDetailLy = v.findViewById(R.id.guide_detail);
            mSkipPreAdGuideDownloadButton = (DownloadButtonView) v.findViewById(R.id.guide_download_button_view);
            mSkipPreAdGuideBack = (TextView) v.findViewById(R.id.guide_ads_back_pre_ad);
            guideTopArea = (RelativeLayout) v.findViewById(R.id.guide_top_area);
            mSkipPreAdGuideChangeScreen = (TextView) v.findViewById(R.id.switch_screen_to_land_btn);
            mGuideTopRightCustomLayout = (LinearLayout) v.findViewById(R.id.top_right_custom_layout);
            mGuideSkipButton = (TextView) v.findViewById(R.id.guide_bottom_skip_button);
            //---------------------直播动图-------------
            mLiveAdIconRel = (RelativeLayout) v.findViewById(R.id.live_ad_icon_layout);
            mLiveAdIcon = (LottieAnimationView) v.findViewById(R.id.live_ad_icon_lottie);
            mLiveAdIconCorner = (TextView) v.findViewById(R.id.live_ad_icon_corner);
            mLiveAdTitle = (TextView) v.findViewById(R.id.live_ad_title);
            //---------------------直播动图-------------
        }
    }

    /**
     * Detaching the embedded view here lets showPreAdGuideUI re-add it on the next show without it
     * still being held by this slot.
     */
    private void resetGuideView() {
        if (mEmbeddedLayout != null) {
            mEmbeddedLayout.removeAllViews();
        }
    }

    /**
     * Chooses between two size sets. Full screen outside vertical-player mode gives a 66dp icon, a
     * 19dp title and a 309x36dp detail and download button. Every other mode gives a 50dp icon, a
     * 14dp title, a 74x24dp detail and a 74x30dp download button. Each view is skipped while still
     * null.
     */
    private void adjustViewSize() {
        if(mParentPreAdView == null){
            return;
        }
        if (mParentPreAdView.isFullScreen() && !mParentPreAdView.isVerticalPlayerMode()) {
            if (mSkipPreAdGuideIcon != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideIcon.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(66);
                mAdLayoutParams.width = PlayerTools.dpToPx(66);
                mSkipPreAdGuideIcon.setLayoutParams(mAdLayoutParams);
            }
            if (mSkipPreAdGuideTitle != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideTitle.getLayoutParams();
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(11);
                mSkipPreAdGuideTitle.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
            }
            if (mSkipPreAdGuideDetail != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDetail.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(36);
                mAdLayoutParams.width = PlayerTools.dpToPx(309);
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(20);
                mSkipPreAdGuideDetail.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
            if (mSkipPreAdGuideDownloadButton != null) {
                // The download button's background is reset before its layout params change, in
                // both branches.
                mSkipPreAdGuideDownloadButton.resetBg();
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDownloadButton.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(36);
                mAdLayoutParams.width = PlayerTools.dpToPx(309);
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(20);
                mSkipPreAdGuideDownloadButton.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
        } else {
            if (mSkipPreAdGuideIcon != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideIcon.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(50);
                mAdLayoutParams.width = PlayerTools.dpToPx(50);
                mSkipPreAdGuideIcon.setLayoutParams(mAdLayoutParams);
            }
            if (mSkipPreAdGuideTitle != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideTitle.getLayoutParams();
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(7);
                mSkipPreAdGuideTitle.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            }
            if (mSkipPreAdGuideDetail != null) {
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDetail.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(24);
                mAdLayoutParams.width = PlayerTools.dpToPx(74);
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(13);
                mSkipPreAdGuideDetail.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            }

            if (mSkipPreAdGuideDownloadButton != null) {
                mSkipPreAdGuideDownloadButton.resetBg();
                RelativeLayout.LayoutParams mAdLayoutParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDownloadButton.getLayoutParams();
                mAdLayoutParams.height = PlayerTools.dpToPx(30);
                mAdLayoutParams.width = PlayerTools.dpToPx(74);
                mAdLayoutParams.topMargin = PlayerTools.dpToPx(13);
                mSkipPreAdGuideDownloadButton.setLayoutParams(mAdLayoutParams);
                mSkipPreAdGuideDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            }
        }
        // Forces one layout pass after all the param edits above.
        if (mSkipAblePreAdGuideLy != null) {
            mSkipAblePreAdGuideLy.requestLayout();
        }
    }

    /**
     * String concatenation turns the number into text, so 5 is shown as "5".
     */
    void updateSkipAbleTime(final int time) {
        if (mSkipPreAdGuideTime != null) {
            mSkipPreAdGuideTime.setText("" + time);
        }
    }

    void updateAdModel(CupidAD<PreAD> item) {
        mCupidAd = item;
    }

    /**
     * The guide is filled and wired only on a hidden-to-visible change, so repeated true calls do
     * not rebind listeners or rebuild the download view. If true arrives while the guide is
     * already visible, only adjustScreenUI runs. False hides only the guide layout and leaves the
     * anchor visible.
     */
    void showOrHideGuide(boolean skipAbleCanSkip) {
        initSkipPreAdGuideView();
        if (skipAbleCanSkip && mSkipAblePreAdGuideLy != null && mSkipAblePreAdGuideLy.getVisibility() != View.VISIBLE) {
            showPreAdGuideUI();
            // Runs after showPreAdGuideUI, because the download-button branch overrides the detail
            // and button visibility set while filling.
            setPreAdGuideClickListener();
            mSkipAblePreAdGuideLy.setVisibility(View.VISIBLE);
            mSkipAblePreAdGuideAnchor.setVisibility(View.VISIBLE);
            if (mParentPreAdView != null) {
                mParentPreAdView.onSkipRollGuideViewShow();
            }
            // Sizing comes after the parent is told the guide is showing, and uses the parent's
            // current screen state.
            adjustViewSize();
        } else if (!skipAbleCanSkip) {
            if (mSkipAblePreAdGuideLy != null && mSkipAblePreAdGuideLy.getVisibility() == View.VISIBLE) {
                mSkipAblePreAdGuideLy.setVisibility(View.GONE);
            }
            adjustViewSize();
        }
        // Runs on every call, whichever branch was taken, so page padding is reapplied even when
        // visibility did not change.
        adjustScreenUI();
    }

    /**
     * All text and images come from the creative object of the ad set by updateAdModel, plus the
     * parent's detail text, embedded view and view model. A live flag of exactly 1 selects the
     * live layout, and any other value selects the general one.
     */
    private void showPreAdGuideUI() {
        if (mCupidAd == null) {
            return;
        }
        String iconUrl = mCupidAd.getCreativeObject().getAppIcon();
        String bgUrl = mCupidAd.getCreativeObject().getBackground();
        String detail = mParentPreAdView.getDetailButtonText();
        String title = mCupidAd.getCreativeObject().getAppName();
        final View embeddedView = mParentPreAdView.getEmbeddedView();
        final CupidViewModel cupidViewModel = mParentPreAdView.getCupidViewModel();
        boolean isLive = mCupidAd.getLive() == 1;
        String liveIcon = mCupidAd.getCreativeObject().getLiveIcon();
        String liveTitle = mCupidAd.getCreativeObject().getBackgroundButtonTitle();
        // The switch-screen button gets one of two backgrounds, depending on whether the parent
        // reports a vertical video resource.
        mSkipPreAdGuideChangeScreen.setBackgroundResource(mParentPreAdView.isVerticalVideoResource() ? R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal : R.drawable.qiyi_sdk_play_ads_to_landscape);
        if (isLive) {
            updateLiveIcon(mCupidAd.getCreativeObject());
            if (mLiveAdTitle != null) {
                mLiveAdTitle.setText(liveTitle);
            }
            // The corner badge shows the live icon text only when that text is non-empty, and is
            // hidden otherwise.
            if (mLiveAdIconCorner != null) {
                if (!TextUtils.isEmpty(liveIcon)) {
                    mLiveAdIconCorner.setText(liveIcon);
                    mLiveAdIconCorner.setVisibility(View.VISIBLE);
                } else {
                    mLiveAdIconCorner.setVisibility(View.GONE);
                }
            }
            changeLiveAndGeneralAdMode(View.VISIBLE, View.GONE);
        } else {
            changeLiveAndGeneralAdMode(View.GONE, View.VISIBLE);
            if (mSkipPreAdGuideIcon != null) {
                mSkipPreAdGuideIcon.setImageURI(iconUrl, new AdImageConfig.Builder().cornersRadius(10).build());
            }
            if (mSkipPreAdGuideTitle != null) {
                mSkipPreAdGuideTitle.setText(title);
            }
            if (mSkipPreAdGuideDetail != null) {
                mSkipPreAdGuideDetail.setText(detail);
            }
            // changeLiveAndGeneralAdMode has just made the award title visible, so it is hidden
            // again here and the detail button gets the default style.
            mSkipPreAdGuideAwardTitle.setVisibility(View.GONE);
            mSkipPreAdGuideDetail.setBackgroundResource(R.drawable.player_overlay_ad_button_bg);
            mSkipPreAdGuideDetail.setTextColor(Color.WHITE);
        }
        if (mSkipPreAdGuideBg != null) {
            // An empty background URL leaves whatever image the view already had.
            if (!StringUtils2.isEmpty(bgUrl)) {
                mSkipPreAdGuideBg.setImageURI(bgUrl);
                // Clearing the listener means taps on the background do nothing.
                mSkipPreAdGuideBg.setOnClickListener(null);
            }
        }
        if (mSkipPreAdGuideBack != null) {
            // The back button sends UI event code 1 to the ad host.
            mSkipPreAdGuideBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAdPresenter != null){
                        mAdPresenter.adUIEvent(1,null);
                    }
                }
            });
        }
        if (embeddedView != null && mEmbeddedLayout != null) {
            // Moving the view is skipped when it is already in this slot. Otherwise it is first
            // removed from its current parent, since addView rejects a child that still has a
            // parent.
            if (embeddedView.getParent() != mEmbeddedLayout) {
                if (embeddedView.getParent() != null) {
                    ((ViewGroup) embeddedView.getParent()).removeView(embeddedView);
                }
                mEmbeddedLayout.removeAllViews();
                mEmbeddedLayout.addView(embeddedView);
            }
        }
        if(mAdInvoker != null){
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            // When the player's ad config reports page mode 1, the embedded slot is hidden even
            // though the view was just added.
            if(adConfig != null && adConfig.getPageMode() == 1 && mEmbeddedLayout != null){
                mEmbeddedLayout.setVisibility(View.GONE);
            }
        }
        // The custom view is moved into the top-right slot under the same reparenting rule, but
        // only when the view type is 4.
        if (cupidViewModel != null && cupidViewModel.getCustomView() != null && mGuideTopRightCustomLayout != null &&
                cupidViewModel.getViewType() == 4) {
            View customView = cupidViewModel.getCustomView();
            if (customView.getParent() != mGuideTopRightCustomLayout) {
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                mGuideTopRightCustomLayout.removeAllViews();
                mGuideTopRightCustomLayout.addView(customView);
            }
        }
        // Elder mode switches the back button to a different drawable and 37dp square; otherwise
        // it uses 30dp.
        if (ElderModeChecker.isElderModeEnabled()) {
            mSkipPreAdGuideBack.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back_elder);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSkipPreAdGuideBack.getLayoutParams();
            params.height = PlayerTools.dpToPx(37);
            params.width = PlayerTools.dpToPx(37);
            mSkipPreAdGuideBack.setLayoutParams(params);
        } else {
            mSkipPreAdGuideBack.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSkipPreAdGuideBack.getLayoutParams();
            params.height = PlayerTools.dpToPx(30);
            params.width = PlayerTools.dpToPx(30);
            mSkipPreAdGuideBack.setLayoutParams(params);
        }
    }

    /**
     * Re-applies page-specific padding and visibility after the surface changes size.
     */
    public void onSurfaceChange(final int width, final int height) {
        adjustScreenUI();
    }

    /**
     * Does nothing until the host supplies page info and the guide has been inflated. The branch
     * is chosen first by the "key_channel_name" value ("secondTab" or "hotTab", then "other") and
     * then by "key_viewport". Pages "3" and "4" get a computed top padding, and the rest get fixed
     * padding.
     */
    private void adjustScreenUI() {
        if(mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null){
            return;
        }
        if (guideTopArea == null) {
            return;
        }
        HashMap<String, String> pageInfo = mAdPresenter.getPageInfoFormPortraitVideoByAd();
        // The player scale is truncated to an int before it is used in the padding arithmetic.
        int playerScale = (int) mAdPresenter.getPlayerScale();
        int topPadding = PlayerTools.dpToPx(12);

        if ("secondTab".equals(pageInfo.get("key_channel_name")) ||
                "hotTab".equals(pageInfo.get("key_channel_name"))) {
            if ("3".equals(pageInfo.get("key_viewport")) ||
                    "4".equals(pageInfo.get("key_viewport"))) {
                // Padding changes only when "key_top_padding" is present. The value is parsed as a
                // float and truncated, so "40.7" counts as 40. For example, with a 12dp of 36px,
                // scale 0, status bar 72 and padding 40, we get 36+0-72-40 = -76 < 0, so the top
                // padding becomes 72+40-0 = 112. A non-numeric value throws inside the try and
                // leaves the padding unchanged.
                if (pageInfo.get("key_top_padding") != null && guideTopArea != null) {
                    try {
                        // keep the top area below the status bar plus the page's own top padding
                        if (PlayerTools.dpToPx(12) + playerScale - PlayerTools.getStatusBarHeight(mContext)
                                - Float.valueOf(pageInfo.get("key_top_padding")).intValue() < 0) {
                            topPadding = PlayerTools.getStatusBarHeight(mContext) +
                                    Float.valueOf(pageInfo.get("key_top_padding")).intValue() - playerScale;
                        } else {
                            topPadding = PlayerTools.dpToPx(12);
                        }
                        guideTopArea.setPadding(PlayerTools.dpToPx(10), topPadding, PlayerTools.dpToPx(10), 0);
                    } catch (Exception e) {
                    }
                    // The back button is hidden even when parsing failed, but only if
                    // "key_top_padding" was present.
                    if (mSkipPreAdGuideBack != null) {
                        mSkipPreAdGuideBack.setVisibility(View.GONE);
                    }
                }
            } else {
                // On other viewports of these channels the back button is shown and the top
                // padding is a fixed 20dp.
                if (mSkipPreAdGuideBack != null) {
                    mSkipPreAdGuideBack.setVisibility(View.VISIBLE);
                }
                if (guideTopArea != null) {
                    try {
                        guideTopArea.setPadding(PlayerTools.dpToPx(10), PlayerTools.dpToPx(20), PlayerTools.dpToPx(10), 0);
                    } catch (Exception e) {
                    }
                }
            }
            // For these two channels, the embedded and top-right slots are hidden whatever the
            // viewport.
            if (mEmbeddedLayout != null) {
                mEmbeddedLayout.setVisibility(View.GONE);
            }
            if (mGuideTopRightCustomLayout == null) {
                return;
            }
            mGuideTopRightCustomLayout.setVisibility(View.GONE);
        } else if ("other".equals(pageInfo.get("key_channel_name"))) {
            if ("3".equals(pageInfo.get("key_viewport")) ||
                    "4".equals(pageInfo.get("key_viewport"))) {
                // "key_top_padding" must be present, but unlike the tab branch its value is not
                // used. For example, 36 + 10 - 72 = -26 < 0 gives a top padding of 72 - 10 = 62;
                // otherwise it is 12dp.
                if (guideTopArea != null && pageInfo.get("key_top_padding") != null) {
                    try {
                        if (PlayerTools.dpToPx(12) + playerScale
                                - PlayerTools.getStatusBarHeight(mContext) < 0) {
                            topPadding = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                        } else {
                            topPadding = PlayerTools.dpToPx(12);
                        }
                        guideTopArea.setPadding(PlayerTools.dpToPx(10), topPadding, PlayerTools.dpToPx(10), 0);
                    } catch (Exception e) {
                    }
                }
                // Here the back button is hidden even when "key_top_padding" is absent.
                if (mSkipPreAdGuideBack != null) {
                    mSkipPreAdGuideBack.setVisibility(View.GONE);
                }
            } else {
                if (guideTopArea != null) {
                    try {
                        guideTopArea.setPadding(PlayerTools.dpToPx(10), PlayerTools.dpToPx(20), PlayerTools.dpToPx(10), 0);
                    } catch (Exception e) {
                    }
                }
            }
            if (mEmbeddedLayout != null) {
                mEmbeddedLayout.setVisibility(View.GONE);
            }
            if (mGuideTopRightCustomLayout == null) {
                return;
            }
            mGuideTopRightCustomLayout.setVisibility(View.GONE);
        } else if ("3".equals(pageInfo.get("key_viewport"))) {
            if (mSkipPreAdGuideBack != null) {
                mSkipPreAdGuideBack.setVisibility(View.VISIBLE);
            }
            if (guideTopArea != null) {
                if (mParentPreAdView != null && mParentPreAdView.mIsEnableImmersive) {
                    guideTopArea.setPadding(PADDING_LAND, mTopImmersive + PADDING_LAND,
                        PADDING_LAND, 0);
                } else {
                    guideTopArea.setPadding(PADDING_LAND, PADDING_LAND,
                        PADDING_LAND, 0);
                }
            }
        } else if ("4".equals(pageInfo.get("key_viewport"))) {
            if (guideTopArea != null) {
                try {
                    if (PlayerTools.dpToPx(12) + playerScale
                            - PlayerTools.getStatusBarHeight(mContext) < 0) {
                        topPadding = PlayerTools.getStatusBarHeight(mContext) - playerScale;
                    } else {
                        topPadding = PlayerTools.dpToPx(12);
                    }
                    guideTopArea.setPadding(PlayerTools.dpToPx(10), topPadding, PlayerTools.dpToPx(10), 0);
                } catch (Exception e) {
                }
            }
            if(mSkipPreAdGuideBack != null) {
                mSkipPreAdGuideBack.setVisibility(View.GONE);
            }

            if (mEmbeddedLayout != null) {
                mEmbeddedLayout.setVisibility(View.GONE);
            }
            if(mGuideTopRightCustomLayout == null) {
                return;
            }
            mGuideTopRightCustomLayout.setVisibility(View.GONE);
        } else {
            if (guideTopArea != null) {
                try {
                    // Fallback padding: the top is twice the side padding, so 20dp against 10dp.
                    guideTopArea.setPadding(PADDING_LAND, 2 * PADDING_LAND, PADDING_LAND, 0);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * The first value goes to the live views and the second to the general ones. Callers pass
     * VISIBLE/GONE pairs, so exactly one group shows.
     */
    private void changeLiveAndGeneralAdMode(int isStartNewStyle, int isNotStartNewStyle) {
        if (mLiveAdIconRel != null) {
            mLiveAdIconRel.setVisibility(isStartNewStyle);
        }
        if (mLiveAdTitle != null) {
            mLiveAdTitle.setVisibility(isStartNewStyle);
        }
        if (mSkipPreAdGuideIcon != null) {
            mSkipPreAdGuideIcon.setVisibility(isNotStartNewStyle);
        }
        if (mSkipPreAdGuideTitle != null) {
            mSkipPreAdGuideTitle.setVisibility(isNotStartNewStyle);
        }
        if (mSkipPreAdGuideDetail != null) {
            mSkipPreAdGuideDetail.setVisibility(isNotStartNewStyle);
        }
        if (mSkipPreAdGuideAwardTitle != null) {
            mSkipPreAdGuideAwardTitle.setVisibility(isNotStartNewStyle);
        }
        if (mSkipPreAdGuideDownloadButton != null) {
            mSkipPreAdGuideDownloadButton.setVisibility(isNotStartNewStyle);
        }
    }

    /**
     * The app icon URL is set as the view's tag before the view goes to the image loader. On error
     * nothing changes. On success the loaded bitmap feeds every image asset of the bundled
     * live_icon.json animation.
     */
    private void updateLiveIcon(PreAD preAD) {
        mLiveAdIcon.setTag(preAD.getAppIcon());
        ImageLoader.loadImage(mLiveAdIcon, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {

            }

            @Override
            public void onSuccessResponse(Bitmap b, String url) {
                mLiveAdIcon.setAnimation("live_icon.json");
                mLiveAdIcon.setRepeatCount(LottieDrawable.INFINITE);
                mLiveAdIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        // Each asset request processes the loaded bitmap and scales it, with
                        // filtering, to that asset's own width and height.
                        return Bitmap.createScaledBitmap(org.velreren.basecore.imageloader.BitmapUtils.processBitmap(b),
                                asset.getWidth(), asset.getHeight(), true);
                    }
                });
                // Replaces the icon container's params with a fixed 90x90dp box centered
                // horizontally, dropping any rules from the layout file.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = PlayerTools.dpToPx(90);
                params.height = PlayerTools.dpToPx(90);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mLiveAdIconRel.setLayoutParams(params);
                // Any running animation is stopped first. A flag of "1" then plays the animation
                // in an endless loop, and any other value, including null, holds frame 0 as a
                // still icon.
                mLiveAdIcon.cancelAnimation();
                String animationStatus = preAD.getLiveIconAnimation();
                if (TextUtils.equals(animationStatus, "1")) {//handle the Animation
                    mLiveAdIcon.playAnimation();
                } else {
                    mLiveAdIcon.setFrame(0);//static Icon
                }
            }
        });
    }

    /**
     * Dropped while no download view has been created.
     */
    void onDownloadCallback(AdAppDownloadBean downLoadBean) {
        if (mRollGuideDownloadView != null) {
            mRollGuideDownloadView.onDownloadCallback(downLoadBean);
        }
    }
    /**
     * Only the embedded slot is cleared; the other views and their listeners stay as they are for
     * the next show.
     */
    void onPreAdEnd() {
        resetGuideView();
    }

    /**
     * Full screen hides the switch-screen button and the top-right slot. adjustScreenUI runs
     * afterwards, so page rules that hide the slot win over this.
     */
    void changeVideoSize(boolean isFull) {
        if(mRollGuideDownloadView != null) {
            mRollGuideDownloadView.changeVideoSize(isFull);
        }
        if (mSkipPreAdGuideChangeScreen != null) {
            mSkipPreAdGuideChangeScreen.setVisibility(isFull ? View.GONE : View.VISIBLE);
        }
        if (mGuideTopRightCustomLayout != null) {
            mGuideTopRightCustomLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        }
        adjustScreenUI();
        adjustViewSize();
    }

    /**
     * Returns early without an ad or parent. Live ads wire only the Lottie icon and title; other
     * ads also choose between the download button and the detail button.
     */
    private void setPreAdGuideClickListener() {
        if (mCupidAd == null || mParentPreAdView == null) return;
        // True for live ads, despite its name.
        boolean isNotStartNewStyle = mCupidAd.getLive() == 1;
        if (isNotStartNewStyle) {
            mLiveAdIcon.setOnClickListener(mGuideNotButtonDetailClickListener);
            mLiveAdTitle.setOnClickListener(mGuideNotButtonDetailClickListener);
        } else {
            boolean isFullScreen = mParentPreAdView.isFullScreen();
            if (mParentPreAdView.showDownloadButtonView()) {
                // A new download view is built on every wired show, replacing the previous one,
                // and is seeded with the ad and the parent's current result.
                mRollGuideDownloadView = new RollDownloadView(mContext, mSkipPreAdGuideDownloadButton, mAdInvoker, mAdPresenter, mPlayerStatisticsTool, isFullScreen, mParentPreAdView);
                mRollGuideDownloadView.setAdEventProperty("ext_button");
                mRollGuideDownloadView.updateAdModel(mCupidAd);
                mRollGuideDownloadView.updateDownloadButton(mParentPreAdView.getCurrentFwResult());
                mSkipPreAdGuideDownloadButton.setInitTextContent(mCupidAd.getCreativeObject().getButtonTitle());
                mSkipPreAdGuideDownloadButton.setVisibility(View.VISIBLE);
                mSkipPreAdGuideDetail.setVisibility(View.GONE);
            } else {
                mSkipPreAdGuideDownloadButton.setVisibility(View.GONE);
                mSkipPreAdGuideDetail.setVisibility(View.VISIBLE);
            }
            // The detail button always gets the "ext_button" listener. The icon and title open the
            // ad directly only when a download button is shown, and otherwise go through the
            // parent as a graphic click.
            if (mParentPreAdView.showDownloadButtonView()) {
                mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                mSkipPreAdGuideIcon.setOnClickListener(mGuideViewIconAndAppNameClickListener);
                mSkipPreAdGuideTitle.setOnClickListener(mGuideViewIconAndAppNameClickListener);
            } else {
                mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                mSkipPreAdGuideIcon.setOnClickListener(mGuideNotButtonDetailClickListener);
                mSkipPreAdGuideTitle.setOnClickListener(mGuideNotButtonDetailClickListener);
            }
            // Matches the rule in changeVideoSize, so the state is right even before any size
            // change arrives.
            mSkipPreAdGuideChangeScreen.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            mGuideTopRightCustomLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
        // The skip button reuses the parent's close listener and is wired for both live and
        // general ads.
        mGuideSkipButton.setOnClickListener(mParentPreAdView.closeAdListener);
        // The switch-screen button sends UI event code 8 to the ad host.
        mSkipPreAdGuideChangeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdPresenter != null){
                    mAdPresenter.adUIEvent(8,null);
                }

            }
        });
    }
}
