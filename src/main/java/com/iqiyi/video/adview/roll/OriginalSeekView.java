/*
 * Drives the playback controls shown over a pre-roll ad: current-time and duration labels and seek
 * bars in both a landscape and a portrait layout, volume and pause buttons, a details button, back
 * and to-landscape buttons, a custom corner view and a vertical banner. The host calls startShowAd
 * with the ad before the countdown updates arrive, because the progress methods read mCupidAd
 * through isIVG without a null check. Touches on the container go to a GestureDetector and a
 * ScreenGestureDetectorListener, whose scroll messages come back into gestureDetectorUpdateSeek.
 * Seek-bar drags go through CustomSeekBarChangeListener. Both paths share mAdDuration,
 * mCurrentPosition, mDurationPosition and the isUpdateSeeking flag with the countdown updates.
 */
package com.iqiyi.video.adview.roll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.SeekBarHandler;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.cutout.CutoutCompat;

import app.network2.NetworkUtils2;

import app.log4.PlayerLog;

import app.player2.ViewUtils;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.tools.IGestureDetectorParamsFetcher;
import org.teldetix.video.tools.ScreenGestureDetectorListener;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;

/**
 * 原画贴片的播控进度控制器
 */
public class OriginalSeekView implements IGestureDetectorParamsFetcher {

    private static final String TAG = "{OriginalSeekView}";

    private final Context mContext;

    private boolean mIsFullScreen;
    private PlayerControl mAdInvoker;
    private View mSeekContainer;
    private CupidAD<PreAD> mCupidAd;
    private CupidAdHost mAdPresenter;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private SeekBarHandler mThumbHandler;
    private int mPlayScreenMode;
    private int mVideoResourceMode;
    private int mDeliverType;
    private boolean mIsMute;
    /**
     * Total ad length in milliseconds. In the non-IVG case it is taken from the first countdown
     * value times 1000 and kept until release() sets it back to 0. In the IVG case each
     * updateIVGAdCountTime call replaces it.
     */
    int mAdDuration = 0;
    private int mCurrentAdPosition = 0;
    /**
     * Player position captured by resetPlayerProgress at ad start. In the non-IVG case it is added
     * as an offset to every countdown-derived position.
     */
    private int mCurrentPosition;
    /**
     * Value used as the max of both seek bars and as the upper clamp for forward gesture seeks.
     */
    private int mDurationPosition;
    private RollVerticalBannerView mVerticalBannerView;

    //land
    private RelativeLayout mBottomLayoutLand;
    private RelativeLayout mBottomLayoutLandReal;
    private ImageButton mVolumeLand;
    private ImageButton mPauseLand;
    private SeekBar mProgressLand;
    private RelativeLayout mProgressLandLayout;
    private TextView mDurationLand;
    private TextView mCurrentLand;

    private TextView mDetailLand;

    private ImageView mToLandImg;
    private ImageView mBackView;
    private ImageView mBackViewWithoutBg;

    private RelativeLayout mTopLayout;
    private RelativeLayout mTopWithoutBgLayout;

    //portrait
    private RelativeLayout mBottomLayoutPortrait;
    private ImageButton mVolumePortrait;
    private ImageButton mPausePortrait;
    private SeekBar mProgressPortrait;
    private TextView mDurationPortrait;
    private TextView mCurrentPortrait;
    private TextView mDetailPortrait;

    /**
     * True while a gesture drag is previewing a position and not yet committed. While it is set,
     * updateAdCountTime leaves the labels and bars alone so the countdown does not overwrite the
     * preview.
     */
    private boolean isUpdateSeeking;
    private LinearLayout mCustomTRRViewLayout;// 竖屏自定标注位置
    private LinearLayout mCustomLandTRRViewLayout;
    private CupidViewModel mCupidViewModel;

    private boolean mIsShowControl = false;

    private boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    /**
     * Status bar height, filled in by initAdView. It is used as the top margin when immersive, and
     * as the left and right inset on cutout screens.
     */
    private int mTopImmersive = -1;
    private int mTopDefault = PlayerTools.dpToPx(2);

    /**
     * Length of the last formatted current-time string. updateCurrentPositionWidth refits the
     * labels only when this length changes.
     */
    private int mProgressLength = 0;
    private ViewGroup mGestureParentView;
    protected PlayerSeekView mPlayerPopupWindowSeek;
    protected ScreenGestureDetectorListener mGestureListener;
    protected GestureDetector mGestureDetector;
    /**
     * Handed to the gesture listener and also used for the delayed 529 message after a seek-bar
     * drag ends; messages it receives are dispatched by CustomHandler.
     */
    private CustomHandler mHandler = new CustomHandler();  // 使用静态类和弱引用 避免内存泄漏

    private AdBannerView mAdBannerView;

