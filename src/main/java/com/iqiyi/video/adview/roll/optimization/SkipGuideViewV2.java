/*
 * Builds and drives the guide panel shown over a skippable pre-roll ad. The panel holds the app
 * icon, title and detail or download button, a back button, a switch-to-landscape button, an
 * embedded component area and a top-right custom slot; live ads (getLive() == 1) swap the icon and
 * title for a Lottie live icon and live title. initSkipPreAdGuideView inflates the layout into the
 * anchor once and caches the child views in fields. On each hidden-to-visible transition,
 * showOrHideGuide fills them from mCupidAd and wires clicks, so updateAdModel must run first or
 * both steps return early. adjustScreenUI and adjustViewSize recompute top padding and widget
 * sizes from the presenter's page info and screen mode, and run again on show, hide, size and
 * surface changes.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.ValueAnimator;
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
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

import app.elder.ElderModeChecker;

/**
 * 跳转广告落地页UI
 */
public class SkipGuideViewV2 {

    /**
     * Horizontal padding of the top area in full-screen layouts, also used as its top padding
     * there; the fallback full-screen branch doubles it for the top.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);//横屏左右边距
    private Context mContext;
    private SkipRollView mParentPreAdView;
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private IPlayerStatisticsTool mPlayerStatisticsTool;

    private RelativeLayout mSkipGuideBottomLayout;
    private RelativeLayout mEmbeddedLayout;

    private CupidAD<PreAD> mCupidAd;

    private RelativeLayout mSkipAblePreAdGuideLy;
    private ViewGroup mSkipAblePreAdGuideAnchor;
    private TextView mSkipPreAdGuideTime;
    private AdDraweView mSkipPreAdGuideIcon;
    private TextView mSkipPreAdGuideTitle;
    private TextView mSkipPreAdGuideDetail;// 下载文字
    private AdDraweView mSkipPreAdGuideBg;
    private DownloadButtonView mSkipPreAdGuideDownloadButton;// 下载按钮
    private View mSkipPreAdGuideDetailLy;
    private TextView mSkipPreAdGuideAwardTitle;
    /**
     * Status bar height, read in the constructor, so the -1 start value is never used; added to
     * the top padding when the parent view runs immersive.
     */
    private int mTopImmersive = -1;
    private TextView mSkipPreAdGuideBack;// 竖版返回键
    private TextView mSkipPreAdGuideChangeScreen;// 横屏按钮
    /**
     * Created anew by setPreAdGuideClickListener only when the parent reports a download button;
     * otherwise it keeps any earlier instance or stays null, so every caller checks it for null.
     */
    private RollViewDownloadV2 mRollGuideDownloadView;// 自定义下载
    // 顶部区域
    private RelativeLayout guideTopArea;
    // 顶部右边自定义区域
    private LinearLayout mGuideTopRightCustomLayout;
    // 详情点击,底部区域跳过广告
    private TextView mGuideSkipButton;

    private RelativeLayout mLiveAdIconRel;
    private LottieAnimationView mLiveAdIcon;
    private TextView mLiveAdIconCorner;
    private TextView mLiveAdTitle;

    /**
     * Only stores collaborators and reads the status bar height; no view is built until
     * initSkipPreAdGuideView inflates into the anchor.
     */
    public SkipGuideViewV2(SkipRollView preAdView, PlayerControl adInvoker, CupidAdHost adPresenter, IPlayerStatisticsTool playerStatisticsTool, Context context, ViewGroup anchor) {
        mParentPreAdView = preAdView;
        mAdInvoker = adInvoker;
        mAdPresenter = adPresenter;
        mPlayerStatisticsTool = playerStatisticsTool;
        mContext = context;
        mSkipAblePreAdGuideAnchor = anchor;

        mTopImmersive = PlayerTools.getStatusBarHeight(context);
    }

