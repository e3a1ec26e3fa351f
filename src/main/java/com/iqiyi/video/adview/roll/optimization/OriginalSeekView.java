/*
 * Drives the control overlay of a roll ad whose time can be scrubbed. It inflates one layout that
 * holds a landscape set and a portrait set of top bars, bottom bars, seek bars and buttons, and
 * shows the set that matches the current screen mode. Playback time comes in through
 * updateAdCountTime, which maps the ad countdown onto both seek bars unless a swipe seek is being
 * previewed. Seeking starts either from dragging a SeekBar or from a horizontal screen swipe,
 * which GestureDetector and ScreenGestureDetectorListener turn into messages for
 * gestureDetectorUpdateSeek. Both paths end in mAdInvoker.seekTo followed by playOrPause(true).
 * mCupidAd must be set before startShowAd runs, and updateAdModel sets it first; for deliver type
 * 11 the progress and seek maths switch to the ad's own duration.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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
import com.iqiyi.video.adview.roll.PlayerSeekView;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.SeekBarHandler;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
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

import app.cutout.CutoutCompat;
import app.network2.NetworkUtils2;
import app.player2.ViewUtils;
import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.pingback.AdPingbackSender;
import app.log4.PlayerLog;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.tools.IGestureDetectorParamsFetcher;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.ScreenGestureDetectorListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class OriginalSeekView extends AbsRollView implements IGestureDetectorParamsFetcher {
    private static final String TAG = "{OriginalSeekView}";
    private AdDraweView mPreviouslyOverlayView;
    private RelativeLayout mPreviouslyOverlayLayout;
    private double mPreviouslyViewRatio;
    /**
     * Total ad time in milliseconds. While it is zero, the first countdown value that arrives sets
     * it to that value times 1000, so it keeps the countdown length seen at the start. release
     * resets it to 0 so the next ad derives it again, and in IVG mode updateIVGAdCountTime
     * overwrites it with the reported total.
     */
    int mAdDuration = 0;
    /**
     * Holds the last countdown seconds passed to updateAdCountTime, or the IVG playtime passed to
     * updateIVGAdCountTime.
     */
    private int mCurrentAdPosition = 0;
    /**
     * Player position captured by resetPlayerProgress when an ad starts. In non-IVG mode it is
     * added to the countdown-derived position; in IVG mode getSeekTime adds it to the converted
     * seek target.
     */
    private int mCurrentPosition;
    /**
     * Max value of both seek bars. It is the player duration, or mAdDuration in IVG mode. It is
     * also the upper clamp for swipe fast-forward and the duration handed to the seek popup.
     */
    private int mDurationPosition;
    /**
     * Branch tvid between the IVG branch begin and end callbacks, sent in the progress query of
     * notifyIVGAdProgress. It is null at other times, including after onPreAdEnd.
     */
    private String mCurrentIVGAdTvid;
    private AdContainerData mAdContainerData;
    private int mVideoResourceMode;
    private RollVerticalBannerView mVerticalBannerView;
    private RelativeLayout mBottomLayoutLand;  // 全屏时底部布局
    private RelativeLayout mBottomLayoutLandReal;
    private RelativeLayout mBottomLayoutPortrait; // 非全屏的底部布局
    private TextView mCurrentLand;  //全屏底部中的当前时间
    private TextView mDurationLand; // 全屏底部总时长
    private TextView mCurrentPortrait; // 非全屏的底部当前时间
    private TextView mDurationPortrait;  // 非全屏的底部总时长
    private SeekBar mProgressLand;  // 全屏底部进度条
    private RelativeLayout mProgressLandLayout;  // 全屏底部进度条布局
    private SeekBar mProgressPortrait;  // 非全屏底部进度条
    private ImageButton mVolumeLand;  // 全屏底部音量按钮
    private ImageButton mVolumePortrait; // 非全屏底部音量按钮
    private ImageButton mPauseLand;  // 全屏底部暂停按钮
    private ImageButton mPausePortrait; // 非全屏底部暂停按钮
    private ImageView mToLandImg;  // 切换横屏按钮
    private ImageView mBackView;   // 顶部返回图标
    private ImageView mBackViewWithoutBg;   // 非全屏状态时顶部返回图标
    private boolean mIsMute;  //当前是否是静音模式
    private TextView mDetailPortrait;
    private TextView mDetailLand;
    private RelativeLayout mTopLayout; // 全屏顶部布局
    private RelativeLayout mTopWithoutBgLayout; // 非全屏顶部布局
    /**
     * Shared by showOrHiddenControlUI, message 515 (which flips it) and changeVideoSize, which
     * re-applies visibility from it after a rotation.
     */
    private boolean mIsShowControl = false;  // 广告控制条是否展示
    private CupidViewModel mCupidViewModel;  // 自定义View Model
    private ViewGroup mGestureParentView;   //滑动手势布局
    private LinearLayout mCustomTRRViewLayout;
    private LinearLayout mCustomLandTRRViewLayout;

    private AdBannerView mAdBannerView;  //底部导流文案和贴片广告

    private boolean mIsEnableImmersive = false;   // 是否开启沉浸式
    private boolean mIsCutout = false;   // 是否刘海屏
    /**
     * Status bar height, read in initAdView. It is used as the top margin when immersive and as
     * side padding or margin on cutout screens; mTopDefault is the 2dp fallback margin.
     */
    private int mTopImmersive = -1;
    private int mTopDefault = PlayerTools.dpToPx(2);
    /**
     * Character count of the last formatted current time. It changes only when the formatted
     * string's length differs from the stored one.
     */
    private int mProgressLength = 0; // 当前时间文本的长度
    /**
     * Created with the field, but it ignores every message until the constructor hands it the weak
     * reference to this view.
     */
    private CustomHandler mHandler = new CustomHandler();
    private SeekBarHandler mThumbHandler;  // 进度条thumb的Handler
    protected PlayerSeekView mPlayerPopupWindowSeek;  //拖动进度显示面板

    protected GestureDetector mGestureDetector;
    protected ScreenGestureDetectorListener mGestureListener;

    /**
     * True while a swipe seek is being previewed and not yet committed. updateAdCountTime checks
     * it so that countdown ticks do not pull the bars away from the previewed position. A commit
     * (isSeekTo == 1) clears it.
     */
    private boolean isUpdateSeeking;

    /**
     * Static handler that reaches the view only through a WeakReference, so queued messages do not
     * keep the view reachable. A message that arrives before the reference is set, or after the
     * view was collected, is dropped.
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
                    // Toggles both control bars from their current state.
                    originalSeekView.showOrHiddenControlUI(!originalSeekView.isShowControl());
                    break;
                case 529:
                    // onStopTrackingTouch posts this message one second after a drag ends;
                    // gestureDetectorUpdateSeek treats 529 only as the signal to end the preview.
                    int duration = 0;
                    if (msg.obj != null) {
                        // obj is expected to hold an Integer; when it is absent the duration
                        // argument stays 0.
                        duration = (Integer) msg.obj;
                    }
                    float velocity = 0;
                    if (msg.getData() != null) {
                        velocity = msg.getData().getFloat("velocity");
                    }
                    originalSeekView.gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2, duration, velocity);
                    break;
            }
        }

        public void setOriginalSeekViewWeakReference(OriginalSeekView musicSeekView) {
            this.mOriginalSeekViewWeakReference = new WeakReference<OriginalSeekView>(musicSeekView);
        }
    }

    public OriginalSeekView(Context context, View bottomLayout, ViewGroup allAdContainer,
                            PlayerControl controller, CupidAdHost cupidAdHost,
                            IPlayerStatisticsTool iPlayerStatisticsTool,
                            int playScreenModeMode, boolean isFullScreen,
                            int deliverType, int videoResourceMode) {
        // The super constructor must run first, because initAdView uses the containers, invoker
        // and screen mode that it stores. mThumbHandler must exist before initAdView binds the
        // portrait seek bar to it. The gesture objects come last; until then onTouchEvent returns
        // false, because the detector is still null.
        super(context, bottomLayout, allAdContainer, controller, cupidAdHost, iPlayerStatisticsTool, playScreenModeMode,
                isFullScreen);
        this.mVideoResourceMode = videoResourceMode;
        this.mDeliverType = deliverType;
        mThumbHandler = new SeekBarHandler();
        mHandler.setOriginalSeekViewWeakReference(this);
        initAdView();
        initGestureListener();
    }

    /**
     * 添加全屏自定义View
     *
     * @param cupidViewModel
     */
    private void addLandCustomView(CupidViewModel cupidViewModel) {
        if (cupidViewModel == null) {
            return;
        }
        View customContentView = cupidViewModel.getCustomView();
        if (null != customContentView && customContentView.getParent() != null) {
            if (customContentView.getParent() == mCustomLandTRRViewLayout) {
                return;
            } else {
                ((ViewGroup) customContentView.getParent()).removeView(customContentView);
            }
        }
        if (null != cupidViewModel.getLayoutParams()) {
            mCustomLandTRRViewLayout.addView(customContentView, cupidViewModel.getLayoutParams());
        } else {
            mCustomLandTRRViewLayout.addView(customContentView);
        }
    }

    /**
     * 添加非全屏时自定义View
     *
     * @param cupidViewModel
     */
    private void addPortraitCustomView(CupidViewModel cupidViewModel) {
        if (cupidViewModel == null) {
            return;
        }
        View customContentView = cupidViewModel.getCustomView();
        if (null != customContentView && customContentView.getParent() != null) {
            if (customContentView.getParent() == mCustomTRRViewLayout) {
                return;
            } else {
                ((ViewGroup) customContentView.getParent()).removeView(customContentView);
            }
        }
        if (null != cupidViewModel.getLayoutParams()) {
            mCustomTRRViewLayout.addView(customContentView, cupidViewModel.getLayoutParams());
        } else {
            mCustomTRRViewLayout.addView(customContentView);
        }
    }

    // 沉浸式适配
    private void adjustVerticalTop() {
        // In vertical mode, full screen takes the status-bar margin when immersive or on a cutout
        // screen, while non-full-screen needs immersive. For example, vertical, full screen,
        // cutout and not immersive gives mTopImmersive; the same case but not full screen gives
        // 2dp. Other modes look only at immersive.
        if (null != mBackViewWithoutBg) {
            RelativeLayout.LayoutParams layoutParams;
            if (AdHelper.isVerticalMode(mPlayScreenMode)) {
                layoutParams = (RelativeLayout.LayoutParams) mBackViewWithoutBg.getLayoutParams();
                layoutParams.topMargin = (this.mIsFullScreen ? (mIsEnableImmersive || mIsCutout) : mIsEnableImmersive)
                        ? mTopImmersive : mTopDefault;
            } else {
                layoutParams = (RelativeLayout.LayoutParams) mBackViewWithoutBg.getLayoutParams();
                layoutParams.topMargin = mIsEnableImmersive ? mTopImmersive : mTopDefault;
            }
            mBackViewWithoutBg.setLayoutParams(layoutParams);
        }
        if (null != mToLandImg) {
            mToLandImg.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Keeps both current-time labels in step during a preview. Only the portrait label is
     * null-checked, because initAdView sets both from the same layout.
     */
    protected void changeSeekBarCurrentTimeText(int withoutAdMsec) {
        if (null != mCurrentPortrait) {
            mCurrentPortrait.setText(StringUtils2.stringForTime(withoutAdMsec));
            mCurrentLand.setText(StringUtils2.stringForTime(withoutAdMsec));
        }
    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFull, int videoWidth, int videoHeight) {
        this.mIsFullScreen = isFull;
        // Landscape means full screen and not vertical mode. For example, full screen in vertical
        // mode still uses the portrait bars and the portrait custom container.
        boolean isLand = mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode);

        mThumbHandler.setLand(isLand);
        mBottomLayoutLand.setVisibility((isLand && mIsShowControl) ? View.VISIBLE : View.GONE);
        mBottomLayoutPortrait.setVisibility((!isLand && mIsShowControl) ? View.VISIBLE : View.GONE);
        mTopLayout.setVisibility((isLand && mIsShowControl) ? View.VISIBLE : View.GONE);
        // The bare top bar with the back icon stays visible whenever not in landscape, whatever
        // the control state.
        mTopWithoutBgLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
        mToLandImg.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);

        if (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode)) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }

        mVerticalBannerView.changeVideoScreen(mIsFullScreen, mPlayScreenMode);

        // Refreshes the pause/play icons, since the newly shown set may hold a stale icon.
        resetPlayerStatus();

        // 沉浸式适配
        adjustVerticalTop();
    }

    @Override
    public boolean clickUrlIsValid() {
        if (null == mCupidAd) {
            return false;
        }
        String url = mCupidAd.getClickThroughUrl();
        int type = mCupidAd.getClickThroughType();
        if (!StringUtils2.isEmpty(url)
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int[] fetchGestureDetectorParams() {
        int[] params = new int[3];
        if (mPreAdViewContainer != null) {
            params[0] = mPreAdViewContainer.getHeight() / 120;
            int width = mPreAdViewContainer.getWidth();
            params[1] = width / 100;
            params[2] = width;
        }
        return params;
    }

    /**
     * 手势滑动调整进度
     *
     * @param msgType
     * @param axisXOffset
     * @param isSeekTo
     * @param adDuration
     * @param velocityX
     */
    public void gestureDetectorUpdateSeek(int msgType, int axisXOffset, int isSeekTo, int adDuration, float velocityX) {
        // Message 529 ends a preview: it hides the popup and restores the normal thumb drawables.
        // Any other type moves the position: 527 rewinds, 528 fast-forwards, and other types keep
        // the current position. isSeekTo == 1 commits the seek; any other value only previews it.
        // For example, progress 10000 with updateDigit 1500 gives 8500 on rewind, and on forward
        // it gives 11500 when mDurationPosition is at least 11500.
        if (msgType == 529) {
            if (this.mContext != null) {
                dismissPlayerPopupWindowSeek();
                mProgressLand.setThumb(
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_ball));
                mProgressPortrait.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                        .getDrawable(R.drawable.qiyi_sdk_player_portrait_seekbar_ball_backup));
            }
            return;
        }
        int updateDigit = updateDigitValue(axisXOffset, velocityX);
        // Reading the landscape bar is enough in either orientation, because every update writes
        // the same value to both bars.
        int thumbPosition = mProgressLand.getProgress();
        int thumbPositionWithoutAd = calculateSeekTime(thumbPosition);

        if (527 == msgType) {
            //快退状态
            thumbPositionWithoutAd = Math.max(thumbPositionWithoutAd - updateDigit, 0);
        } else if (528 == msgType) {
            //快进状态
            thumbPositionWithoutAd = Math.min(thumbPositionWithoutAd + updateDigit, mDurationPosition);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigit: ", updateDigit, " pos: ", thumbPosition,
                " posWithouAd: ", thumbPositionWithoutAd);
        initAndShowPlayerPopupWindowSeek();
        // Here adDuration acts as a flag. A value of 1 sends the thumb handler the same 60 ms
        // what=0, arg1=1 message that onStartTrackingTouch sends.
        if (adDuration == 1) {
            Message newMessage = new Message();
            newMessage.arg1 = 1;
            newMessage.what = 0;
            mThumbHandler.sendMessageDelayed(newMessage, 60);
        }
        if (isSeekTo != 1) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " isSeekTo != 1: ", isSeekTo);
            isUpdateSeeking = true;
            mPlayerPopupWindowSeek.updatePosition(thumbPositionWithoutAd);
            mProgressPortrait.setProgress(thumbPositionWithoutAd);
            mProgressLand.setProgress(thumbPositionWithoutAd);
            changeSeekBarCurrentTimeText(thumbPositionWithoutAd);
        }
        if (isSeekTo == 1) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " isSeekTo = 1: ", isSeekTo);
            isUpdateSeeking = false;
            // getSeekTime turns the bar position into a player seek target in IVG mode; otherwise
            // it passes the position through. Playback is resumed after every committed seek.
            mAdInvoker.seekTo(getSeekTime(thumbPositionWithoutAd));
            mAdInvoker.playOrPause(true);
        }
    }

    @Override
    public String getDetailButtonText() {
        String detailText = null;
        if (null == mCupidAd || null == mCupidAd.getCreativeObject()) {
            return detailText;
        }
        int clickThroughType = mCupidAd.getClickThroughType();
        detailText = AdsUtilsHelper.getDeeplinkButtonTitle(QyContext.getAppContext(), clickThroughType,
                mCupidAd.getCreativeObject().getPackageName(), mCupidAd.getCreativeObject().getAppName(),
                mCupidAd.getCreativeObject().getButtonTitle());
        if (StringUtils2.isEmpty(detailText)) {
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                detailText = mContext.getString(R.string.player_module_ad_pre_btn_adsdownload);
            } else {
                detailText = mContext.getString(R.string.player_module_ad_pre_btn_adsDetails);
            }
        }

        return detailText;
    }

    public void initAdView() {
        // Clears the container before inflating, so calling this again replaces the layout instead
        // of stacking a second copy.
        mPreAdViewContainer.removeAllViews();
        this.mRollRootView = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_ad_roll_root);
        LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, mPreAdViewContainer);

        //之前视频内容层
        mPreviouslyOverlayLayout = (RelativeLayout) findViewById(R.id.previously_ad_overlay_parent_layout);
        mPreviouslyOverlayView = (AdDraweView) findViewById(R.id.previously_ad_overlay_view);
        // 底部布局
        mBottomLayoutPortrait = (RelativeLayout) findViewById(R.id.bottom_portrait_content);
        mBottomLayoutLand = (RelativeLayout) findViewById(R.id.bottom_landscape_content);
        mBottomLayoutLandReal = (RelativeLayout) findViewById(R.id.player_landscape_bottom_real_area);
        mToLandImg = (ImageView) findViewById(R.id.player_portrait_tolandscape);
        mCurrentLand = (TextView) findViewById(R.id.player_landscape_currentTime);
        mDurationLand = (TextView) findViewById(R.id.player_landscape_durationTime);
        mCurrentPortrait = (TextView) findViewById(R.id.player_portrait_currentTime);
        mDurationPortrait = (TextView) findViewById(R.id.player_portrait_duration);
        mProgressLand = (SeekBar) findViewById(R.id.player_landscape_play_progress);
        mProgressLandLayout = (RelativeLayout) findViewById(R.id.player_landscape_play_progress_layout);
        mProgressPortrait = (SeekBar) findViewById(R.id.play_portrait_progress);
        // 顶部布局
        mBackView = (ImageView) findViewById(R.id.back_seek);
        mBackViewWithoutBg = (ImageView) findViewById(R.id.back_seek_without_bg);
        mGestureParentView = (ViewGroup) findViewById(R.id.gesture_view);

        mBackView.setOnClickListener(mBackListener);
        mBackViewWithoutBg.setOnClickListener(mBackListener);

        mVolumeLand = (ImageButton) findViewById(R.id.player_landscape_volume);
        mPauseLand = (ImageButton) findViewById(R.id.player_landscape_pauseBtn);

        mVolumePortrait = (ImageButton) findViewById(R.id.player_portrait_volume);
        mPausePortrait = (ImageButton) findViewById(R.id.player_portrait_pauseBtn);

        mDetailPortrait = (TextView) findViewById(R.id.ads_detail_portrait);
        mDetailLand = (TextView) findViewById(R.id.ads_detail_land);

        mTopLayout = (RelativeLayout) findViewById(R.id.top_content);
        mTopWithoutBgLayout = (RelativeLayout) findViewById(R.id.top_content_without_bg);

        // 沉浸式适配
        this.mIsEnableImmersive = mAdInvoker.isViewVisible(mPreAdViewContainer);
        this.mIsCutout = CutoutCompat.hasCutoutLegacy(mPreAdViewContainer);
        this.mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        mCustomTRRViewLayout = (LinearLayout) findViewById(R.id.custom_top_right_right);
        mCustomLandTRRViewLayout = (LinearLayout) findViewById(R.id.custom_land_top_right_right);

        RelativeLayout.LayoutParams topLayoutParams =
                (RelativeLayout.LayoutParams) mCustomTRRViewLayout.getLayoutParams();
        topLayoutParams.topMargin = mIsEnableImmersive ? mTopImmersive : mTopDefault;  // 沉浸式适配
        mCustomTRRViewLayout.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams backLayoutParams =
                (RelativeLayout.LayoutParams) mBackView.getLayoutParams();
        // On cutout screens, the landscape back button, bottom bar and progress layout get extra
        // inset equal to the status bar height. The bottom bar and progress layout are padded on
        // both sides.
        backLayoutParams.leftMargin = PlayerTools.dpToPx(65);
        backLayoutParams.rightMargin = mIsCutout ? mTopImmersive : 0;
        mBackView.setLayoutParams(backLayoutParams);
        mBottomLayoutLandReal.setPadding(mIsCutout ? mTopImmersive : 0, 0,
                mIsCutout ? mTopImmersive : 0, 0);
        mProgressLandLayout.setPadding(mIsCutout ? mTopImmersive : 0, 0,
                mIsCutout ? mTopImmersive : 0, 0);

        // 沉浸式适配
        adjustVerticalTop();

        mDetailLand.setOnClickListener(mDetailListner);
        mDetailPortrait.setOnClickListener(mDetailListner);

        mVolumePortrait.setOnClickListener(mVolumeListner);
        mVolumeLand.setOnClickListener(mVolumeListner);

        mPausePortrait.setOnClickListener(mPlayerListner);
        mPauseLand.setOnClickListener(mPlayerListner);

        // Each bar gets its own listener instance, so the drag-tracking fields of one bar never
        // mix with the other's.
        mProgressPortrait.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());
        mProgressLand.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());

        mThumbHandler.setSeekBarWeakReference(mProgressPortrait);
        mThumbHandler.setLand(mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode));
        // Returning true keeps the following events of each touch sequence coming to this
        // listener, which GestureDetector needs in order to see a full gesture after ACTION_DOWN.
        mPreAdViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }
        });
        updateChangeScreenBgImg();
        mToLandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to-landscape icon only forwards UI event 8 to the presenter.
                mAdPresenter.adUIEvent(8, null);
            }
        });

        // 底部导流文案和贴片广告
        mAdBannerView = (AdBannerView) findViewById(R.id.original_roll_vertical_banner);
        RollVerticalBannerView.AdBannerViewCallback adBannerViewCallback = new RollVerticalBannerView.AdBannerViewCallback() {

            // The banner counts its parent as showing only while the portrait bottom bar is
            // visible. It may show the portrait detail button only when the click can actually be
            // handled.
            @Override
            public boolean isParentShowing() {
                return null != mBottomLayoutPortrait && mBottomLayoutPortrait.getVisibility() == View.VISIBLE;
            }

            @Override
            public void showOrHideDetailBtn(boolean showOrNot) {
                if (mDetailPortrait != null) {
                    mDetailPortrait.setVisibility(showOrNot && clickUrlIsValid() ? View.VISIBLE : View.GONE);
                }
            }
        };
        mVerticalBannerView = new RollVerticalBannerView(mContext, mAdInvoker,
                mAdBannerView, adBannerViewCallback,
                mIsFullScreen, mPlayScreenMode, mVideoResourceMode);
    }

    public boolean isShowControl() {
        return mIsShowControl;
    }

    @Override
    public void onActivityResume() {
        resetPlayerStatus();
    }

    @Override
    public void onAdCallbackIVGBranchBegin(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchBegin adId:", adId,
                ", tvId:", tvId);
        mCurrentIVGAdTvid = tvId;
        if (isOriginalAd()) {
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    showOrHiddenControlUI(false);
                }
            });
        }
    }

    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchEnd adId:", adId,
                ", tvId:", tvId);
        mCurrentIVGAdTvid = null;
    }

    @Override
    public void onPreAdEnd() {
        super.onPreAdEnd();
        mCurrentIVGAdTvid = null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector is always fed first, so its callbacks fire. When a listener exists, the
        // listener's own onTouch result is what gets returned.
        if (mGestureDetector == null) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onTouchEvent: ", event.getRawX());
        boolean result = mGestureDetector.onTouchEvent(event);
        if (mGestureListener != null) {
            return mGestureListener.onTouch(event);
        } else {
            return result;
        }
    }

    @Override
    public void onVideoChanged() {
        if (null != mCustomTRRViewLayout) {
            mCustomTRRViewLayout.removeAllViews();
        }
        if (null != mCustomLandTRRViewLayout) {
            mCustomLandTRRViewLayout.removeAllViews();
        }
    }

    @Override
    public void postEvent(int what, int event, Bundle bundle) {
        // Event 2 carries a mute change applied as a real-time change, event 5 a new screen mode,
        // and event 8 a new video resource mode, which also swaps the rotate icon. These branches
        // read the bundle without a null check.
        if (what == 2) {
            // 声音改变
            if (null != mVolumeLand && null != mVolumePortrait) {
                boolean isMute = bundle.getBoolean("volume_mute", false);
                PlayerLog.infoArgs(TAG, "postEvent:", what, "; type:", event, "; isMute:", isMute);
                updateVolumeStatus(isMute, true);
            }
        } else if (what == 5) {
            mPlayScreenMode = bundle.getInt("view_portrait");
        } else if (what == 8) {
            mVideoResourceMode = bundle.getInt("video_resource_mode");
            updateChangeScreenBgImg();
        }
    }

    @Override
    public void release() {
        // Dropping the view model and zeroing mAdDuration makes the next ad start without a custom
        // view and re-derive its duration from its first countdown.
        super.release();
        this.mCupidViewModel = null;
        this.mAdDuration = 0;
    }

    public void showOrHiddenBottomUI(boolean show) {
        // Only the bottom bar for the current orientation can be visible. The banner is asked to
        // show or hide along with it.
        if (null != mBottomLayoutLand && null != mBottomLayoutPortrait) {
            boolean isLand = (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode));
            mBottomLayoutLand.setVisibility(show && isLand ? View.VISIBLE : View.GONE);
            mBottomLayoutPortrait.setVisibility(show && !isLand ? View.VISIBLE : View.GONE);
            if (show) {
                mVerticalBannerView.showBannerIfCan();
            } else {
                mVerticalBannerView.hideBanner();
            }
        }
    }

    public void showOrHiddenControlUI(boolean show) {
        // Stores the flag first, because changeVideoSize later rebuilds visibility from it.
        this.mIsShowControl = show;
        showOrHiddenTopUI(mIsShowControl);
        showOrHiddenBottomUI(mIsShowControl);
    }

    public void showOrHiddenTopUI(boolean show) {
        if (null != mTopLayout && null != mTopWithoutBgLayout) {
            boolean isLand = (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode));
            mTopLayout.setVisibility(show && isLand ? View.VISIBLE : View.GONE);
            // As in changeVideoSize, the bare top bar is visible in every non-landscape state.
            mTopWithoutBgLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
        }
    }

    public void startShowAd() {
        // Deliver type 13 shows the ad's toast if it has one, and type 12 shows the overlay image
        // shown before the ad.
        if (mDeliverType == 13) {
            if (null != mCupidAd && !StringUtils2.isEmpty(mCupidAd.getToast())) {
                AdDialogHelper.showToast(mContext, mCupidAd.getToast());
            }
        } else if (mDeliverType == 12) {
            showOverlayPreviouslyAd(true);
        }

        mIsShowControl = false;

        // Runs first so that the bar maxima and duration labels are in place before any countdown
        // update. In IVG mode it uses mAdDuration, which is still 0 until an IVG progress report
        // or an earlier countdown sets it.
        resetPlayerProgress();

        resetMuteStatus();

        resetPlayerStatus();

        showOrHiddenControlUI(false);

        resetAdUI();

        if (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode)) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }

        // The banner gets the new ad last, after the bars and custom views are reset.
        mVerticalBannerView.updateAdModel(mCupidAd);
    }

    @Override
    public void updateAdContainerData(AdContainerData adContainerData) {
        this.mAdContainerData = adContainerData;
    }

    @Override
    public void updateAdCountTime() {
        // The value from getCurrentStatus is treated as the remaining seconds of the ad. IVG ads
        // query their own progress first; for deliver type 11 the overload below then returns
        // without touching the bars.
        int adDurationSec = mAdInvoker.getCurrentStatus();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adDuration:", "" + adDurationSec);
        if (null == mCupidAd) {
            return;
        }
        if (isIVGAd()) {
            notifyIVGAdProgress();
        }
        updateAdCountTime(adDurationSec);

    }

    public void updateAdCountTime(int adDurationSec) {

        if (isIVG()) {
            return;
        }

        mVerticalBannerView.updateAdCountTime(adDurationSec);

        if (mAdDuration == 0) {
            mAdDuration = adDurationSec * 1000;
        }
        mCurrentAdPosition = adDurationSec;
        // Elapsed time is the total minus the remaining time, plus the starting player position.
        // For example, a first call with 15 sets mAdDuration to 15000; a later call with 12 and
        // mCurrentPosition 2000 gives 15000 - 12000 + 2000 = 5000.
        int position = mAdDuration - adDurationSec * 1000 + getCurrentPosition();

        if (!isUpdateSeeking) {
            updateCurrentPositionWidth(position);
            mCurrentLand.setText(StringUtils2.stringForTime(position));
            mCurrentPortrait.setText(StringUtils2.stringForTime(position));
            mProgressLand.setProgress(position);
            mProgressPortrait.setProgress(position);
        }
    }

    @Override
    public void updateAdModel(CupidAD<PreAD> ad, boolean isVr) {
        this.mCupidAd = ad;
        ViewUtils.show(mAllAdContainer);
        ViewUtils.show(mRollRootView);
        ViewUtils.show(mPreAdViewContainer);
        startShowAd();
    }

    public void updateIVGAdCountTime(int adDuration, int totalDuration) {
        // In IVG mode the reported total becomes both the ad duration and the bar maximum, and the
        // reported playtime becomes the current position on both bars and labels.
        mAdDuration = totalDuration;
        mCurrentAdPosition = adDuration;
        mDurationPosition = totalDuration;
        updateCurrentPositionWidth(adDuration);
        mCurrentLand.setText(StringUtils2.stringForTime(adDuration));
        mCurrentPortrait.setText(StringUtils2.stringForTime(adDuration));
        mProgressLand.setProgress(adDuration);
        mProgressPortrait.setProgress(adDuration);
        mDurationLand.setText(StringUtils2.stringForTime(mAdDuration));
        mDurationPortrait.setText(StringUtils2.stringForTime(mAdDuration));
        mProgressPortrait.setMax(mAdDuration);
        mProgressLand.setMax(mAdDuration);
    }

    private int calculateSeekTime(long time) {
        // Clamps negative positions to 0 and narrows the value to int.
        return time > 0 ? (int) time : 0;
    }

    /**
     * 隐藏拖动显示
     */
    private void dismissPlayerPopupWindowSeek() {
        if (mPlayerPopupWindowSeek != null && mPlayerPopupWindowSeek.isShow()) {
            mPlayerPopupWindowSeek.hidden();
        }
    }

    /**
     * 生成点击广告时需要的参数
     *
     * @return 参数集合
     */
    private PlayerCupidAdParams generateParams() {
        // Returns null without an ad creative, and handleClickDetails then skips the half-screen
        // fallback. The type code 4103 and the two ad-type labels are fixed. The click-through URL
        // is reused as the Qipu id, and AdHelper.fillClickParams completes the set.
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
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
        return null;
    }

    private int getCurrentPosition() {
        // Reports 0 in IVG mode, because there the bar measures only the IVG ad's own playtime.
        return isIVG() ? 0 : mCurrentPosition;
    }

    /**
     * 根据切换横竖屏改变，屏幕实际播放区域高度也会改变
     *
     * @return
     */
    private int getCurrentScreenHeight() {
        // Full screen in vertical mode uses the landscape height; otherwise the height is 16:9 of
        // the portrait width. For example, a width of 1080 gives 1080 * 9 / 16 = 607.
        if (mIsFullScreen && AdHelper.isVerticalMode(mPlayScreenMode)) {
            return CommonStatus.getInstance().getLandHeight();
        } else {
            return (CommonStatus.getInstance().getPortWidth() * 9 / 16);
        }
    }

    /**
     * 根据切换横竖屏改变，屏幕实际播放区域宽度也会改变
     *
     * @return
     */
    private int getCurrentScreenWidth() {
        // Uses the landscape width only in true landscape (full screen and not vertical mode);
        // otherwise the portrait width.
        if (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode)) {
            return CommonStatus.getInstance().getLandWidth();
        } else {
            return CommonStatus.getInstance().getPortWidth();
        }
    }

    private int getSeekBarTotalTime() {
        // This is the span a swipe scales against: the ad duration alone in IVG mode, otherwise
        // the ad duration plus mDurationPosition.
        return isIVG() ? mAdDuration : mAdDuration + mDurationPosition;
    }

    private int getSeekTime(int time) {
        // In IVG mode the presenter converts the bar value through getPixelForPercent and the
        // starting player position is added to it. Otherwise the bar value is already the seek
        // target.
        return isIVG() ? mAdPresenter.getPixelForPercent(time) + mCurrentPosition : time;
    }

    /**
     * 处理广告详情点击事件
     */
    private void handleClickDetails() {
        // Does nothing without an ad, without a usable click target, or while offline. Otherwise
        // it records statistics, saves the FV for a non-empty URL and sends the click pingback
        // before it acts on the click. In full-screen vertical mode the half-screen panel is
        // turned off. If CupidClickEvent does not handle the click and half-screen is allowed,
        // presenter event 7 shows it.
        if (null == mCupidAd) {
            return;
        }
        if (!clickUrlIsValid()) {
            return;
        }
        Context ctx = QyContext.getAppContext();
        if (NetworkUtils2.isOffline(ctx)) {
            return;
        }
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatistics(mCupidAd, playerInfo, 10), mIsFullScreen);
        }
        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }
        CupidAdPingbackParams cupidAdPingbackParams = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        AdPingbackSender.sendAdEventWithParams(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, cupidAdPingbackParams);
        PlayerCupidAdParams params = generateParams();

        if (params != null && AdHelper.isVerticalMode(mPlayScreenMode) && mIsFullScreen) {
            params.mIsShowHalf = false;
        }
        if (!CupidClickEvent.onAdClicked(mContext, params, mAdInvoker)) {
            if (mAdPresenter != null && null != params && params.mIsShowHalf) {
                mAdPresenter.adUIEvent(7, params);
            }
        }

    }

    /**
     * 初始化并显示拖动面板
     */
    private void initAndShowPlayerPopupWindowSeek() {
        // Creates the popup on the gesture layer once and reuses it afterwards. The duration is
        // pushed only when a hidden popup is shown, so a popup that is already open keeps the
        // duration it was shown with.
        if (mContext == null) {
            return;
        }
        if (this.mPlayerPopupWindowSeek == null) {
            this.mPlayerPopupWindowSeek = new PlayerSeekView(mGestureParentView);
        }
        if (!this.mPlayerPopupWindowSeek.isShow()) {
            this.mPlayerPopupWindowSeek.setDuration(mDurationPosition);
            this.mPlayerPopupWindowSeek.show();
        }
    }

    /**
     * 初始化手势
     */
    private void initGestureListener() {
        // The null guard makes this a one-time setup. The stats proxy reports no danmaku clicks
        // and no lock button, and takes the VR flag from the invoker. Scroll messages go straight
        // from the listener to gestureDetectorUpdateSeek without passing through mHandler.
        if (null == mGestureListener) {
            ScreenGestureDetectorListener.IVideoStatsProxy statsProxy = new ScreenGestureDetectorListener.IVideoStatsProxy() {
                @Override
                public boolean onDanmakuClick(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean isVRSource() {
                    return null != mAdInvoker ? mAdInvoker.isVRSource() : false;
                }

                @Override
                public boolean isClickScreenLockBtn() {
                    return false;
                }
            };
            mGestureListener = new ScreenGestureDetectorListener(mHandler, 0, this, statsProxy);
            mGestureDetector = new GestureDetector(mContext, mGestureListener);
            mGestureListener.setOnScrollListener(new ScreenGestureDetectorListener.OnScrollListener() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " msg: ", msg.toString());
                    int duration = 0;
                    if (msg.obj != null) {
                        duration = (Integer) msg.obj;
                    }
                    float velocity = 0;
                    if (msg.getData() != null) {
                        velocity = msg.getData().getFloat("velocity");
                    }
                    gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2, duration, velocity);
                }
            });
        }
    }

    private boolean isIVG() {
        // Reads mCupidAd directly, so callers reach it only after an ad has been set.
        return mCupidAd.getDeliverType() == 11;
    }

    private boolean isIVGAd() {
        // Unlike isIVG, this accepts deliver types 10 and 11, and it also requires a creative.
        return null != mCupidAd && null != mCupidAd.getCreativeObject()
                && (mCupidAd.getDeliverType() == 10
                || mCupidAd.getDeliverType() == 11);
    }

    private boolean isOriginalAd() {
        // Checks the deliver type given to this view, not the one on the ad.
        return mDeliverType == 4
                || mDeliverType == 11;
    }

    private void notifyIVGAdProgress() {
        // Asks the invoker for ad parameter 19, sending the ad id and branch tvid as JSON. optInt
        // yields 0 for missing keys, so an incomplete reply moves the bars to 0. A reply that
        // cannot be parsed is printed, and the bars stay as they were.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", mCupidAd.getAdId());
            jsonObject.put("tvid", mCurrentIVGAdTvid);
            String json = mAdInvoker.getAdParam(19, jsonObject.toString());
            JSONObject result = new JSONObject(json);
            int playtime = result.optInt("playtime");
            int duration = result.optInt("duration");
            updateIVGAdCountTime(playtime, duration);
            mAdPresenter.onIVGAdProgressChanged(mCurrentIVGAdTvid, playtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置广告详情的内容
     */
    private void resetAdUI() {
        // The detail buttons are shown only for click-through type 0 with a non-empty URL, even
        // though clickUrlIsValid also accepts VIP and deeplink ads.
        if (clickUrlIsValid() && mCupidAd.getClickThroughType() == 0 && !TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            String detailText = getDetailButtonText();
            mDetailLand.setText(detailText);
            mDetailPortrait.setText(detailText);
            mDetailLand.setVisibility(View.VISIBLE);
            mDetailPortrait.setVisibility(View.VISIBLE);
        } else {
            mDetailLand.setVisibility(View.GONE);
            mDetailPortrait.setVisibility(View.GONE);
        }
    }

    private void resetMuteStatus() {
        // The ad starts muted when the stored ad-silence setting is on or the player is already
        // muted. realTime is false, so no statistic is sent and mIsMute is not written again
        // inside updateVolumeStatus.
        mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext) || mAdInvoker.isMuted();
        updateVolumeStatus(mIsMute, false);
    }

    private void resetPlayerProgress() {
        // Captures the start position and sets the duration labels, the current-time labels and
        // both bar maxima from it.
        mCurrentPosition = (int) mAdInvoker.getCurrentPosition();
        mDurationPosition = (int) (isIVG() ? mAdDuration : mAdInvoker.getDuration());
        mDurationLand.setText(StringUtils2.stringForTime(mDurationPosition));
        mDurationPortrait.setText(StringUtils2.stringForTime(mDurationPosition));
        mCurrentLand.setText(StringUtils2.stringForTime(getCurrentPosition()));
        mCurrentPortrait.setText(StringUtils2.stringForTime(getCurrentPosition()));
        mProgressPortrait.setMax(mDurationPosition);
        mProgressLand.setMax(mDurationPosition);
    }

    private void resetPlayerStatus() {
        // Both pause buttons show the pause icon while playing and the play icon otherwise.
        boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
        mPauseLand.setBackgroundResource(
                isPlaying ? R.drawable.iv_player_control_pause
                        : R.drawable.iv_player_control_play);
        mPausePortrait.setBackgroundResource(
                isPlaying ? R.drawable.iv_player_control_pause
                        : R.drawable.iv_player_control_play);
    }

    /**
     * 显示非片头广告之前的遮罩
     *
     * @param show
     */
    private void showOverlayPreviouslyAd(boolean show) {
        // An empty overlay URL returns early and leaves the layout as it was. The image's final
        // size and position are set later in previousAdBgListener, once it has loaded.
        if (show) {
            if (StringUtils2.isEmpty(
                    mCupidAd.getCreativeObject().getOverlayImgUrl())) {
                return;
            }

            mPreviouslyOverlayView.setImageURI(
                    mCupidAd.getCreativeObject().getOverlayImgUrl(),
                    previousAdBgListener);
            mPreviouslyOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            mPreviouslyOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换屏幕图标
     */
    private void updateChangeScreenBgImg() {
        // Resource mode 1 uses the vertical full-screen icon; every other mode uses the landscape
        // icon.
        if (mVideoResourceMode == 1) {
            mToLandImg.setBackgroundResource(
                    R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mToLandImg.setBackgroundResource(
                    R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    /**
     * 记录当前进度文本的位数
     */
    private void updateCurrentPositionWidth(int currentTimeSec) {
        // Formats the given value with stringForTime and keeps only the resulting string length.
        String value = StringUtils2.stringForTime(currentTimeSec);
        if (!StringUtils2.isEmpty(value) && mProgressLength != value.length()) {
            mProgressLength = value.length();
        }
    }

    /**
     * 滑动时，value会根据速率发生变化，value在0.9~1.5范围中
     * value这个值，用于跟seekBarTotalTime相乘，控制移动幅度。这个值越大，拖动一段距离后，跳转的时间进度移动幅度越大
     *
     * @param axisXOffset   累加的滑动距离
     * @param velocityX     在X轴上的滑动速度，速度快，快进快退速度就快
     * @return
     */
    private int updateDigitValue(int axisXOffset, float velocityX) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigitValue_before:", axisXOffset);
        // For example, a velocity of 1620 on a 1080-wide screen gives 3.0, which is clamped to
        // 1.5; slow swipes are raised to 0.9. With a total of 60000 ms and a 108-pixel offset:
        // 60000 / 4 / 1080 * 108 * 1.5 = 2250 ms. So a swipe across the whole screen moves 22.5%
        // to 37.5% of the total time.
        float value = velocityX * 2 / getCurrentScreenWidth();
        if (value > 1.5f) {
            value = 1.5f;
        } else if (value < 0.9f) {
            value = 0.9f;
        }

        int digitValue = (int) (
                (getSeekBarTotalTime() / 4f)
                        / (getCurrentScreenWidth() * 1f)
                        * axisXOffset * value);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " updateDigitValue_after:", digitValue);

        return digitValue;
    }

    /**
     * 更改音量按钮的状态，更新音量按钮的icon
     *
     * @param isMute   是否静音
     * @param realTime
     */
    private void updateVolumeStatus(boolean isMute, boolean realTime) {
        // The icons change only when setAdMute reports success. realTime marks a user-driven
        // change: it stores the new state and reports the click to statistics. Unmuting also calls
        // setSurfaceLocked(true) on the invoker.
        boolean isSuccess = false;
        if (mAdInvoker != null) {
            isSuccess = mAdInvoker.setAdMute(isMute, realTime);
            if (realTime) {
                mIsMute = isMute;
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsFullScreen, mIsMute, 0);
            }
            if (!isMute) {
                mAdInvoker.setSurfaceLocked(true);
            }
        }
        if (null != mVolumePortrait && isSuccess) {
            mVolumePortrait.setBackgroundResource(
                    isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute
                            : R.drawable.qiyi_sdk_player_btn_seek_volume);
            mVolumeLand.setBackgroundResource(
                    isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute
                            : R.drawable.qiyi_sdk_player_btn_seek_volume);
        }
    }

    @Override
    public void addCustomView(CupidViewModel cupidViewModel) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", " addCustomView", cupidViewModel);
        if (mCustomTRRViewLayout == null || cupidViewModel == null) {
            return;
        }
        if (cupidViewModel.getType() != 4) {
            return;
        }
        mCupidViewModel = cupidViewModel;
        if (mIsFullScreen && !AdHelper.isVerticalMode(mPlayScreenMode)) {
            addLandCustomView(mCupidViewModel);
        } else {
            addPortraitCustomView(mCupidViewModel);
        }
    }

    private class CustomSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private int lastProgress = 0;
        private int startProgres = 0;
        private int lastMovingProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label and popup, so the progress writes from
            // updateAdCountTime never open the popup.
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
            startProgres = seekBar.getProgress();
            lastMovingProgress = startProgres;
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onStartTrackingTouch. startProgres: ", startProgres, "");
            Message newMessage = new Message();
            newMessage.arg1 = 1;
            newMessage.what = 0;
            mThumbHandler.sendMessageDelayed(newMessage, 60);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek target is the final bar position. Message 529 dismisses the popup one
            // second later, and the thumb handler gets what=1, arg1=4 after 60 ms.
            lastProgress = seekBar.getProgress();
            lastMovingProgress = lastProgress;
            mHandler.sendEmptyMessageDelayed(529, 1000);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onStopTrackingTouch. lastProgress: ", lastProgress, "");
            if (mAdInvoker != null) {
                mAdInvoker.seekTo(getSeekTime(lastMovingProgress));
                mAdInvoker.playOrPause(true);
            }
            Message newMessage = new Message();
            newMessage.arg1 = 4;
            newMessage.what = 1;
            mThumbHandler.sendMessageDelayed(newMessage, 60);
        }
    }

    /**
     * 点击详情
     */
    private View.OnClickListener mDetailListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClickDetails();
        }
    };

    /**
     * 点击音量按钮，进行开关
     */
    private View.OnClickListener mVolumeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateVolumeStatus(!mIsMute, true);
        }
    };

    /**
     * 点击播放、暂停图标，对播放器状态进行更改
     */
    private View.OnClickListener mPlayerListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends event 3 when playing and event 2 otherwise. The icons are refreshed from the
            // player state again only when the presenter reports that it handled the event.
            boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
            if (mAdPresenter.adUIEvent(isPlaying ? 3 : 2, null)) {
                isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
                mPauseLand.setBackgroundResource(
                        isPlaying ? R.drawable.iv_player_control_pause
                                : R.drawable.iv_player_control_play);
                mPausePortrait.setBackgroundResource(
                        isPlaying ? R.drawable.iv_player_control_pause
                                : R.drawable.iv_player_control_play);
            }
        }
    };

    /**
     * 点击顶部返回按钮
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdPresenter != null) {
                // Back from either top bar is passed to the presenter as UI event 1.
                mAdPresenter.adUIEvent(1, null);
            }
        }
    };

    /**
     * 前贴广告之前遮罩的监听
     */
    private AdImageLoaderListener previousAdBgListener = new AdImageLoaderListener() {
        @Override
        public void onFail(int failType) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load failed. code:", failType, "");
        }

        @Override
        public void onSuccess(AdImageInfo adImageInfo) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. info:", adImageInfo, "");
            // The overlay width comes from the presenter and the height keeps the image's aspect
            // ratio. For example, a 1920x1080 image at width 1080 gives a height of 1080 * 1080 /
            // 1920 = 607.
            mPreviouslyViewRatio = adImageInfo.getWidth() * 1.0 / adImageInfo.getHeight();

            if (mAdPresenter != null && mPreviouslyOverlayView != null) {
                int surfaceWidth = mAdPresenter.getVideoHeight();
                int surfaceHeight = mAdPresenter.getOrientation();

                ViewGroup.LayoutParams layoutParams = mPreviouslyOverlayView.getLayoutParams();
                layoutParams.width = surfaceWidth;
                layoutParams.height = layoutParams.width * adImageInfo.getHeight() / adImageInfo.getWidth();

                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " previousAdBgListener load succeed. surfaceWidth:", surfaceWidth, ", surfaceHeight:", surfaceHeight,
                        ", show Width: ", layoutParams.width, ", show Height:", layoutParams.height);

                mPreviouslyOverlayView.setLayoutParams(layoutParams);
                adJustPreviouslyViewLocation();
            }
        }
    };

    private void adJustPreviouslyViewLocation() {
        // Common mode fills the parent and aligns it to the bottom. Otherwise the height comes
        // from the presenter. Vertical resources are centered; other resources have centering
        // removed and are offset by the container's base Y coordinate, which is used only when the
        // container does not use its default size.
        if (mPreviouslyOverlayLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviouslyOverlayLayout.getLayoutParams();
        if (AdHelper.isCommonMode(mPlayScreenMode)) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "adJustPreviouslyViewLocation commonMode");
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            int surfaceHeight = mAdPresenter.getOrientation();
            layoutParams.height = surfaceHeight;
            if (isVerticalVideoResource()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "adJustPreviouslyViewLocation verticalResource. surfaceHeight:", surfaceHeight, "");
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.topMargin = 0;
            } else {
                // An anchor of 0 removes the CENTER_VERTICAL rule that an earlier
                // vertical-resource layout may have left, so topMargin takes effect.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                int offset = 0;
                if (mAdContainerData != null && !mAdContainerData.useDefaultSize) {
                    offset = (int) mAdContainerData.basePointYCoordinate;
                }
                layoutParams.topMargin = offset;
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "adJustPreviouslyViewLocation landResource offset:", offset, ", surfaceHeight:", surfaceHeight);
            }
        }

        mPreviouslyOverlayLayout.setLayoutParams(layoutParams);
    }

}