    private View.OnClickListener mDetailListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClickDetails();
        }
    };

    private View.OnClickListener mVolumeListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateVolumeStatus(!mIsMute, true);
        }
    };

    /**
     * Sends event 3 to the presenter when playing and 2 when paused. The pause icons are redrawn
     * only if the presenter reports the event handled, and the play state is read again afterwards
     * so the icon shows the resulting state, not the old one.
     */
    private View.OnClickListener mPlayerListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();

            int eventType = isPlaying ? 3 : 2;

            if (mAdPresenter.adUIEvent(eventType, null)) {
                boolean isNewPlaying = mAdInvoker.getCurrentState().isOnPlaying();
                mPauseLand.setBackgroundResource(isNewPlaying ? R.drawable.qiyi_sdk_play_ads_seek_pause
                        : R.drawable.qiyi_sdk_play_ads_seek_player);
                mPausePortrait.setBackgroundResource(isNewPlaying ? R.drawable.qiyi_sdk_play_ads_seek_pause
                        : R.drawable.qiyi_sdk_play_ads_seek_player);
            }
        }
    };
    /**
     * Both back buttons forward event 1 to the presenter; a null presenter makes the click a
     * no-op.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mAdPresenter != null) {
                mAdPresenter.adUIEvent(1, null);
            }
        }
    };

    /**
     * Fields are stored before initAdView because it reads mAdInvoker, mContext, mIsFullScreen,
     * mPlayScreenMode and mVideoResourceMode. The weak reference is set on mHandler before
     * initGestureListener hands that handler to the gesture listener. The mDeliverType parameter
     * shadows the field, hence the explicit this.
     */
    public OriginalSeekView(Context context,
                            View seekContainerView,
                            PlayerControl invoker,
                            CupidAdHost adPresenter,
                            IPlayerStatisticsTool iPlayerStatisticsTool,
                            boolean isFullScreen,
                            int mDeliverType,
                            int screenMode,
                            int resourceType) {
        mContext = context;
        mSeekContainer = seekContainerView;
        mAdInvoker = invoker;
        mAdPresenter = adPresenter;
        mIPlayerStatisticsTool = iPlayerStatisticsTool;
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = screenMode;
        mVideoResourceMode = resourceType;
        this.mDeliverType = mDeliverType;
        mThumbHandler = new SeekBarHandler();
        mHandler.setOriginalSeekViewWeakReference(this);

        initAdView();
        initGestureListener();
    }

    /**
     * Unchecked generic cast: the target type is inferred from the assignment, so a layout id
     * bound to a different view class fails with ClassCastException at the call site rather than
     * here.
     */
    private <T> T findViewById(int id) {
        return (T) mSeekContainer.findViewById(id);
    }

    /**
     * Looks up every control inside the seek container, applies immersive and cutout spacing,
     * wires the click, seek and touch listeners, and builds the vertical banner. Every looked-up
     * view except the custom ad banner is dereferenced here, so the layout must contain all of
     * them.
     */
    public void initAdView() {
        mBottomLayoutPortrait = findViewById(R.id.bottom_portrait_content);
        mBottomLayoutLand = findViewById(R.id.bottom_landscape_content);
        mBottomLayoutLandReal = findViewById(R.id.player_landscape_bottom_real_area);
        mToLandImg = findViewById(R.id.player_portrait_tolandscape);

        mCurrentLand = findViewById(R.id.player_landscape_currentTime);
        mDurationLand = findViewById(R.id.player_landscape_durationTime);

        mCurrentPortrait = findViewById(R.id.player_portrait_currentTime);
        mDurationPortrait = findViewById(R.id.player_portrait_duration);

        mProgressLand = findViewById(R.id.player_landscape_play_progress);
        mProgressLandLayout = findViewById(R.id.player_landscape_play_progress_layout);
        mProgressPortrait = findViewById(R.id.play_portrait_progress);
        mBackView = findViewById(R.id.back_seek);
        mBackViewWithoutBg = findViewById(R.id.back_seek_without_bg);
        mGestureParentView = findViewById(R.id.gesture_view);

        mBackView.setOnClickListener(mBackListener);
        mBackViewWithoutBg.setOnClickListener(mBackListener);

        mVolumeLand = findViewById(R.id.player_landscape_volume);
        mPauseLand = findViewById(R.id.player_landscape_pauseBtn);

        mVolumePortrait = findViewById(R.id.player_portrait_volume);
        mPausePortrait = findViewById(R.id.player_portrait_pauseBtn);

        mDetailPortrait = findViewById(R.id.ads_detail_portrait);
        mDetailLand = findViewById(R.id.ads_detail_land);

        mTopLayout = findViewById(R.id.top_content);
        mTopWithoutBgLayout = findViewById(R.id.top_content_without_bg);

        // The immersive and cutout flags are computed once here. adjustVerticalTop reuses them on
        // every screen change rather than re-measuring.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mSeekContainer);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mSeekContainer);

        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        mCustomTRRViewLayout = findViewById(R.id.custom_top_right_right);
        mCustomLandTRRViewLayout = findViewById(R.id.custom_land_top_right_right);

        // The portrait custom-view slot gets the status bar height as its top margin when
        // immersive, otherwise the 2dp default.
        RelativeLayout.LayoutParams topLeftParams = (RelativeLayout.LayoutParams) mCustomTRRViewLayout
                .getLayoutParams();
        topLeftParams.topMargin = mIsEnableImmersive ? mTopImmersive : mTopDefault;
        mCustomTRRViewLayout.setLayoutParams(topLeftParams);

        // On cutout screens the back button and the two landscape bottom areas are inset by the
        // status bar height on both sides, so their contents stay clear of the notch when rotated.
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) mBackView
                .getLayoutParams();
        backParams.leftMargin = mIsCutout ? mTopImmersive : 0;
        backParams.rightMargin = mIsCutout ? mTopImmersive : 0;
        mBackView.setLayoutParams(backParams);

        mBottomLayoutLandReal.setPadding(mIsCutout ? mTopImmersive : 0, 0, mIsCutout ? mTopImmersive : 0, 0);
        mProgressLandLayout.setPadding(mIsCutout ? mTopImmersive : 0, 0, mIsCutout ? mTopImmersive : 0, 0);

        adjustVerticalTop();

        mDetailLand.setOnClickListener(mDetailListner);
        mDetailPortrait.setOnClickListener(mDetailListner);

        mVolumePortrait.setOnClickListener(mVolumeListner);
        mVolumeLand.setOnClickListener(mVolumeListner);
        mPausePortrait.setOnClickListener(mPlayerListner);
        mPauseLand.setOnClickListener(mPlayerListner);

        mProgressPortrait.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());
        mProgressLand.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());
        mThumbHandler.setSeekBarWeakReference(mProgressPortrait);
        // The thumb handler is tied to the portrait bar and told it is landscape only for true
        // full screen, meaning full screen and not half-screen mode; changeVideoSize updates this
        // flag later.
        mThumbHandler.setLand(mIsFullScreen && !AdHelper.isHalfScreen(mPlayScreenMode));

        // Returning true consumes every touch on the container, so all taps and swipes reach the
        // gesture detector through onTouchEvent.
        mSeekContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }
        });

        updateChangeScreenBgImg();

        mToLandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdPresenter.adUIEvent(8, null);
            }
        });

        mAdBannerView = findViewById(R.id.original_roll_vertical_banner);
        // The banner asks whether the portrait bottom bar is visible before showing itself. When
        // it toggles the portrait details button, the button still stays hidden unless the ad has
        // a valid click target.
        RollVerticalBannerView.AdBannerViewCallback callback = new RollVerticalBannerView.AdBannerViewCallback() {
            @Override
            public boolean isParentShowing() {
                return mBottomLayoutPortrait != null && mBottomLayoutPortrait.getVisibility() == View.VISIBLE;
            }

            @Override
            public void showOrHideDetailBtn(boolean isShow) {
                if (mDetailPortrait != null) {
                    mDetailPortrait.setVisibility(isShow && clickUrlIsValid() ? View.VISIBLE : View.GONE);
                }
            }
        };
        mVerticalBannerView =
                new RollVerticalBannerView(mContext, mAdInvoker, mAdBannerView, callback, mIsFullScreen, mPlayScreenMode, mVideoResourceMode);
    }

    /**
     * Sets the top margin of the background-less back button. In half-screen mode at full screen,
     * either immersive or cutout selects the status bar height. Otherwise only immersive does.
     * Example: at full screen with a cutout but no immersive, half-screen mode gives the status
     * bar height and other modes give 2dp. The to-landscape button is hidden at full screen.
     */
    private void adjustVerticalTop() {
        if (mBackViewWithoutBg != null) {
            RelativeLayout.LayoutParams backWithoutBgParams = (RelativeLayout.LayoutParams) mBackViewWithoutBg.getLayoutParams();
            if (AdHelper.isHalfScreen(mPlayScreenMode)) {
                backWithoutBgParams.topMargin = mIsFullScreen ? mIsEnableImmersive || mIsCutout ? mTopImmersive : mTopDefault :
                        mIsEnableImmersive ? mTopImmersive : mTopDefault;
            } else {
                backWithoutBgParams.topMargin = mIsEnableImmersive ? mTopImmersive : mTopDefault;
            }
            mBackViewWithoutBg.setLayoutParams(backWithoutBgParams);
        }

        if (mToLandImg != null) {
            mToLandImg.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    public void onActivityResume() {
        // Only the pause icons are refreshed on resume; progress and mute state are left as they
        // were.
        resetPlayerStatus();
    }

    /**
     * Only the views are detached; mCupidViewModel is kept, so the next startShowAd or
     * changeVideoSize puts the same custom view back.
     */
    public void onVideoChanged() {
        if (mCustomTRRViewLayout != null) {
            mCustomTRRViewLayout.removeAllViews();
        }
        if (mCustomLandTRRViewLayout != null) {
            mCustomLandTRRViewLayout.removeAllViews();
        }
    }

    /**
     * Clearing mAdDuration lets the next ad's first countdown value define its duration again.
     */
    public void release() {
        mCupidViewModel = null;
        mAdDuration = 0;
    }

    private void resetPlayerStatus() {
        boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
        mPauseLand.setBackgroundResource(isPlaying ? R.drawable.player_portrait_pause_icon
                : R.drawable.player_portrait_play_icon);
        mPausePortrait.setBackgroundResource(isPlaying ? R.drawable.player_portrait_pause_icon
                : R.drawable.player_portrait_play_icon);
    }

    /**
     * In the IVG case the duration comes from mAdDuration and the shown current time is 0.
     * Otherwise the player's duration is used and the stored player position is shown. Both bars
     * get the same max so either can be read as the position.
     */
    private void resetPlayerProgress() {

        mCurrentPosition = (int) mAdInvoker.getCurrentPosition();
        mDurationPosition = (int) ((isIVG()) ? mAdDuration : mAdInvoker.getDuration());

        mDurationLand.setText(StringUtils2.formatTime(mDurationPosition));
        mDurationPortrait.setText(StringUtils2.formatTime(mDurationPosition));

        mCurrentLand.setText(StringUtils2.formatTime(getCurrentPosition()));
        mCurrentPortrait.setText(StringUtils2.formatTime(getCurrentPosition()));

        mProgressPortrait.setMax(mDurationPosition);
        mProgressLand.setMax(mDurationPosition);
    }

    /**
     * 在真实全屏切换场景，只有竖屏和横屏。在半屏切换场景，需要考虑小屏的处理
     */
    public void changeVideoSize(boolean isFullScreen) {

        // In half-screen mode even full screen counts as portrait for the bottom and top layouts.
        // The landscape layouts are shown only for full screen outside half-screen mode, and only
        // if controls are currently meant to be visible.
        mIsFullScreen = isFullScreen;
        boolean isHalf = AdHelper.isHalfScreen(mPlayScreenMode);

        // 横屏显示，竖屏不显示
        boolean isLand = mIsFullScreen && !isHalf;

        mThumbHandler.setLand(isLand);
        mBottomLayoutLand.setVisibility(isLand && mIsShowControl ? View.VISIBLE : View.GONE);
        mBottomLayoutPortrait.setVisibility(!isLand && mIsShowControl ? View.VISIBLE : View.GONE);
        mTopLayout.setVisibility(isLand && mIsShowControl ? View.VISIBLE : View.GONE);
        // The background-less top bar ignores mIsShowControl, so the back button stays reachable
        // in portrait even when the other controls are hidden.
        mTopWithoutBgLayout.setVisibility(!isLand ? View.VISIBLE : View.GONE);

        mToLandImg.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        // The custom view is moved into the slot matching the new orientation. The add methods
        // detach it from the other slot first.
        if (isFullScreen && !isHalf) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }
        mVerticalBannerView.changeVideoScreen(isFullScreen, mPlayScreenMode);
        resetPlayerStatus();
        adjustVerticalTop();
    }

    /**
     * Returns early if either bottom layout is missing. Otherwise exactly one of the two layouts
     * can become visible. The banner is shown through showBannerIfCan when controls appear and
     * hidden when they go away.
     */
    public void showOrHiddenBottomUI(boolean isShow) {

        if (mBottomLayoutLand == null || mBottomLayoutPortrait == null) {
            return;
        }
        boolean isHalf = AdHelper.isHalfScreen(mPlayScreenMode);
        boolean isLand = mIsFullScreen && !isHalf;

        mBottomLayoutLand.setVisibility(isLand && isShow ? View.VISIBLE : View.GONE);
        mBottomLayoutPortrait.setVisibility(!isLand && isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            mVerticalBannerView.showBannerIfCan();
        } else {
            mVerticalBannerView.hideBanner();
        }
    }

    /**
     * The ad starts muted if the saved ad-silence setting is on or the player is already muted.
     * fromUser is false so no statistic is sent and mIsMute is not rewritten inside
     * updateVolumeStatus.
     */
    private void resetMuteStatus() {
        mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext) || mAdInvoker.isMuted();
        updateVolumeStatus(mIsMute, false);
    }

    /**
     * The icons change only when setAdMute reports a change. Only user actions update mIsMute and
     * report the volume-button statistic. Unmuting also re-enables audio on the player, even if
     * the mute state itself did not change.
     */
    private void updateVolumeStatus(boolean isMute, boolean fromUser) {
        boolean changed = false;
        if (mAdInvoker != null) {
            changed = mAdInvoker.setAdMute(isMute, fromUser);
            if (fromUser) {
                mIsMute = isMute;
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsFullScreen, isMute, 0);
            }
            if (!isMute) {
                mAdInvoker.setAudioEnabled(true);
            }
        }
        if (mVolumePortrait != null && changed) {
            mVolumePortrait.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute
                    : R.drawable.qiyi_sdk_player_btn_seek_volume);
            mVolumeLand.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute
                    : R.drawable.qiyi_sdk_player_btn_seek_volume);
        }
    }

    private void updateChangeScreenBgImg() {
        // Resource mode 1 selects the vertical-to-full icon; every other value uses the plain
        // to-landscape icon.
        if (mVideoResourceMode == 1) {
            mToLandImg.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mToLandImg.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    /**
     * Both details buttons are hidden when the ad has no click target. Otherwise their label is
     * set before they are made visible.
     */
    private void resetAdUI() {

        int visible = View.VISIBLE;
        if (!clickUrlIsValid()) {
            visible = View.GONE;
        } else {
            String btnTile = getDetailButtonText();
            mDetailLand.setText(btnTile);
            mDetailPortrait.setText(btnTile);
        }
        mDetailLand.setVisibility(visible);
        mDetailPortrait.setVisibility(visible);

    }

    /**
     * The label comes from the deeplink title helper when it returns text. Otherwise it is the
     * default details string, replaced by the download string for the direct-download click type.
     * It returns null when there is no ad or creative.
     */
    private String getDetailButtonText() {
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null) {
            return null;
        }
        int clickThroughType = mCupidAd.getClickThroughType();
        String btnDeeplinkTitle = AdsUtilsHelper
                .getDeeplinkButtonTitle(QyContext.getAppContext(), clickThroughType,
                        mCupidAd.getCreativeObject().getPackageName(),
                        mCupidAd.getCreativeObject().getAppName(), mCupidAd
                                .getCreativeObject().getButtonTitle());
        String btnTile;
        if (StringUtils2.isEmpty(btnDeeplinkTitle)) {
            btnTile = mContext.getString(R.string.player_module_ad_pre_btn_adsDetails);
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                btnTile = mContext.getString(R.string.player_module_ad_pre_btn_adsdownload);
            }
        } else {
            btnTile = btnDeeplinkTitle;
        }
        return btnTile;

    }

    /**
     * 横竖屏切换的时候，自定义视图的位置需要调整
     */
    private void addPortraitCustomView(CupidViewModel cupidView) {
        // Returns early when the view is already in the portrait slot, so repeated calls do not
        // re-add it. Otherwise the view is removed from any other parent first, because an Android
        // view with a parent cannot be added to another group. The model's own layout params are
        // used when present.
        if (cupidView == null) {
            return;
        }
        View customView = cupidView.getView();
        if (customView != null && customView.getParent() != null) {
            if (customView.getParent() == mCustomTRRViewLayout) {
                return;
            }
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        if (cupidView.getLayoutParams() != null) {
            mCustomTRRViewLayout.addView(customView, cupidView.getLayoutParams());
        } else {
            mCustomTRRViewLayout.addView(customView);
        }
    }

    private void addLandCustomView(CupidViewModel cupidView) {
        // Mirror of addPortraitCustomView for the landscape slot. It uses the same early return
        // when already attached there and the same detach-first rule.
        if (cupidView == null) {
            return;
        }
        View customView = cupidView.getView();
        if (customView != null && customView.getParent() != null) {
            if (customView.getParent() == mCustomLandTRRViewLayout) {
                return;
            }
            ((ViewGroup) customView.getParent()).removeView(customView);
        }

        if (cupidView.getLayoutParams() != null) {
            mCustomLandTRRViewLayout.addView(customView, cupidView.getLayoutParams());
        } else {
            mCustomLandTRRViewLayout.addView(customView);
        }
    }

    /**
     * Event 2 applies the "volume_mute" flag from the bundle as a user change, so it is also
     * counted in statistics. Event 5 stores the screen mode from "view_portrait". Event 8 stores
     * the resource mode and refreshes the to-landscape icon. Other events are ignored; the bundle
     * is dereferenced for events 2, 5 and 8.
     */
    public void postEvent(int event, int type, Bundle bundle) {

        if (event == 2) {
            if (mVolumeLand == null || mVolumePortrait == null) {
                return;
            }
            PlayerLog.infoArgs(TAG, "postEvent:", event, "; type:", type, "; isMute:",
                    bundle.getBoolean("volume_mute", false));
            boolean isMute = bundle.getBoolean("volume_mute", false);
            updateVolumeStatus(isMute, true);
        } else if (event == 5) {
            mPlayScreenMode = bundle.getInt("view_portrait");
        } else if (event == 8) {
            mVideoResourceMode = bundle.getInt("video_resource_mode");
            updateChangeScreenBgImg();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector == null) {
            return false;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onTouchEvent: ", event.getRawX());

        // The detector always sees the event first so its callbacks run. The value returned comes
        // from the listener's own onTouch when one exists.
        boolean superEvent = mGestureDetector.onTouchEvent(event);
        if (mGestureListener != null) {
            return mGestureListener.onTouch(event);
        } else {
            return superEvent;
        }
    }

    /**
     * The checks run in order: an ad is present, it has a click target, and the device is online.
     * The click is then reported to statistics (code 10) and as a click pingback, and the
     * parameters are built. At full screen in half-screen mode, mIsShowHalf is forced off. If the
     * shared click handler consumes the click nothing else happens; otherwise a half-screen result
     * is sent to the presenter as event 7.
     */
    private void handleClickDetails() {
        if (mCupidAd == null) {
            return;
        }

        if (!clickUrlIsValid()) {
            return;
        }

        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }

        PlayerControl invoker = mAdInvoker;
        PlayerInfo playerInfo = invoker != null ? invoker.getPlayerInfo() : null;

        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams
                    .buildAdStatistics(mCupidAd, playerInfo, 10), mIsFullScreen);
        }

        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }

        CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, pingbackParams);
        PlayerCupidAdParams params = generateParams();

        if (params != null && AdHelper.isHalfScreen(mPlayScreenMode) && mIsFullScreen) {
            params.mIsShowHalf = false;
        }

        if (CupidClickEvent.onAdClicked(mContext, params, mAdInvoker)) {
            return;
        }

        if (mAdPresenter != null && params != null && params.mIsShowHalf) {
            mAdPresenter.adUIEvent(7, params);
        }
    }

    /**
     * A click target exists when the URL is non-empty, or when the click type is VIP or deeplink,
     * which need no URL.
     */
    private boolean clickUrlIsValid() {
        if (mCupidAd == null) {
            return false;
        }
        String clickThroughUrl = mCupidAd.getClickThroughUrl();
        int adClickType = mCupidAd.getClickThroughType();
        return !StringUtils2.isEmpty(clickThroughUrl)
                || adClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || adClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    /**
     * The click-through type here is read from getAdClickType, with 0 when it is null, while other
     * methods use getClickThroughType. The click URL fills both mCupidClickThroughUrl and mQipuId.
     * fillClickParams runs last, so it sees and may extend everything set above.
     */
    private PlayerCupidAdParams generateParams() {
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = mCupidAd.getAdId();
        params.mCupidClickThroughType = mCupidAd.getAdClickType() != null ? mCupidAd.getAdClickType().value() : 0;
        params.mCupidClickThroughUrl = mCupidAd.getClickThroughUrl();
        params.mCupidType = 4103;
        params.mCupidTunnel = mCupidAd.getTunnel();

        params.mGamaCenterAdType = "ad_pasue";
        params.mQiXiuAdType = "xiu_ad_pause";

        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        params.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());

        params.mAppIcon = mCupidAd.getCreativeObject().getAppIcon();
        params.mAppName = mCupidAd.getCreativeObject().getAppName();
        params.mPackageName = mCupidAd.getCreativeObject().getPackageName();

        params.mQipuId = mCupidAd.getClickThroughUrl();
        params.mDeeplink = mCupidAd.getCreativeObject().getDeeplink();
        params.mNeedDialog = mCupidAd.isNeedDialog();

        params.mAdExtrasInfo = mCupidAd.getAdExtrasInfo();
        params.negativeFeedbackConfigs = mCupidAd.getNegativeFeedbackConfigs();

        AdHelper.fillClickParams(mCupidAd, params);
        return params;
    }

    /**
     * Only models of type 4 are kept. A kept model is remembered so later orientation changes and
     * startShowAd re-place the same view in the right slot.
     */
    public void addCustomView(CupidViewModel cupidModel) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", " addCustomView", cupidModel);

        if (mCustomTRRViewLayout == null || cupidModel == null) {
            return;
        }
        if (cupidModel.getType() != 4) {
            return;
        }
        mCupidViewModel = cupidModel;
        if (mIsFullScreen && !AdHelper.isHalfScreen(mPlayScreenMode)) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }
    }

    /**
     * The background top bar appears only in landscape with controls shown. The background-less
     * one depends only on orientation, so in portrait it stays visible even when controls are
     * hidden.
     */
    public void showOrHiddenTopUI(boolean isShow) {

        if (mTopLayout == null || mTopWithoutBgLayout == null) {
            return;
        }
        boolean isLand = mIsFullScreen && !AdHelper.isHalfScreen(mPlayScreenMode);
        mTopLayout.setVisibility(isShow && isLand ? View.VISIBLE : View.GONE);
        mTopWithoutBgLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
    }

    public void showOrHiddenControlUI(boolean isShow) {
        // The flag is stored first because changeVideoSize and the handler's toggle read it to
        // restore the same visibility.
        mIsShowControl = isShow;
        showOrHiddenTopUI(mIsShowControl);
        showOrHiddenBottomUI(mIsShowControl);
    }

    public boolean isShowControl() {
        return mIsShowControl;
    }

    /**
     * mCupidAd must be set before resetPlayerProgress, since that method and the ones after it
     * call isIVG. Each new ad starts with controls hidden, mute state re-read from settings and
     * player, and the details buttons and custom view refreshed.
     */
    public void startShowAd(CupidAD<PreAD> cupidAd) {
        mCupidAd = cupidAd;
        mIsShowControl = false;
        resetPlayerProgress();
        resetMuteStatus();
        resetPlayerStatus();
        showOrHiddenControlUI(mIsShowControl);
        resetAdUI();
        if (mIsFullScreen && !AdHelper.isHalfScreen(mPlayScreenMode)) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }

        mVerticalBannerView.updateAdModel(mCupidAd);
    }

    /**
     * The argument is the remaining countdown in seconds. Example: if the first call gets 15,
     * mAdDuration becomes 15000. A later call with 10 and a stored offset of 2000 gives 15000 -
     * 10000 + 2000 = 7000 ms. The IVG case is skipped here because it is driven by
     * updateIVGAdCountTime.
     */
    public void updateAdCountTime(int time) {
        if (isIVG()) {
            return;
        }
        mVerticalBannerView.updateAdCountTime(time);
        if (mAdDuration == 0) {
            mAdDuration = time * 1000;
        }
        mCurrentAdPosition = time;
        time = mAdDuration - time * 1000 + getCurrentPosition();
        // While a gesture preview is active, the banner countdown still updates but the labels and
        // bars keep the previewed position.
        if (!isUpdateSeeking) {
            updateCurrentPositionWidth(time);
            mCurrentLand.setText(StringUtils2.formatTime(time));
            mCurrentPortrait.setText(StringUtils2.formatTime(time));
            mProgressLand.setProgress(time);
            mProgressPortrait.setProgress(time);
        }
    }

    /**
     * The caller supplies both position and duration on every tick, so duration, labels and the
     * max of both bars are rewritten each time instead of only once.
     */
    public void updateIVGAdCountTime(int currentPosition, int duration) {
        mAdDuration = duration;
        mCurrentAdPosition = currentPosition;
        mDurationPosition = duration;
        updateCurrentPositionWidth(currentPosition);
        mCurrentLand.setText(StringUtils2.formatTime(currentPosition));
        mCurrentPortrait.setText(StringUtils2.formatTime(currentPosition));
        mProgressLand.setProgress(currentPosition);
        mProgressPortrait.setProgress(currentPosition);
        mDurationLand.setText(StringUtils2.formatTime(mAdDuration));
        mDurationPortrait.setText(StringUtils2.formatTime(mAdDuration));
        mProgressPortrait.setMax(mAdDuration);
        mProgressLand.setMax(mAdDuration);
    }

    private int getCurrentScreenHeight() {
        // At full screen in half-screen mode the landscape height is used. Otherwise a 16:9 height
        // is derived from the portrait width, e.g. 1080 * 9 / 16 = 607 after integer division.
        return mIsFullScreen && AdHelper.isHalfScreen(mPlayScreenMode) ? CommonStatus.getInstance().getLandHeight() : CommonStatus.getInstance().getPortWidth() * 9 / 16;
    }

    private int getCurrentScreenWidth() {
        // Landscape width for true full screen; the portrait width in all other cases, including
        // full screen in half-screen mode.
        return mIsFullScreen && !AdHelper.isHalfScreen(mPlayScreenMode) ? CommonStatus.getInstance().getLandWidth() : CommonStatus.getInstance().getPortWidth();
    }

    /**
     * Turns a gesture distance into milliseconds. The speed factor velocityX * 2 / width is
     * clamped to the range 0.9 to 1.5, and the result is total time / 4 / width * distance *
     * factor. Example: total 30000, width 1000, distance 100, velocity 1000 gives factor 2,
     * clamped to 1.5, so 7.5 * 100 * 1.5 = 1125 ms. The final cast truncates any fraction.
     */
    private int updateDigitValue(int updateDigit, float velocityX) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigitValue_before:", updateDigit);
        float moveSpeedX = velocityX * 2 / getCurrentScreenWidth();
        float moveSpeed = 0.9f;
        if (moveSpeedX > 1.5) {
            moveSpeed = 1.5f;
        } else if (moveSpeedX < 0.9) {
            moveSpeed = 0.9f;
        } else {
            moveSpeed = moveSpeedX;
        }
        int updateDigitAfter = (int) ((float) getSeekBarTotalTime() / 4 / getCurrentScreenWidth() * updateDigit * moveSpeed);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigitValue_after:", updateDigitAfter);
        return updateDigitAfter;
    }

    /**
     * In the IVG case the span is mAdDuration alone. In the other case mAdDuration and
     * mDurationPosition are added together to scale gesture distances.
     */
    private int getSeekBarTotalTime() {
        return isIVG() ? mAdDuration : mAdDuration + mDurationPosition;
    }

    /**
     * 手势滑动 快进\快退 减 或者加 seekbar当前显示信息
     */
    public void gestureDetectorUpdateSeek(int msgId, int update, int isSeekTo, int isDoubleInstruction, float velocityX) {

        // Message 529 ends a gesture: the popup is hidden and both seek bars get their normal
        // thumb drawables back, with no seek.
        if (msgId == 529) { // 结束
            if (mContext != null) {
                dismissPlayerPopupWindowSeek();
                mProgressLand.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                        .getDrawable(R.drawable.qiyi_sdk_player_seekbar_ball));
                mProgressPortrait.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                        .getDrawable(R.drawable.qiyi_sdk_player_portrait_seekbar_ball_backup));
            }
            return;
        }

        update = updateDigitValue(update, velocityX);

        // The start position is read from the landscape bar; both bars are always set together, so
        // they hold the same value. calculateSeekTime raises a negative reading to 0.
        int sBarPosition = mProgressLand.getProgress();
        int progress = sBarPosition;
        sBarPosition = calculateSeekTime(sBarPosition);
        // Id 527 moves backward, clamped at 0. Id 528 moves forward, clamped at mDurationPosition.
        // Any other id keeps the current position.
        if (527 == msgId) {
            sBarPosition = Math.max(sBarPosition - update, 0);
        } else if (528 == msgId) {
            sBarPosition = Math.min(sBarPosition + update, mDurationPosition);
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigit: ", update, " pos: ", progress, " posWithouAd: ", sBarPosition);

        initAndShowPlayerPopupWindowSeek();

        // For a double instruction, the thumb handler is sent what 0 with arg1 1 after 60 ms, the
        // same message used when a seek-bar drag starts.
        if (isDoubleInstruction == 1) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            mThumbHandler.sendMessageDelayed(msg, 60L);
        }

        // Without a commit, only the popup, both bars and the labels show the new position, and
        // isUpdateSeeking stops countdown ticks from overwriting it.
        if (1 != isSeekTo) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " isSeekTo != 1: ", isSeekTo);
            isUpdateSeeking = true;
            mPlayerPopupWindowSeek.updatePosition(sBarPosition);
            mProgressPortrait.setProgress(sBarPosition);
            mProgressLand.setProgress(sBarPosition);
            changeSeekBarCurrentTimeText(sBarPosition);
        }

        // On commit the preview flag is cleared, the position is mapped through getSeekTime, and
        // playback is resumed after the seek.
        if (1 == isSeekTo) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " isSeekTo = 1: ", isSeekTo);
            isUpdateSeeking = false;
            mAdInvoker.seekTo(getSeekTime(sBarPosition));
            mAdInvoker.playOrPause(true);
        }
    }

    /**
     * Only the portrait label is null-checked; the landscape label is assumed to exist whenever
     * the portrait one does.
     */
    protected void changeSeekBarCurrentTimeText(int currentPostion) {

        if (mCurrentPortrait != null) {
            mCurrentPortrait.setText(StringUtils2.formatTime(currentPostion));
            mCurrentLand.setText(StringUtils2.formatTime(currentPostion));
        }

    }

    private boolean isIVG() {
        // Dereferences mCupidAd directly, so every caller depends on an ad having been set by
        // startShowAd.
        return mCupidAd.getDeliverType() == 11;
    }

    private int getCurrentPosition() {
        // In the IVG case the shown time starts from the ad's own 0 instead of the stored player
        // offset.
        return isIVG() ? 0 : mCurrentPosition;
    }

    private int getSeekTime(int pos) {
        // In the IVG case the seek-bar value is passed through the presenter's getPixelForPercent
        // and the stored player position is added. In the other case the bar value is already a
        // player time and is returned unchanged.
        if (isIVG()) {
            return mAdPresenter.getPixelForPercent(pos) + mCurrentPosition;
        }
        return pos;
    }

    private int calculateSeekTime(long time) {
        // Raises anything at or below 0 to 0, e.g. -5 becomes 0 and 300 stays 300; the long
        // argument is narrowed to int.
        if (time > 0) {
            return (int) time;
        }
        return 0;
    }

    /**
     * The popup is created lazily on the gesture parent view. Its duration is set only when it is
     * about to be shown, not while it is already on screen.
     */
    private void initAndShowPlayerPopupWindowSeek() {
        if (mContext == null) {
            return;
        }
        if (mPlayerPopupWindowSeek == null) {
            mPlayerPopupWindowSeek = new PlayerSeekView(mGestureParentView);
        }
        if (!mPlayerPopupWindowSeek.isShow()) {
            mPlayerPopupWindowSeek.setDuration(mDurationPosition);
            mPlayerPopupWindowSeek.show();
        }
    }

    private void dismissPlayerPopupWindowSeek() {
        if (mPlayerPopupWindowSeek != null && mPlayerPopupWindowSeek.isShow()) {
            mPlayerPopupWindowSeek.hidden();
        }
    }

    /**
     * The argument is a time in milliseconds. The two labels are refit only when the formatted
     * text changes length, e.g. from 5 to 8 characters, and an empty result leaves them untouched.
     */
    private void updateCurrentPositionWidth(int isVideoDuration) {
        String currentPositionStr = StringUtils2.formatTime(isVideoDuration);
        if (StringUtils2.isEmpty(currentPositionStr)) { // 为空
            return;
        }
        if (mProgressLength == currentPositionStr.length()) { // 一样不跳
            return;
        } else {
            mProgressLength = currentPositionStr.length();
            ViewUtils.fitTextWidth(mCurrentLand, mProgressLength);
            ViewUtils.fitTextWidth(mCurrentPortrait, mProgressLength);
        }

    }

    @Override
    public int[] fetchGestureDetectorParams() {
        //竖/横屏切换后， 获取重新设置
        int[] GestureDetectorParams = new int[3];
        // Values are read from the container's current size on every call, so they follow
        // rotation. Example: a 1920x1080 container gives 1080/120 = 9, 1920/100 = 19 and 1920. A
        // null container yields three zeros.
        if (mSeekContainer != null) {
            GestureDetectorParams[0] = mSeekContainer.getHeight() / 120;
            GestureDetectorParams[1] = mSeekContainer.getWidth() / 100;
            GestureDetectorParams[2] = mSeekContainer.getWidth();
        }
        return GestureDetectorParams;
    }

    /**
     * Created during field initialization with the no-argument Handler constructor, so it runs on
     * the Looper of the thread that built this view. Message 515 toggles the controls. Message 529
     * is forwarded to gestureDetectorUpdateSeek, which ends the seek preview; arg1, arg2, obj and
     * the "velocity" extra are unpacked as in the scroll listener.
     */
    private static class CustomHandler extends Handler {

        private WeakReference<OriginalSeekView> mOriginalSeekViewWeakReference;

        public CustomHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            if (mOriginalSeekViewWeakReference == null) {
                return;
            }

            OriginalSeekView originalSeekView = mOriginalSeekViewWeakReference.get();
            if (originalSeekView == null) {
                return;
            }

            switch (msg.what) {

                case 515:
                    if (originalSeekView.isShowControl()) {
                        originalSeekView.showOrHiddenControlUI(false);
                    } else {
                        originalSeekView.showOrHiddenControlUI(true);
                    }
                    break;
                case 529:
                    int isDoubleInstruction = 0;
                    if (msg.obj != null) {
                        isDoubleInstruction = (Integer) msg.obj;
                    }
                    float velocityX = 0;
                    if (msg.getData() != null) {
                        velocityX = msg.getData().getFloat("velocity");
                    }
                    originalSeekView.gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2, isDoubleInstruction, velocityX);
                    break;

                default:
                    break;
            }
        }

        /**
         * Only a weak reference is held, so a pending delayed message does not keep the view
         * alive; handleMessage returns quietly once it has been collected.
         */
        public void setOriginalSeekViewWeakReference(OriginalSeekView originalSeekViewWeakReference) {
            this.mOriginalSeekViewWeakReference = new WeakReference<>(originalSeekViewWeakReference);
        }
    }

    /**
     * Builds the listener only once. The stats proxy reports no danmaku click and no lock-button
     * click, and takes the VR flag from the player. The listener receives mHandler and this object
     * as its parameter source. Scroll messages are unpacked exactly like CustomHandler's 529 case
     * and go straight to gestureDetectorUpdateSeek.
     */
    private void initGestureListener() {

        if (mGestureListener == null) {
            ScreenGestureDetectorListener.IVideoStatsProxy videoStatsProxy = new ScreenGestureDetectorListener.IVideoStatsProxy() {

                @Override
                public boolean onDanmakuClick(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean isVRSource() {
                    if (mAdInvoker != null) {
                        return mAdInvoker.isVRSource();
                    }
                    return false;
                }

                @Override
                public boolean isClickScreenLockBtn() {
                    return false;
                }
            };

            mGestureListener = new ScreenGestureDetectorListener(mHandler, 0,
                    this, videoStatsProxy);
            mGestureDetector = new GestureDetector(mContext, mGestureListener);
            mGestureListener.setOnScrollListener(new ScreenGestureDetectorListener.OnScrollListener() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " msg: ", msg.toString());
                    int isDoubleInstruction = 0;
                    if (msg.obj != null) {
                        isDoubleInstruction = (Integer) msg.obj;
                    }
                    float velocityX = 0;
                    if (msg.getData() != null) {
                        velocityX = msg.getData().getFloat("velocity");
                    }
                    gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2, isDoubleInstruction, velocityX);
                }
            });
        }

    }

    /**
     * A separate instance is attached to each bar. Dragging only previews the position in the
     * labels and popup. Releasing seeks the player and resumes playback, then schedules message
     * 529 one second later to hide the popup and restore the thumbs.
     */
    private class CustomSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private int lastProgress = 0;
        private int startProgres = 0;
        /**
         * Last progress seen during this drag; it is the value the release seeks to.
         */
        private int lastMovingProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic progress changes, such as countdown ticks, are ignored, so only the
            // user's drag moves the popup.
            if (fromUser) {
                changeSeekBarCurrentTimeText(progress);
                initAndShowPlayerPopupWindowSeek();
                mPlayerPopupWindowSeek.updatePosition(progress);
                lastMovingProgress = progress;
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onProgressChanged. progress: ", progress, "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Sends the thumb handler what 0 with arg1 1 after 60 ms, the same message the gesture
            // path uses for a double instruction.
            lastMovingProgress = startProgres = seekBar.getProgress();
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onStartTrackingTouch. startProgres: ", startProgres, "");
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            mThumbHandler.sendMessageDelayed(msg, 60L);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The release position is copied into lastMovingProgress so the seek uses the final
            // thumb position, even if no change callback fired during the drag.
            lastProgress = seekBar.getProgress();
            lastMovingProgress = lastProgress;
            mHandler.sendEmptyMessageDelayed(529, 1000);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onStopTrackingTouch. lastProgress: ", lastProgress, "");

            if (mAdInvoker != null) {
                // getSeekTime converts the bar value, which matters in the IVG case where the bar
                // holds an ad-relative value.
                mAdInvoker.seekTo(getSeekTime(lastMovingProgress));
                mAdInvoker.playOrPause(true);
            }

            // After release the thumb handler is sent what 1 with arg1 4 after 60 ms.
            Message msg = new Message();
            msg.arg1 = 4;
            msg.what = 1;
            mThumbHandler.sendMessageDelayed(msg, 60L);
        }
    }
}
