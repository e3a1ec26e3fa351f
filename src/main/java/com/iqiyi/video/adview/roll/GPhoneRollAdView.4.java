package com.iqiyi.video.adview.roll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import cupid.adstate.AdHelper;
import app.cutout.CutoutCompat;
import app.elder.ElderModeChecker;
import app.log4.PlayerLog;
import subject.AdSubject;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;

/**
 * Builds and wires the views of a roll ad shown inside the player, covering normal, mini and
 * extra-view layouts.
 */
public class GPhoneRollAdView implements IRollAdView {
    private final View mPreAdViewContainer;
    private View mAllAdContainer;

    private final Context mContext;

    private PlayerControl mAdInvoker;
    private CupidAdHost mQYAdPresenter;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private boolean mIsFullScreen;

    private Animation foldAnimation;
    private Animation expandAnimation;
    private int mVideoResourceMode;

    private int mPlayScreenMode;

    private boolean mIsVerticalFullScreen = false;

    private FrameLayout mGuideContainer = null;
    private ShakeGuideView mShakeGuideImpl = null;
    private HorizontalBannerAdView mHorBannerView = null;
    private FrameLayout mH5Container = null;

    // 没有底部条开关，不支持救生圈和沉浸式效果
    public boolean mIsEnableImmersive = false;
    // 是否全面屏手机
    private boolean mIsCutout = false;
    // 状态栏高度
    private int mTopImmersive = -1;
    private boolean mIsMultiProportionVideo = false;

    private CupidAD<PreAD> mCupidAd;
    /**
     * 是否是VR视频
     */
    private boolean mIsVR;
    private boolean mIsMute;

    private TextView mAdAppDownloadCancealBtn;
    private TextView mAdAppDownloadOKBtn;
    private TextView mAdBackBtn;
    private TextView mAdBackBtnForMiniMode;
    private TextView mAdCountTime;
    private TextView mAdCountTimeForMiniMode;
    private TextView mAdDetails;
    private RelativeLayout mAdDetailsLayout;
    private TextView mAdDetailsTip;
    private TextView mAdDspName;
    private TextView mAdPlayBtn;
    private TextView mAdScreenConfigBtn;
    private TextView mAdSkipDivider;
    private LinearLayout mAdSkipLayout;
    private TextView mAdSkipText;
    private TextView mAdTrueViewClickBtn;
    private LinearLayout mAdTrueViewLayout;
    private TextView mAdTrueViewSkipAbleTime;
    private TextView mAdTrueViewText;
    private TextView mAdVolumeBtn;
    private RelativeLayout mAnimationLayout;
    private RelativeLayout mAppDownloadLayout;
    private RelativeLayout mBottomArea;
    private RelativeLayout mContainerForMiniMode;
    private RelativeLayout mContainerForNormalMode;
    private EventRelativeLayout mContainerWrapper;
    private RollCouponHelper mCouponAnimatorHelper;
    private LinearLayout mCustomTRRViewLayout;
    private DownloadButtonView mDownloadButtonView;
    private RelativeLayout mEmbeddedViewLayout;
    private RollExtraView mExtraView;
    private DrawTouchFrameLayout mFilterAdView;
    private AdDraweView mImgAdDraweView;
    private RelativeLayout mImgAdLayout;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    private RollExtraView.OnClickAreaListener mOnClickAreaListener;
    private RollExtraView.OnExtraViewListener mOnExtraViewListener;
    private RelativeLayout mPreviouslyOverlayLayout;
    private AdDraweView mPreviouslyOverlayView;
    private RollAdLiveMgr mRollAdLiveMgr;
    private RollAnimationView mRollAnimationView;
    private RollDownloadView mRollDownloadView;
    private RelativeLayout mRollRootView;
    private RollVerticalBannerView mRollVerticalBannerView;
    private SkipRollAdView mSkipPreAdView;
    private AdSubject mSubject;
    private SubscribeView mSubscribeView;
    private RelativeLayout mTopArea;
    private TextView mVipAdDetails;
    private View mVipCloseExpand;
    private TextView mVipCountTime;
    private LinearLayout mVipInfoLayout;
    private TextView mVipRecomText;