    /**
     * Sets guideTopArea's padding and the back button, embedded layout and top-right slot
     * visibility from the page-info map (key_channel_name, key_viewport, key_top_padding) and the
     * parent's screen mode; does nothing when there is no presenter or page info, or before the
     * views are inflated.
     */
    private void adjustScreenUI() {
        if (mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null)
            return;

        if (guideTopArea == null)
            return;

        HashMap<String, String> result = mAdPresenter.getPageInfoFormPortraitVideoByAd();
        // Player scale truncated to int and used in the same sums as the status bar height, as the
        // height the top padding is measured against.
        int activityOrVideoViewHeight = (int) mAdPresenter.getPlayerScale();

        //全屏情况
        if (AdHelper.isFullScreenMode(mParentPreAdView.mPlayScreenMode)) {
            //信息流频道
            if ("secondTab".equals(result.get("key_channel_name")) || "hotTab".equals(result.get("key_channel_name"))) {
                // Feed channels with viewport 3 or 4: the top padding grows, when needed, so the
                // top area clears the status bar plus the page's own top padding.
                if ("3".equals(result.get("key_viewport")) || "4".equals(result.get("key_viewport"))) {
                    if (guideTopArea != null && result.get("key_top_padding") != null) {
                        try {

                            //如果底部空白新计算的padding后小于状态栏高度，这设置为状态栏高度（沉浸式）
                            int defaultTopPadding = PlayerTools.dpToPx(12);
                            // Example with dpToPx(12) = 36, height 20, status bar 72 and
                            // key_top_padding "30": 36 + 20 - 72 - 30 = -46 is negative, so
                            // padding = 72 + 30 - 20 = 82; with a non-negative difference it stays
                            // 36. A non-numeric key_top_padding makes Float.valueOf throw, the
                            // catch swallows it and the padding is left as it was.
                            int diffHeight = (PlayerTools.dpToPx(12) + activityOrVideoViewHeight) - PlayerTools.getStatusBarHeight(mContext) - Float.valueOf(result.get("key_top_padding")).intValue();
                            if (diffHeight < 0) {
                                defaultTopPadding = PlayerTools.getStatusBarHeight(mContext) + Float.valueOf(result.get("key_top_padding")).intValue() - activityOrVideoViewHeight;
                            }

                            guideTopArea.setPadding(PlayerTools.dpToPx(10), defaultTopPadding, PlayerTools.dpToPx(10), 0);
                        } catch (Exception e) {
                        }
                    }

                    if (mSkipPreAdGuideBack != null) {
                        mSkipPreAdGuideBack.setVisibility(View.GONE);
                    }
                } else {
                    // Other viewports in feed channels show the back button and use a fixed 20dp
                    // top padding.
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

                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
                if (mGuideTopRightCustomLayout == null) {
                    return;
                }
                mGuideTopRightCustomLayout.setVisibility(View.GONE);
            } else if ("other".equals(result.get("key_channel_name"))) {
                // Same formula as the feed channels but without key_top_padding in the sum, though
                // that key must still be present: with 36, height 20 and status bar 72, 56 - 72 =
                // -16 gives padding 72 - 20 = 52.
                if ("3".equals(result.get("key_viewport")) || "4".equals(result.get("key_viewport"))) {
                    if (guideTopArea != null && result.get("key_top_padding") != null) {
                        try {
                            int topOffset = PlayerTools.dpToPx(12);
                            int defaultTopPadding = topOffset;
                            topOffset += activityOrVideoViewHeight;
                            int diffHeight = topOffset - PlayerTools.getStatusBarHeight(mContext);
                            if (diffHeight < 0) {
                                defaultTopPadding = PlayerTools.getStatusBarHeight(mContext) - activityOrVideoViewHeight;
                            }
                            guideTopArea.setPadding(PlayerTools.dpToPx(10), defaultTopPadding, PlayerTools.dpToPx(10), 0);
                        } catch (Exception e) {
                        }
                    }
                    if (mSkipPreAdGuideBack != null) {
                        mSkipPreAdGuideBack.setVisibility(View.GONE);
                    }
                } else {
                    // Back button visibility is not changed on this path, so it keeps whatever an
                    // earlier pass set.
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
            } else if ("3".equals(result.get("key_viewport"))) {

                // Any other channel with viewport 3: back button shown, embedded layout and
                // top-right slot left untouched, top padding from the immersive flag.
                if (mSkipPreAdGuideBack != null) {
                    mSkipPreAdGuideBack.setVisibility(View.VISIBLE);
                }

                if (guideTopArea == null) {
                    return;
                }

                // 全面屏下上边留白另外考虑
                if ((mParentPreAdView != null && mParentPreAdView.mIsEnableImmersive)) {
                    guideTopArea.setPadding(PADDING_LAND, mTopImmersive + PADDING_LAND, PADDING_LAND, 0);
                } else {
                    guideTopArea.setPadding(PADDING_LAND, PADDING_LAND, PADDING_LAND, 0);
                }

            } else if ("4".equals(result.get("key_viewport"))) {

                //如果底部空白新计算的padding后小于状态栏高度，这设置为状态栏高度（沉浸式）
                if (guideTopArea != null) {
                    try {
                        // Viewport 4 outside the named channels uses the same status-bar check as
                        // the "other" channel, e.g. 36 + 20 - 72 < 0 gives 72 - 20 = 52.
                        int defaultTopPadding = PlayerTools.dpToPx(12);
                        int diffHeight = (PlayerTools.dpToPx(12) + activityOrVideoViewHeight) - PlayerTools.getStatusBarHeight(mContext);
                        if (diffHeight < 0) {
                            defaultTopPadding = PlayerTools.getStatusBarHeight(mContext) - activityOrVideoViewHeight;
                        }
                        guideTopArea.setPadding(PlayerTools.dpToPx(10), defaultTopPadding, PlayerTools.dpToPx(10), 0);
                    } catch (Exception e) {
                    }
                }

                if (mSkipPreAdGuideBack != null) {
                    mSkipPreAdGuideBack.setVisibility(View.GONE);
                }

                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
                if (mGuideTopRightCustomLayout == null) {
                    return;
                }
                mGuideTopRightCustomLayout.setVisibility(View.GONE);
            } else {
                if (guideTopArea == null) {
                    return;
                }

                try {
                    // Full-screen fallback: top padding is twice PADDING_LAND, e.g. 20dp against
                    // 10dp on the sides.
                    guideTopArea.setPadding(PADDING_LAND, PADDING_LAND * 2, PADDING_LAND, 0);
                } catch (Exception e) {
                }
            }
        } else {//非全屏情况
            // 全面屏下上边留白另外考虑
            if (mParentPreAdView.mIsEnableImmersive && !mParentPreAdView.mIsFullScreen) {
                guideTopArea.setPadding(AbsRollView.PADDING_PORTRAIT, mTopImmersive + AbsRollView.PADDING_PORTRAIT,
                        AbsRollView.PADDING_PORTRAIT, 0);
            } else if (mParentPreAdView.mIsCutout && mParentPreAdView.mIsFullScreen) {
                guideTopArea
                        .setPadding(mTopImmersive + PADDING_LAND, PADDING_LAND, mTopImmersive + PADDING_LAND, 0);
            } else {
                if (mParentPreAdView.mIsFullScreen) {
                    guideTopArea.setPadding(PADDING_LAND, PADDING_LAND, PADDING_LAND, 0);
                } else {
                    guideTopArea.setPadding(AbsRollView.PADDING_PORTRAIT, AbsRollView.PADDING_PORTRAIT, AbsRollView.PADDING_PORTRAIT, 0);
                }
            }
        }
    }

    /**
     * 调整落地页控件尺寸
     */
    private void adjustViewSize() {
        // Two fixed size sets: compact (50dp icon, 74dp-wide buttons, 13-14dp text) for portrait
        // or non-full-screen, large (66dp icon, 309dp-wide buttons, 16-19dp text) for full-screen
        // landscape. The casts expect these widgets to sit in RelativeLayout parents in the
        // inflated layout.
        if (mParentPreAdView == null)
            return;

        // mAdPresenter is used without a null check, unlike in adjustScreenUI.
        if (!mAdPresenter.isFullScreen() || mParentPreAdView.isVerticalPlayerMode()) { // 竖屏或者非全屏

            if (mSkipPreAdGuideIcon != null) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideIcon.getLayoutParams();
                imageParams.height = PlayerTools.dpToPx(50);
                imageParams.width = PlayerTools.dpToPx(50);
                mSkipPreAdGuideIcon.setLayoutParams(imageParams);
            }

            if (mSkipPreAdGuideTitle != null) {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideTitle.getLayoutParams();
                titleParams.topMargin = PlayerTools.dpToPx(7);
                mSkipPreAdGuideTitle.setLayoutParams(titleParams);
                mSkipPreAdGuideTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            if (mSkipPreAdGuideDetail != null) {
                RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDetail.getLayoutParams();
                stateParams.height = PlayerTools.dpToPx(24);
                stateParams.width = PlayerTools.dpToPx(74);
                stateParams.topMargin = PlayerTools.dpToPx(13);
                mSkipPreAdGuideDetail.setLayoutParams(stateParams);
                mSkipPreAdGuideDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }

            if (mSkipPreAdGuideDownloadButton != null) {
                // Background is reset before resizing so it is redrawn for the new button size.
                mSkipPreAdGuideDownloadButton.resetBg();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdGuideDownloadButton.getLayoutParams();
                lp.height = PlayerTools.dpToPx(30);
                lp.width = PlayerTools.dpToPx(74);
                lp.topMargin = PlayerTools.dpToPx(13);
                mSkipPreAdGuideDownloadButton.setLayoutParams(lp);
                mSkipPreAdGuideDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            }
        } else {
            if (mSkipPreAdGuideIcon != null) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideIcon.getLayoutParams();
                imageParams.height = PlayerTools.dpToPx(66);
                imageParams.width = PlayerTools.dpToPx(66);
                mSkipPreAdGuideIcon.setLayoutParams(imageParams);
            }

            if (mSkipPreAdGuideTitle != null) {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideTitle.getLayoutParams();
                titleParams.topMargin = PlayerTools.dpToPx(11);
                mSkipPreAdGuideTitle.setLayoutParams(titleParams);
                mSkipPreAdGuideTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            }

            if (mSkipPreAdGuideDetail != null) {
                RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) mSkipPreAdGuideDetail.getLayoutParams();
                stateParams.height = PlayerTools.dpToPx(36);
                stateParams.width = PlayerTools.dpToPx(309);
                stateParams.topMargin = PlayerTools.dpToPx(20);
                mSkipPreAdGuideDetail.setLayoutParams(stateParams);
                mSkipPreAdGuideDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            if (mSkipPreAdGuideDownloadButton != null) {
                mSkipPreAdGuideDownloadButton.resetBg();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdGuideDownloadButton.getLayoutParams();
                lp.height = PlayerTools.dpToPx(36);
                lp.width = PlayerTools.dpToPx(309);
                lp.topMargin = PlayerTools.dpToPx(20);
                mSkipPreAdGuideDownloadButton.setLayoutParams(lp);
                mSkipPreAdGuideDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
        }

        // One layout pass after all LayoutParams edits instead of one per widget.
        if (mSkipAblePreAdGuideLy != null) {
            mSkipAblePreAdGuideLy.requestLayout();
        }
    }

    /**
     * Takes a View visibility constant for the live group (icon container, live title) and one for
     * the regular group (icon, title, detail, award title, download button); callers pass
     * VISIBLE/GONE in opposite pairs. For regular ads setPreAdGuideClickListener later overrides
     * the detail and download button visibility.
     */
    private void changeLiveAndGeneralAdMode(int liveMode, int otherMode) {
        if (mLiveAdIconRel != null) {
            mLiveAdIconRel.setVisibility(liveMode);
        }
        if (mLiveAdTitle != null) {
            mLiveAdTitle.setVisibility(liveMode);
        }

        if (mSkipPreAdGuideIcon != null) {
            mSkipPreAdGuideIcon.setVisibility(otherMode);
        }
        if (mSkipPreAdGuideTitle != null) {
            mSkipPreAdGuideTitle.setVisibility(otherMode);
        }
        if (mSkipPreAdGuideDetail != null) {
            mSkipPreAdGuideDetail.setVisibility(otherMode);
        }
        if (mSkipPreAdGuideAwardTitle != null) {
            mSkipPreAdGuideAwardTitle.setVisibility(otherMode);
        }
        if (mSkipPreAdGuideDownloadButton != null) {
            mSkipPreAdGuideDownloadButton.setVisibility(otherMode);
        }
    }

    /**
     * Forwards the size change to the download helper and hides the landscape button and top-right
     * slot in full screen; adjustScreenUI runs afterwards, so its full-screen branches can hide
     * the slot again.
     */
    void changeVideoSize(boolean isFullScreen) {
        if (mRollGuideDownloadView != null) {
            mRollGuideDownloadView.changeVideoSize(isFullScreen);
        }
        if (mSkipPreAdGuideChangeScreen != null) {
            mSkipPreAdGuideChangeScreen.setVisibility(isFullScreen?View.GONE : View.VISIBLE);
        }
        if (mGuideTopRightCustomLayout != null) {
            mGuideTopRightCustomLayout.setVisibility(isFullScreen? View.GONE : View.VISIBLE);
        }

        adjustScreenUI();
        adjustViewSize();
    }

    /**
     * 初始化落地页view，只会执行一次
     */
    public void initSkipPreAdGuideView() {
        // The null check on the root layout makes inflation happen once. With a root given,
        // inflate attaches the layout to the anchor and returns the anchor, so every findViewById
        // below searches inside it.
        if (mSkipAblePreAdGuideLy == null) {
            View skipGuideView;
            skipGuideView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_skip_pre_guid_show_view,
                    mSkipAblePreAdGuideAnchor);

            mSkipAblePreAdGuideLy = skipGuideView.findViewById(R.id.guid_ly);
            mSkipGuideBottomLayout = skipGuideView
                    .findViewById(R.id.guide_bottom_layout);
            mEmbeddedLayout = skipGuideView
                    .findViewById(R.id.guide_embedded_view);
            mSkipPreAdGuideTime = skipGuideView.findViewById(R.id.guide_skip_time);
            mSkipPreAdGuideIcon = skipGuideView.findViewById(R.id.guid_icon);
            mSkipPreAdGuideTitle = skipGuideView.findViewById(R.id.ad_title);
            mSkipPreAdGuideAwardTitle = skipGuideView.findViewById(R.id.award_ad_guide_title);
            mSkipPreAdGuideDetail = skipGuideView.findViewById(R.id.ad_detail);
            mSkipPreAdGuideBg = skipGuideView.findViewById(R.id.guide_bg_view);
            mSkipPreAdGuideDetailLy = skipGuideView.findViewById(R.id.guide_detail);
            mSkipPreAdGuideDownloadButton = skipGuideView.findViewById(R.id.guide_download_button_view);

            mSkipPreAdGuideBack = skipGuideView.findViewById(R.id.guide_ads_back_pre_ad);
            guideTopArea = skipGuideView.findViewById(R.id.guide_top_area);
            mSkipPreAdGuideChangeScreen = skipGuideView.findViewById(R.id.switch_screen_to_land_btn);
            mGuideTopRightCustomLayout = skipGuideView.findViewById(R.id.top_right_custom_layout);

            mGuideSkipButton = skipGuideView.findViewById(R.id.guide_bottom_skip_button);

            mLiveAdIconRel = skipGuideView.findViewById(R.id.live_ad_icon_layout);
            mLiveAdIcon = skipGuideView.findViewById(R.id.live_ad_icon_lottie);
            mLiveAdIconCorner = skipGuideView.findViewById(R.id.live_ad_icon_corner);
            mLiveAdTitle = skipGuideView.findViewById(R.id.live_ad_title);
        }
    }

    void onDownloadCallback(AdAppDownloadBean bean) {
        if (mRollGuideDownloadView != null) {
            mRollGuideDownloadView.onDownloadCallback(bean);
        }
    }

    /**
     * Empties the embedded layout so the embedded view is detached when the ad ends.
     */
    void onPreAdEnd() {
        resetGuideView();
    }

    /**
     * Width and height are not used; only the padding pass is repeated.
     */
    public void onSurfaceChange(final int width, int height) {
        adjustScreenUI();
    }

    /**
     * 显示或者隐藏广告简要信息
     *
     * @param show 是否显示广告简要信息
     */
    void showOrHideGuide(boolean show) {
        // Inflates on demand, so this works even if initSkipPreAdGuideView was never called.
        initSkipPreAdGuideView();// 初始化view，预防view没有初始化的情况

        // Content refresh and listener wiring happen only when the panel goes from not visible to
        // visible; calling show again while visible skips them and only repeats adjustScreenUI.
        if (show && mSkipAblePreAdGuideLy != null && mSkipAblePreAdGuideLy.getVisibility() != View.VISIBLE) {
            showPreAdGuideUI();
            setPreAdGuideClickListener();
            mSkipAblePreAdGuideLy.setVisibility(View.VISIBLE);
            // The anchor is made visible on show, but the hide branch hides only the inner layout
            // and leaves the anchor as it is.
            mSkipAblePreAdGuideAnchor.setVisibility(View.VISIBLE);
            if (mParentPreAdView != null) {
                mParentPreAdView.onSkipRollGuideViewShow();
            }
            adjustViewSize();
        } else if (!show) {
            if (mSkipAblePreAdGuideLy != null && mSkipAblePreAdGuideLy.getVisibility() == View.VISIBLE) {
                mSkipAblePreAdGuideLy.setVisibility(View.GONE);
            }
            adjustViewSize();
        }

        adjustScreenUI();
    }

    /**
     * Detail or download-style button click, reported with type "ext_button" and code 12.
     */
    private View.OnClickListener mGuideDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mParentPreAdView != null) {
                mParentPreAdView.handleClickDetails("ext_button", 12);
            }
        }
    };

    /**
     * Click on the graphic parts (icon, title, live icon) when no download button is shown,
     * reported as "ext_graphic" with code 13.
     */
    private View.OnClickListener mGuideNotButtonDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mParentPreAdView != null) {
                mParentPreAdView.handleClickDetails("ext_graphic", 13);
            }
        }
    };

    /**
     * Icon and app-name click when a download button is shown: award-style ads go to the parent's
     * award handler; other ads report the click type and send a click event built from the ad and
     * player info.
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
                PlayerCupidAdParams adParams = AdEventParams.buildAdParams(mCupidAd, mAdInvoker.getPlayerInfo(), true, !mParentPreAdView.isCloudGameButton());
                if (adParams.mEnableWebviewForDownloadTypeAd
                        && adParams.mEnableDownloadForDownloadTypeAd) {
                    // When the ad allows both a web page and a download, a download helper state
                    // of 2 turns the web page off, so the click is handled only as a download.
                    if (mRollGuideDownloadView != null && mRollGuideDownloadView.getCurrentFwDownloadState() == 2) {
                        adParams.mEnableWebviewForDownloadTypeAd = false;
                    }
                }
                CupidClickEvent.onAdClicked(mContext, adParams, mAdInvoker);
            }
        }
    };

    /**
     * Removes the embedded view so it can later be attached elsewhere.
     */
    private void resetGuideView() {
        if (mEmbeddedLayout != null) {
            mEmbeddedLayout.removeAllViews();
        }
    }

    /**
     * 显示跳转页UI
     */
    private void showPreAdGuideUI() {
        // Needs the ad model from updateAdModel; without it nothing is filled.
        if (mCupidAd == null)
            return;

        String adIcon = mCupidAd.getCreativeObject().getAppIcon();
        String bgurl = mCupidAd.getCreativeObject().getBackground();
        String buttonText = mParentPreAdView.getDetailButtonText();
        String appName = mCupidAd.getCreativeObject().getAppName();
        View motiveView = mParentPreAdView.getEmbeddedView();
        CupidViewModel cupidViewModel = mParentPreAdView.getCupidViewModel();
        // Live mode shows the Lottie live icon, the background button title as live title, and the
        // live icon text as a corner badge that is hidden when empty.
        boolean isLive = mCupidAd.getLive() == 1;
        String liveIcon = mCupidAd.getCreativeObject().getLiveIcon();

        String buttonMask = mCupidAd.getCreativeObject().getBackgroundButtonTitle(); // 直播广告业务

        //切换屏幕按钮背景，竖版视频与横版视频图标不同
        mSkipPreAdGuideChangeScreen.setBackgroundResource(mParentPreAdView.isVerticalVideoResource()
                ? R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal : R.drawable.qiyi_sdk_play_ads_to_landscape);

        //兼容直播与普通模式，直播展示直播ICON,普通展示应用ICON
        if (isLive) {
            updateLiveIcon(mCupidAd.getCreativeObject());
            if (mLiveAdTitle != null) {
                mLiveAdTitle.setText(buttonMask);
            }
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
                mSkipPreAdGuideIcon.setImageURI(adIcon, new AdImageConfig.Builder().cornersRadius(10).build());
            }
            if (mSkipPreAdGuideTitle != null) {
                mSkipPreAdGuideTitle.setText(appName);
            }
            if (mSkipPreAdGuideDetail != null) {
                mSkipPreAdGuideDetail.setText(buttonText);
            }

            // Award title is hidden for regular ads although changeLiveAndGeneralAdMode just made
            // it visible.
            mSkipPreAdGuideAwardTitle.setVisibility(View.GONE);
            mSkipPreAdGuideDetail.setBackgroundResource(R.drawable.player_overlay_ad_button_bg);
            mSkipPreAdGuideDetail.setTextColor(Color.WHITE);
        }

        //背景
        if (mSkipPreAdGuideBg != null && !StringUtils2.isEmpty(bgurl)) {
            mSkipPreAdGuideBg.setImageURI(bgurl);
            mSkipPreAdGuideBg.setOnClickListener(null);
        }

        //返回键
        if (mSkipPreAdGuideBack != null) {
            // Back press is forwarded to the presenter as UI event 1.
            mSkipPreAdGuideBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdPresenter != null)
                        mAdPresenter.adUIEvent(1, null);
                }
            });
        }

        //显示应用或行为组件
        if (motiveView != null && mEmbeddedLayout != null) {
            // A view cannot be added while it still has another parent, so it is removed from that
            // parent first. A view already in this layout is left as it is.
            if (motiveView.getParent() != mEmbeddedLayout) {
                if (motiveView.getParent() != null) {
                    ((ViewGroup) motiveView.getParent()).removeView(motiveView);// 清除以前的
                }
                // Clearing first keeps the embedded layout holding only this one view.
                mEmbeddedLayout.removeAllViews();
                mEmbeddedLayout.addView(motiveView);
            }
        }

        //pageMode为1时不显示行为组件
        if (mAdInvoker != null) {
            // Page mode 1 hides the embedded layout; nothing in this method shows it again for
            // other modes.
            QYPlayerADConfig mAdConfig2 = mAdInvoker.getAdConfig2();
            if (mAdConfig2 != null && mAdConfig2.getPageMode() == 1) {
                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
            }
        }

        // 顶部右边自定义布局
        if (cupidViewModel != null && cupidViewModel.getSmallWindowImageView() != null && mGuideTopRightCustomLayout != null
                && cupidViewModel.getButtonType() == 4) {
            // For button type 4 the view model's small-window view is moved into the top-right
            // slot, detached from any earlier parent as with the embedded view.
            View smallWindowView = cupidViewModel.getSmallWindowImageView();
            if (smallWindowView.getParent() != mGuideTopRightCustomLayout) {
                if (smallWindowView.getParent() != null) {
                    ((ViewGroup) smallWindowView.getParent()).removeView(smallWindowView);// 清除以前的
                }
                mGuideTopRightCustomLayout.removeAllViews();
                mGuideTopRightCustomLayout.addView(smallWindowView);
            }
        }

        // Elder mode uses its own back icon at 68dp instead of 60dp.
        if (ElderModeChecker.isElderModeEnabled()) {
            mSkipPreAdGuideBack.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back_elder);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdGuideBack.getLayoutParams();
            lp.height = PlayerTools.dpToPx(68);
            lp.width = PlayerTools.dpToPx(68);
            mSkipPreAdGuideBack.setLayoutParams(lp);
        } else {
            mSkipPreAdGuideBack.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdGuideBack.getLayoutParams();
            lp.height = PlayerTools.dpToPx(60);
            lp.width = PlayerTools.dpToPx(60);
            mSkipPreAdGuideBack.setLayoutParams(lp);
        }
    }

    /**
     * Shows the remaining skip countdown as a plain integer string.
     */
    void updateSkipAbleTime(int time) {
        if (mSkipPreAdGuideTime != null) {
            mSkipPreAdGuideTime.setText(time + "");
        }
    }

    /**
     * Only stores the ad; the panel shows it on the next hidden-to-visible transition.
     */
    void updateAdModel(CupidAD<PreAD> ad) {
        mCupidAd = ad;
    }

    /**
     * Wires clicks for the current ad; both null checks return before the skip and landscape
     * buttons get their listeners.
     */
    private void setPreAdGuideClickListener() {
        if (mCupidAd == null) {
            return;
        }

        if(mParentPreAdView == null){
            return;
        }

        // Live ads route both the live icon and live title to the graphic click listener; download
        // setup and landscape button visibility are skipped.
        boolean isLive = mCupidAd.getLive() == 1;
        if (isLive) {
            mLiveAdIcon.setOnClickListener(mGuideNotButtonDetailClickListener);
            mLiveAdTitle.setOnClickListener(mGuideNotButtonDetailClickListener);
        } else {
            boolean isFull = mAdPresenter.isFullScreen();
            boolean isShowDownloadButton = mParentPreAdView.showDownloadButtonView();
            if (isShowDownloadButton) {
                // A new download helper is built on every show, seeded with the ad, the parent's
                // current result and the button title, and the plain detail text is hidden in
                // favour of the button.
                mRollGuideDownloadView = new RollViewDownloadV2(mContext, mSkipPreAdGuideDownloadButton, mAdInvoker,
                        mAdPresenter, mPlayerStatisticsTool, isFull, mParentPreAdView);
                mRollGuideDownloadView.setAdEventProperty("ext_button");
                mRollGuideDownloadView.updateAdModel(mCupidAd);
                mRollGuideDownloadView.updateDownloadButton(mParentPreAdView.getCurrentFwResult());// 更新初始下载状态
                mSkipPreAdGuideDownloadButton.setInitTextContent(mCupidAd.getCreativeObject().getButtonTitle());
                mSkipPreAdGuideDownloadButton.setVisibility(View.VISIBLE);
                mSkipPreAdGuideDetail.setVisibility(View.GONE);
            } else {
                mSkipPreAdGuideDownloadButton.setVisibility(View.GONE);
                mSkipPreAdGuideDetail.setVisibility(View.VISIBLE);
            }
            // The detail text always uses the button listener; only icon and title switch between
            // the download-aware listener and the plain graphic listener.
            if (mParentPreAdView.showDownloadButtonView()) {
                mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                mSkipPreAdGuideIcon.setOnClickListener(mGuideViewIconAndAppNameClickListener);
                mSkipPreAdGuideTitle.setOnClickListener(mGuideViewIconAndAppNameClickListener);
            } else {
                mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                mSkipPreAdGuideIcon.setOnClickListener(mGuideNotButtonDetailClickListener);
                mSkipPreAdGuideTitle.setOnClickListener(mGuideNotButtonDetailClickListener);
            }
            mSkipPreAdGuideChangeScreen.setVisibility(isFull ? View.GONE : View.VISIBLE);
            mGuideTopRightCustomLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        }

        // For both live and regular ads the bottom skip button uses the parent's close listener
        // and the landscape button sends UI event 8.
        mGuideSkipButton.setOnClickListener(mParentPreAdView.closeAdListener);
        mSkipPreAdGuideChangeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdPresenter != null)
                    mAdPresenter.adUIEvent(8, null);
            }
        });
    }

    /**
     * The icon URL is set as the view's tag; loadImage gets only the view and a listener, so the
     * tag is how the URL reaches it.
     */
    private void updateLiveIcon(PreAD creativeObject) {
        mLiveAdIcon.setTag(creativeObject.getAppIcon());
        ImageLoader.loadImage(mLiveAdIcon, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String str) {
                // On success the bundled live_icon.json animation loops forever, and every image
                // asset in it is replaced by the downloaded bitmap scaled to that asset's size.
                mLiveAdIcon.setAnimation("live_icon.json");
                mLiveAdIcon.setRepeatCount(ValueAnimator.INFINITE);
                mLiveAdIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return Bitmap.createScaledBitmap(BitmapUtils.prepareBitmap(bitmap), asset.getWidth(), asset.getHeight(), true);
                    }
                });
                // The icon container is resized to 90dp and centred horizontally.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = PlayerTools.dpToPx(90);
                layoutParams.height = PlayerTools.dpToPx(90);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mLiveAdIconRel.setLayoutParams(layoutParams);
                // Any running animation is stopped first; a live icon animation flag of "1" plays
                // it, otherwise frame 0 is shown as a still image.
                mLiveAdIcon.cancelAnimation();
                if (TextUtils.equals(creativeObject.getLiveIconAnimation(), "1")) {
                    mLiveAdIcon.playAnimation();
                } else {
                    mLiveAdIcon.setFrame(0);
                }
            }

            // On failure nothing is set, so the Lottie view keeps its earlier content.
            @Override
            public void onErrorResponse(int i) {

            }
        });
    }
}