    /**
     * The filter view and the extra view's background callback both route to handleBgClick.
     */
    public final View.OnClickListener bgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBgClick();
        }
    };
    /**
     * Set when a shake leaves the player. The lifecycle callbacks act only while it is true and
     * clear it on the next player resume.
     */
    private boolean isShakeJumped = false;

    private void initAdView() {
        // mAllAdContainer must already be inflated. The root is looked up on it directly before
        // the other views.
        mRollRootView = mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
        mContainerWrapper = findViewById(R.id.container_wrapper);
        mContainerForNormalMode = findViewById(R.id.container_normal_mode);
        mH5Container = findViewById(R.id.h5_container);
        mGuideContainer = findViewById(R.id.guide_container);
        mFilterAdView = findViewById(R.id.filter_view_land_pre_ad);
        mPreviouslyOverlayLayout = findViewById(R.id.previously_ad_overlay_parent_layout);
        mPreviouslyOverlayView = findViewById(R.id.previously_ad_overlay_view);
        mAdDspName = findViewById(R.id.dsp_name_text);
        mAdPlayBtn = findViewById(R.id.btn_ads_player_pre_ad);
        mAdVolumeBtn = findViewById(R.id.btn_ads_silence_pre_ad);
        mAdScreenConfigBtn = findViewById(R.id.btn_ads_to_landscape_pre_ad);
        mAdDetailsLayout = findViewById(R.id.btn_ads_bottom_detail_layout);
        mAdDetails = findViewById(R.id.btn_ads_detail);
        mDownloadButtonView = findViewById(R.id.download_button_view);
        mAdDetailsTip = findViewById(R.id.btn_ads_detail_tip);
        mVipAdDetails = findViewById(R.id.btn_ads_detail_vip);
        mAdBackBtn = findViewById(R.id.player_ads_back_pre_ad);
        mVipInfoLayout = findViewById(R.id.vip_ads_skip_info_area);
        mVipCountTime = findViewById(R.id.vip_ad_count_time);
        mVipCloseExpand = findViewById(R.id.vip_close_click_expand);
        mVipRecomText = findViewById(R.id.player_vip_ads_recom_text);
        mAdSkipLayout = findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        mAdTrueViewLayout = findViewById(R.id.ad_true_view_layout);
        mAdTrueViewSkipAbleTime = findViewById(R.id.skip_able_true_view_time);
        mAdTrueViewText = findViewById(R.id.skip_able_true_view_txt);
        mAdTrueViewClickBtn = findViewById(R.id.skip_able_true_view_btn);
        mAdCountTime = findViewById(R.id.account_ads_time_pre_ad);
        mAdSkipText = findViewById(R.id.skip_ads_pre_ad);
        mAdSkipDivider = findViewById(R.id.common_pre_ad_divider);
        mEmbeddedViewLayout = findViewById(R.id.embedded_view);
        mCustomTRRViewLayout = findViewById(R.id.custom_top_right_right);
        mAppDownloadLayout = findViewById(R.id.ads_app_download_layout);
        mAdAppDownloadOKBtn = findViewById(R.id.ads_app_download_ok);
        mAdAppDownloadCancealBtn = findViewById(R.id.ads_app_download_cancel);
        mImgAdLayout = findViewById(R.id.img_ad_layout);
        mImgAdDraweView = findViewById(R.id.img_ad_draweview);

        // Helpers are built in dependency order. The coupon helper and the live manager must exist
        // before mSkipPreAdView, which receives both.
        mCouponAnimatorHelper = new RollCouponHelper(mAdSkipLayout, mIPlayerStatisticsTool);
        // mIsFullScreen and mPlayScreenMode are passed as values, so later changes to these fields
        // don't reach helpers that already hold them.
        mRollAdLiveMgr = new RollAdLiveMgr(mContext, (ViewGroup) mPreAdViewContainer, mAdDetails, mAdInvoker,
                mIsFullScreen, this);
        mSkipPreAdView = new SkipRollAdView(mContext, mAllAdContainer, mPreAdViewContainer, this, mAdInvoker, mQYAdPresenter,
                mIPlayerStatisticsTool, mCouponAnimatorHelper, mRollAdLiveMgr, mPlayScreenMode, mIsFullScreen);
        mSubscribeView = new SubscribeView(mContext, (RelativeLayout) findViewById(R.id.vip_ad_subscribe_select_layout),
                this);
        // mAdInvoker must be non-null here and at the immersive check below, since both
        // dereference it without a check.
        mSubscribeView.setPlayerInfo(mAdInvoker.getPlayerInfo());

        mRollDownloadView = new RollDownloadView(mContext, mDownloadButtonView, mAdInvoker, mQYAdPresenter,
                mIPlayerStatisticsTool, mIsFullScreen, this);
        mRollDownloadView.setAdEventProperty("play_button");
        mAnimationLayout = (RelativeLayout) findViewById(R.id.animation_layout);
        mRollAnimationView = new RollAnimationView(mContext, mAnimationLayout, this, mAdInvoker);

        AdBannerView bannerView = (AdBannerView) findViewById(R.id.roll_vertical_banner);
        RollVerticalBannerView.AdBannerViewCallback adBannerCallback = new RollVerticalBannerView.AdBannerViewCallback() {
            @Override
            public boolean isParentShowing() {
                // When the container is null, the banner treats its parent as not showing.
                if (mPreAdViewContainer != null) {
                    return mPreAdViewContainer.getVisibility() == View.VISIBLE;
                }
                return false;
            }

            @Override
            public void showOrHideDetailBtn(boolean isShow) {
                // GONE removes the detail button from layout instead of just hiding it.
                if (mAdDetailsLayout != null) {
                    mAdDetailsLayout.setVisibility(
                            isShow ? View.VISIBLE : View.GONE);
                }
            }
        };
        mRollVerticalBannerView = new RollVerticalBannerView(mContext, mAdInvoker, bannerView, adBannerCallback,
                mIsFullScreen, mPlayScreenMode, mVideoResourceMode);
        mHorBannerView = findViewById(R.id.roll_horizontal_banner);
        // 贴片广告特有
        mBottomArea = (RelativeLayout) findViewById(R.id.btn_ads_bottom_pre_ad);
        mTopArea = (RelativeLayout) findViewById(R.id.top_area_pre_ad);
        // This overrides the default false from the field declaration.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        //收起按钮处理
        foldAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_fold);
        //展开按钮处理
        expandAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_expand);

        // 点击屏蔽事件
        mPreAdViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 设置背景监听
        mFilterAdView.setOnClickListener(bgOnClickListener);
        // 设置播放按钮监听
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlayBtnStatus(true);
                if (mSubject != null) {
                    // The play and volume buttons notify the subject with different codes, 2 here
                    // and 1 for volume.
                    mSubject.notifyObservers(2);
                }
            }
        });
        // The VIP close area and the true-view button share closeAdListener.
        mVipCloseExpand.setOnClickListener(closeAdListener);
        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBtnClick();
            }
        });
        mOnExtraViewListener = new RollExtraView.OnExtraViewListener() {
            @Override
            public void onBackBtnClick() {
                dealBtnClick();
            }

            @Override
            public void onBgClick() {
                handleBgClick();
            }

            @Override
            public void onCardBtnClick() {
                if (mIPlayerStatisticsTool != null) {
                    mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
                }
                // The card button and the card report different event properties and codes to
                // handleClickDetails.
                handleClickDetails("play_button_banner_vertical", 12);
            }

            @Override
            public void onCardClick() {
                if (mIPlayerStatisticsTool != null) {
                    mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsFullScreen);
                }
                handleClickDetails("play_graphic_banner_vertical", 13);
            }
        };
        mOnClickAreaListener = new RollExtraView.OnClickAreaListener() {
            @Override
            public boolean isFullScreenClickable() {
                boolean clickable = false;
                if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                    int style = mCupidAd.getCreativeObject().getInteractiveStyle();
                    // Full-screen clicks are allowed only for interactive style 0 or 2. A null ad
                    // or creative leaves this false.
                    clickable = (style == 0 || style == 2);
                }
                return clickable;
            }
        };
        // When mExtraView is null here, both listeners stay in their fields and nothing is
        // attached yet.
        if (mExtraView != null) {
            mExtraView.setExtraListener(mOnExtraViewListener);
            mExtraView.setOnClickAreaListener(mOnClickAreaListener);
        }
        // The skip text is set but stays hidden together with its divider.
        mAdSkipText.setText(R.string.player_ad_skip);
        mAdSkipText.setVisibility(View.GONE);
        mAdSkipDivider.setVisibility(View.GONE);
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQYAdPresenter != null) {
                    /**
                     * 单片定制竖版视频切全屏的场景下需要把mPlayScreenMode设置为竖屏全屏模式
                     */
                    if (isVerticalVideoResource() && mIsMultiProportionVideo) {
                        mPlayScreenMode = 2;
                        mIsFullScreen = true;
                        mIsEnableImmersive = true;
                        // This derives from mPlayScreenMode and mIsFullScreen, so it must come
                        // after both assignments above.
                        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
                        // Screen mode and full-screen flags were copied into helpers by value at
                        // construction. Here only mSkipPreAdView is told of the switch to mode 2
                        // and full screen.
                        if (mSkipPreAdView != null) {
                            mSkipPreAdView.setPlayScreenMode(2);
                            mSkipPreAdView.setIsFullScreen(true);
                        }
                    }
                    // Local state is updated first, so the views already see vertical full-screen
                    // values when the screen change event is sent.
                    mQYAdPresenter.adUIEvent(8, null);
                }
            }
        });
        updateChangeScreenBgImg();


        // Mute state is read once and applied with false. The volume button toggles it and passes
        // true.
        mIsMute = isMute();
        setAdMute(mIsMute, false);

        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdMute(!mIsMute, true);
                if (mSubject != null) {
                    mSubject.notifyObservers(1);
                }
            }
        });
        mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        mAdDetails.setOnClickListener(detailOnClickListener);
        // setOnClickListener makes a view clickable even when given null. These three views and
        // the VIP info area therefore swallow taps without any action, so the taps don't reach the
        // views behind them.
        mAdTrueViewText.setOnClickListener(null);
        mAdTrueViewClickBtn.setOnClickListener(closeAdListener);
        mAdTrueViewSkipAbleTime.setOnClickListener(null);
        mVipInfoLayout.setOnClickListener(null);
        mAppDownloadLayout.setVisibility(View.GONE);
        mAppDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null && mAppDownloadLayout != null) {
                    pauseOrResume(false);
                    mAppDownloadLayout.setVisibility(View.GONE);
                }
            }
        });
        // Returning true consumes every touch on the download layout, so none of them reach the
        // player views underneath it.
        mAppDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Cancel resumes playback through pauseOrResume(false) and hides the download layout.
        mAdAppDownloadCancealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null && mAppDownloadLayout != null) {
                    pauseOrResume(false);
                    mAppDownloadLayout.setVisibility(View.GONE);
                }
            }
        });
        // Without a presenter, height and position stay 0, but changeVideoSize still runs.
        int height = 0;
        int pos = 0;
        if (mQYAdPresenter != null) {
            height = mQYAdPresenter.getAdContainerHeight();
            pos = mQYAdPresenter.getCurrentPosition();
        }
        changeVideoSize(mIsVR, mIsFullScreen, height, pos);
        // In elder mode the back button gets a spoken description for accessibility.
        if (ElderModeChecker.isElderModeEnabled()) {
            mAdBackBtn.setContentDescription(
                    PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_roll_ad_back));
        }
    }

    /**
     * 初始化小窗口场景下的UI
     */
    private void initAdViewForMiniMode() {
        // The mini-mode back button may be absent, so it is null-checked. The count-time view is
        // only looked up.
        mContainerForMiniMode = findViewById(R.id.container_mini_mode);
        mAdBackBtnForMiniMode = findViewById(R.id.player_ads_back_pre_ad_mini_mode);
        if (mAdBackBtnForMiniMode != null) {
            mAdBackBtnForMiniMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealBtnClick();
                }
            });
        }
        mAdCountTimeForMiniMode = findViewById(R.id.multi_skip_pre_ad_time_account_circle_mini_mode);
    }

    /**
     * 初始化生命周期监听器
     */
    private void initLifeCycleMonitor() {
        this.mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "onActivity: Resumed ", activity);

                // The callbacks fire for every activity in the app, so only activities whose class
                // name contains "PlayerActivity" count. Resume clears the flag, so the shake guide
                // resumes once per jump.
                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.onResume();
                    }
                    isShakeJumped = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "onActivity: Paused ", activity);

                // Pause does not clear the flag, so the guide may be paused again on each pause
                // until the next resume.
                if (isShakeJumped && activity.getLocalClassName().contains("PlayerActivity")) {
                    if (mShakeGuideImpl != null) {
                        mShakeGuideImpl.onPause();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Callbacks are registered only when the application context is an Application. Otherwise
        // the shake guide never gets pause or resume from here.
        if (getApplicationContext(mContext) instanceof Application) {
            Application application = (Application) getApplicationContext(mContext);
            application.registerActivityLifecycleCallbacks(this.mLifecycleCallbacks);
        }
    }
}
