/*
 * Plays a pause ad whose creative is a video and drives its overlay controls from the ad player's
 * callbacks. onPauseAdFetched resets per-ad state, creates or reuses the player, sizes its
 * container from the player or screen size and the creative's scale factors, and starts the play
 * URL. The listener then takes over: onPrepared reveals the controls, onProgressChanged feeds
 * pingback progress and arms touch and long-touch interaction once the interact start time passes,
 * and onCompletion replays until the creative's play count is reached. The shared flag
 * mNeedPauseVideoAd, set when backgrounded, hidden for half screen or hidden entirely, makes most
 * callbacks return early. Lifecycle overrides pause, resume or release the player.
 */
package com.iqiyi.video.adview.pause.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.GPhonePauseAdView;
import com.iqiyi.video.adview.player.QYAdPlayer;
import com.iqiyi.video.adview.player.QYAdPlayerListener;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import org.velreren.basecore.widget.DrawTouchFrameLayout;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

/**
 * Fields used here but not declared, such as mCupidPauseAd, mAdContainer and the draw-touch
 * layouts, come from the superclass chain and are shared with it.
 */
public class VideoPauseAdRender extends AbsPauseRender {
    private static final String TAG = "{VideoPauseAdRender}";

    /**
     * Created only once, in onPauseAdFetched, and reused for later ads; hidePauseAd, release and
     * closeAd release it but keep the reference, so the next fetch calls init on the same
     * instance.
     */
    private QYAdPlayer mQYAdPlayer;

    private boolean mAdVideoIsMute = true;//視頻暂停广告静音状态

    //是否要暂停广告视频的播放，当横屏或者activity在背景的时候，需要暂停
    //默认false，仅横屏前半屏时为true
    private boolean mNeedPauseVideoAd;
    /**
     * Position of the current play in milliseconds, written only by onProgressChanged and compared
     * against interact times given in seconds.
     */
    private int mCurrentPerPlayProgress = 0;

    //当前一次播放，是在第几条视频，默认是0
    private int mAdVideoPlayedCount = 0;
    //总过要播放多少次，比如：视频一共有2条素材，需要连续播放2次
    private int mAdVideoPlayerTotalCount = 0;
    /**
     * These two flags make checkTouchView and checkLongTouchView run at most once per play; they
     * are cleared on a new fetch, on hide and when a play finishes.
     */
    private boolean mHasSetTouchView = false;
    private boolean mHasSetLongTouchView = false;

    /**
     * Set when onPrepared arrives while playback is suppressed, so onActivityResume can run the
     * reveal that was skipped.
     */
    private boolean mVideoPreparedAtBackground; //播放器初始化完成是否是在后台，默认否

    public VideoPauseAdRender(Context context, ViewGroup adMaskLayer, View adCloseButton,
                              PlayerControl playerControl, ScheduledAsyncTask scheduledAsyncTask,
                              boolean isFullScreen, GPhonePauseAdView pauseAdView) {
        super(context, adMaskLayer, adCloseButton, playerControl, scheduledAsyncTask, isFullScreen, pauseAdView);
    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFullScreen, int width, int height) {
        super.changeVideoSize(isPortrait, isFullScreen, width, height);

        //前半屏根据配置关闭暂停广告逻辑，隐藏
        if (needHideHalfPauseAdByConfig()) {
            if (!isFullScreen) {
                mNeedPauseVideoAd = true;
                if (mQYAdPlayer != null) {
                    mQYAdPlayer.pause();
                }
                mAdContainer.setVisibility(View.GONE);
                notifyPauseAdViewInvisible();
                // Returning here skips the resize below, since the container is hidden.
                return;
            }
            //如果show的时候竖屏在后台，则等待前后台切换时再初始化界面，否则立即初始化
            if (mActivityPaused) {
                return;
            } else if (mNeedDelayInitToLand) {
                // Runs the whole fetch path again with the stored ad, which re-inits the player
                // and plays from the start.
                onPauseAdFetched(mCupidPauseAd);
                mNeedDelayInitToLand = false;
            } else {
                mAdContainer.setVisibility(View.VISIBLE);
                mNeedPauseVideoAd = false;
                if (mQYAdPlayer != null) {
                    mQYAdPlayer.start();
                }
            }
        }

        if (!mIsShowPauseAd) {
            return;
        }

        setAdVideoPlayerSize();
        setCloseAreaSize();
        adjustVolumeBtnSize();
    }

    /**
     * Box size is the player (or screen) size times the creative's scale factors; e.g. a 1920×1080
     * player with scales 0.5 and 0.5 gives a 960×540 box. A creative with zero video width or
     * height uses the box size for it, and AdUiUtils supplies the ratio applied to both sides. The
     * touch layouts get the same params so they cover the video exactly. Returns the
     * caculateCoordinate result; the callers in this class ignore it.
     */
    private boolean setAdVideoPlayerSize() {
        if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null || mAdPresenter == null) {
            return false;
        }
        mAdContainer.setVisibility(View.VISIBLE);

        // In full-play mode the live player view size is read; otherwise the size the presenter
        // reports.
        int screenWidth = PlayerLauncher.isFullPlayWj() ? mAdPresenter.getPlayerView().getWidth() : mAdPresenter.getPlayerWidth();
        int screenHeight = PlayerLauncher.isFullPlayWj() ? mAdPresenter.getPlayerView().getHeight() : mAdPresenter.getPlayerHeight();
        double widthScale = mCupidPauseAd.getCreativeObject().getWidthScale();
        double heightScale = mCupidPauseAd.getCreativeObject().getHeightScale();
        // Vertical full screen uses the whole screen and the vertical-full scales, each falling
        // back to the normal scale when it is zero or negative.
        if (isVerticalFull()) {
            //竖屏全屏
            screenWidth = mAdPresenter.getScreenWidth();
            screenHeight = mAdPresenter.getScreenHeight();
            widthScale = mCupidPauseAd.getCreativeObject().getVerticalFullWidthScale();
            if (widthScale <= 0) {
                widthScale = mCupidPauseAd.getCreativeObject().getWidthScale();
            }
            heightScale = mCupidPauseAd.getCreativeObject().getVerticalFullHeightScale();
            if (heightScale <= 0) {
                heightScale = mCupidPauseAd.getCreativeObject().getHeightScale();
            }
        }
        int adContainerMaxWidth = (int) (screenWidth * widthScale);
        int adContainerMaxHeight = (int) (screenHeight * heightScale);
        int adVideoWidth = mCupidPauseAd.getCreativeObject().getVideoWidth() != 0 ? mCupidPauseAd.getCreativeObject().getVideoWidth()
                : adContainerMaxWidth;
        int adVideoHeight = mCupidPauseAd.getCreativeObject().getVideoHeight() != 0 ? mCupidPauseAd.getCreativeObject().getVideoHeight()
                : adContainerMaxHeight;

        double ratio = AdUiUtils.calculateImageRatio(adVideoWidth, adVideoHeight, adContainerMaxWidth,
                adContainerMaxHeight);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mAdVideoContainer.getLayoutParams();
        layoutParam.width = (int) (adVideoWidth * ratio);
        layoutParam.height = (int) (adVideoHeight * ratio);
        mAdVideoContainer.setLayoutParams(layoutParam);
        // Clips the video to the container's outline.
        mAdVideoContainer.setClipToOutline(true);

        if (mQYAdPlayer != null) {
            mQYAdPlayer.doChangeVideoSize(layoutParam.width, layoutParam.height, mIsFullScreen);
        }

        //沉浸式适配
        adjustImmersive();

        // Marking the ad shown here lets later changeVideoSize calls get past their mIsShowPauseAd
        // check and resize.
        mIsShowPauseAd = true;

        boolean inAreaFlag = caculateCoordinate(screenWidth, screenHeight, layoutParam.width, layoutParam.height);

        if (mDrawTouchFrameLayout != null) {
            mDrawTouchFrameLayout.setLayoutParams(layoutParam);
        }
        if (mDrawTouchRelativeLayout != null) {
            mDrawTouchRelativeLayout.setLayoutParams(layoutParam);
        }

        return inAreaFlag;
    }

    /**
     * Reveals the ad once the player is ready: sends the creative-success and show pingbacks,
     * shows the overlays, sets up the volume button and click listeners. Called from onPrepared,
     * onPreGifShowFinished and onActivityResume; it does nothing unless the creative is type 1
     * with a play URL.
     */
    private void showAdPlayerAfterLoadSucceed() {
        if (!isValidVideoAd()) {
            return;
        }
        // Held final so the volume button's click listener can send it in its pingback.
        final int adId = mCupidPauseAd.getAdId();
        boolean hasVolumeControl = mCupidPauseAd.getCreativeObject().hasVolumeControl();

        AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1,
                mCupidPauseAd.getCreativeObject().getPlayUrl());
        sendShowTrackingAndPingback();

        if (mAdVideoContainer != null) {
            mAdVideoContainer.setVisibility(View.VISIBLE);
        }
        showAdBadgeAndCloseIfNeed();
        showAwardTitleIfNeed();
        showDspLogoIfNeed();
        showBottomAreaIfNeed();
        showLiveBannerAreaIfNeed();
        showLiveBannerAreaIfNeed();
        showFeedbackIconIfNeed();

        if (mAdVideoVolumeBtn != null) {
            if (hasVolumeControl) {
                // The player's mute state is set to match mAdVideoIsMute before the button
                // appears.
                mQYAdPlayer.setMute(mAdVideoIsMute);
                mAdVolumeAndTipsLayout.setVisibility(View.VISIBLE);
                mAdVideoVolumeBtn.setVisibility(View.VISIBLE);
                this.adjustVolumeBtnSize();
                mAdVideoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mQYAdPlayer != null) {
                            sendPingBack("pause_ad_mute");
                            // Toggles mute and sends volumeStatus "0" when now muted and "1" when
                            // sound is on.
                            mAdVideoIsMute = !mAdVideoIsMute;
                            mQYAdPlayer.setMute(mAdVideoIsMute);
                            adjustVolumeBtnSize();
                            AdPingbackSender.sendClickEventWithProperty(adId, "volume_button",
                                    "volumeStatus", mAdVideoIsMute ? "0" : "1");
                        }
                    }
                });

                // The tip shows only when the tips flag is 1, sound is muted, the tip text is
                // non-empty, the award new-style UI is off and it has not been shown yet; it
                // expands now and collapses 2500 ms later.
                if (mCupidPauseAd.getCreativeObject().getVolumeTipsFlag() == 1 && mAdVideoIsMute
                        && !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getVolumeTipsText())
                        && !isAwardNewStyleUI() && !mVolumeTipShowed) {
                    showOrHideVolumeTips(true, true);
                    mScheduledAsyncTask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showOrHideVolumeTips(false, true);
                        }
                    }, 2500);

                    // Marks the tip shown so later calls skip it.
                    mVolumeTipShowed = true;
                }
            } else {
                mAdVideoVolumeBtn.setVisibility(View.GONE);
                // Creatives without volume control always play muted.
                mQYAdPlayer.setMute(true);
            }
        }
        if (mAdVideoContainer != null) {
            mAdVideoContainer.setOnClickListener(graphicOnClickListener);
        }

        mBottomBannerDetailBtn.setOnClickListener(btnOnClickListener);
        mBottomBannerDownloadBtn.setOnClickListener(btnOnClickListener);

        registerViewForInteractionIfNeed();
    }

    /**
     * Chooses the icon from mAdVideoIsMute, and is called again after every toggle or size change
     * so the icon stays in step.
     */
    private void adjustVolumeBtnSize() {
        if (mAdVideoVolumeBtn != null) {
            mAdVideoVolumeBtn
                    .setImageResource(isVerticalFull() || isCommonFull() ? mAdVideoIsMute ? R.drawable.qiyi_sdk_player_video_ad_volume_mute_half : R.drawable.qiyi_sdk_player_video_ad_volume_open_half : mAdVideoIsMute ? R.drawable.qiyi_sdk_player_video_ad_volume_mute_half : R.drawable.qiyi_sdk_player_video_ad_volume_open_half);
        }
    }

    /**
     * Without animation it only flips visibility. With animation it animates the tips view's width
     * over 500 ms, from 0 to the measured text width when showing and from the current width to 0
     * when hiding; showing swaps in the tips background and un-centres the button at the start,
     * hiding restores both at the end.
     */
    private void showOrHideVolumeTips(boolean show, boolean needAnim) {
        if (mCupidPauseAd == null || mOpenVolumeTips == null) {
            return;
        }
        if (!needAnim) {
            mOpenVolumeTips.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        if (show) {
            final String tipsText = mCupidPauseAd.getCreativeObject().getVolumeTipsText();
            // Text is measured at 20.5 dp in common full screen and 16.5 dp otherwise, so the
            // target width matches the displayed size.
            int[] widthRange = {0, getTextWidth(tipsText, isCommonFull() ? 20.5f : 16.5f)};
            mVolumeTipsAnimator = ObjectAnimator.ofInt(mOpenVolumeTips, "width", widthRange);
            mVolumeTipsAnimator.setDuration(500);
            mVolumeTipsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mAdVolumeAndTipsLayout != null) {
                        mAdVolumeAndTipsLayout.setBackgroundResource(R.drawable.video_ad_volume_tips_bg);
                        mOpenVolumeTips.setText(tipsText);
                        mOpenVolumeTips.setVisibility(View.VISIBLE);
                    }
                    if (mAdVideoVolumeBtn != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                mAdVideoVolumeBtn.getLayoutParams();
                        // A subject of 0 removes the centre rule, letting the button sit beside
                        // the growing tip.
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        mAdVideoVolumeBtn.setLayoutParams(params);
                    }
                }
            });
        } else {
            int[] widthRange = {mOpenVolumeTips.getWidth(), 0};
            mVolumeTipsAnimator = ObjectAnimator.ofInt(mOpenVolumeTips, "width", widthRange);
            mVolumeTipsAnimator.setDuration(500);
            mVolumeTipsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mAdVolumeAndTipsLayout != null) {
                        mAdVolumeAndTipsLayout.setBackgroundResource(R.drawable.video_ad_volume_bg);
                        mOpenVolumeTips.setVisibility(View.GONE);
                    }
                    if (mAdVideoVolumeBtn != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                mAdVideoVolumeBtn.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mAdVideoVolumeBtn.setLayoutParams(params);
                    }
                }
            });
        }
        mVolumeTipsAnimator.start();
    }

    /**
     * Converts the dp size to pixels and returns the pixel width a fresh Paint measures for the
     * text.
     */
    private int getTextWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dipToPx(mContext, textSize));
        return (int) paint.measureText(text);
    }

    @Override
    protected void onPauseAdFetched(CupidAD<CardAdData> ad) {
        super.onPauseAdFetched(ad);
        String playUrl = ad.getCreativeObject().getPlayUrl();
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        mHasSetTouchView = false;
        mHasSetLongTouchView = false;
        mNeedPauseVideoAd = false;
        mAdVideoPlayedCount = 0;
        // Number of back-to-back plays; e.g. 2 means onPerPlayAdVideoFinished starts one replay.
        mAdVideoPlayerTotalCount = mCupidPauseAd.getCreativeObject().getPlayCount();

        if (mQYAdPlayer == null) {
            mQYAdPlayer = new QYAdPlayer(mContext, mAdVideoContainer, mQYAdPlayerListener);
        }
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig();
        boolean useSurfaceView = false;
        boolean useBigCore = false;
        if (adConfig != null) {
            useSurfaceView = adConfig.useSurfaceViewOnAdPlayer();
            useBigCore = adConfig.useBigCoreOnAdPlayer();
        }
        mQYAdPlayer.init(useSurfaceView, useBigCore);
        setAdVideoPlayerSize();
        mQYAdPlayer.play(playUrl);
    }

    @Override
    protected boolean withinValidTimePeriod() {
        if (mCupidPauseAd != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " withinValidTimePeriod() ", " mCurrentPerPlayProgress: ", mCurrentPerPlayProgress); //debug
            int touchTime = getInterTouchTime();
            final int touchEndTime = getInterTouchEndTime();
            boolean isOperable = touchTime < touchEndTime &&
                    mCurrentPerPlayProgress > touchTime && //单位毫秒作为最小值
                    mCurrentPerPlayProgress < touchEndTime;
            return isOperable;
        }
        return false;
    }

    /**
     * True only for creative type 1 with a non-empty play URL.
     */
    private boolean isValidVideoAd() {
        if (mCupidPauseAd != null && mCupidPauseAd.getCreativeObject().getCreativeType() == 1
                && !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getPlayUrl())) {
            return true;
        }
        return false;
    }

    /**
     * After each play it resets touch interaction unless a drawing gesture is in progress,
     * disables the long-touch layout, then counts the play. With a total of 2, the first
     * completion gives count 1 and replays, the second gives 2 and sends the completion pingback;
     * a total of 0 or 1 completes on the first finish.
     */
    private void onPerPlayAdVideoFinished() {
        if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null
                || mCupidPauseAd.getCreativeObject().getCreativeType() != 1) {
            return;
        }

        final boolean isTouchViewDrawing = mParentView != null && mParentView.touchIsDrawing();
        // A gesture in progress keeps its view and mHasSetTouchView stays true, so checkTouchView
        // is not armed again during this ad.
        if (!isTouchViewDrawing) {
            //reset
            mHasSetTouchView = false;
            if (mDrawTouchFrameLayout != null) {
                mDrawTouchFrameLayout.reset();
                mDrawTouchFrameLayout.setDrawTouch(false);
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG,
                        "onPerPlayAdVideoFinished setDrawTouch false and reset");
            }
        }

        mHasSetLongTouchView = false;
        if (mDrawTouchRelativeLayout != null) {
            mDrawTouchRelativeLayout.setOnClickListener(null);
            mDrawTouchRelativeLayout.setOnLongClickListener(null);
            mDrawTouchRelativeLayout.setClickable(false);
            mDrawTouchRelativeLayout.setDrawTouch(false);
            mDrawTouchRelativeLayout.setNoJumpAfterCancelAni(false);
            mDrawTouchRelativeLayout.setOnLottieAnimation(null);
        }

        mAdVideoPlayedCount++;
        if (mAdVideoPlayedCount < mAdVideoPlayerTotalCount) {
            if (isValidVideoAd()) {
                mQYAdPlayer.play(mCupidPauseAd.getCreativeObject().getPlayUrl());
            }
        } else {
            deliverAdCompletePingBack();
            isAdNatureComplete = true;
        }
    }

    @Override
    protected void onPreGifShowFinished() {
        mQYAdPlayer.start();
        showAdPlayerAfterLoadSucceed();
    }

    /**
     * Apart from onError's flag update, onPrepared's mute and onMovieStart, callbacks do nothing
     * while mNeedPauseVideoAd is set.
     */
    private QYAdPlayerListener mQYAdPlayerListener = new QYAdPlayerListener() {

        @Override
        public void onError(String errorReason) {
            // The failure is recorded even while suppressed; only the pingback and hiding are
            // skipped.
            isCreativeLoadedSuccess = false;
            if (mNeedPauseVideoAd) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onError.", errorReason, "");

            //Hide the ad immediately when error happens.
            if (mCupidPauseAd != null && mCupidPauseAd.getCreativeObject() != null) {
                AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                        mCupidPauseAd.getCreativeObject().getPlayUrl());
                // hidePauseAd releases the player and clears mCupidPauseAd.
                hidePauseAd();
            }
        }

        @Override
        public void onPrepared() {
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " onPrepared. mNeedPauseVideoAd:", mNeedPauseVideoAd);
            // Prepared while suppressed: muted and remembered, and the reveal waits for
            // onActivityResume.
            if (mNeedPauseVideoAd) {
                //Set mute to prevent from keeping playing sound on background.
                mQYAdPlayer.setMute(true);
                mVideoPreparedAtBackground = true;
                return;
            }

            mVideoPreparedAtBackground = false;
            if (mCupidPauseAd != null && mCupidPauseAd.getCreativeObject() != null
                    && mCupidPauseAd.getCreativeObject().getCreativeType() == 1) {
                //暂停广告的视频广告，第一次播放，需要等待播放后，在showAdPlayerAfterLoadSucceed中展示。
                //防止loading一闪而过，展示一个白屏，然后再出现控件。
                if (mAdVideoPlayedCount == 0 && isSuperShowAd()) {
                    mQYAdPlayer.pause();
                    //添加能显示时 将状态设置为成功
                    mPauseResourceLoadStatus = ResourceLoadStatus.SUCCEED;
                    if (mPreGifResourceLoadStatus != ResourceLoadStatus.FAILED) {
                        onPauseResourceLoadResult(true);
                        return;
                    }
                    mQYAdPlayer.start();
                }
                // Later plays and ads that are not super-show reveal directly.
                showAdPlayerAfterLoadSucceed();
            }
        }

        @Override
        public void onCompletion() {
            if (mNeedPauseVideoAd) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onCompletion.");

            onPerPlayAdVideoFinished();
        }

        @Override
        public void onProgressChanged(long progress) {
            if (mNeedPauseVideoAd) {
                return;
            }
            // Stored in milliseconds; also read by withinValidTimePeriod and both interact checks.
            mCurrentPerPlayProgress = (int) progress;
            //显示引导动画（如果需要）
            showTwistGuideIfNeed();

            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onProgressChanged: ", progress, "");
            if (mCupidPauseAd != null) {
                //必须更新进度信息，否则广告pinback的进度不准
                AdPingbackSender.updateAdProgress(mCupidPauseAd.getAdId(), mCurrentPerPlayProgress);
            }

            // Arms touch interaction once per play, the first time progress passes the start time.
            if (!mHasSetTouchView && canTouchInteractNow()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onProgressChanged: ", progress, "; checkTouchView");
                checkTouchView();
                mHasSetTouchView = true;
            }

            if (!mHasSetLongTouchView && canLongTouchInteract()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onProgressChanged: ", progress, "; checkLongTouchView");
                checkLongTouchView();
                mHasSetLongTouchView = true;
            }
        }

        @Override
        public void onMovieStart() {
            isCreativeLoadedSuccess = true;
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };

    @Override
    protected boolean canTouchInteractNow() {
        if (isTouchInteractAd()) {
            ///mCurrentPerPlayProgress 单位为毫秒
            double touchTime = mCurrentPerPlayProgress * 1.0 / 1000;
            return touchTime > mCupidPauseAd.getCreativeObject().getInteractStartTime();
        }
        return super.canTouchInteractNow();
    }

    @Override
    protected boolean canLongTouchInteract() {
        if (super.canLongTouchInteract()) {
            ///mCurrentPerPlayProgress 单位为毫秒
            double interactTime = mCurrentPerPlayProgress * 1.0 / 1000;
            return interactTime > mCupidPauseAd.getCreativeObject().getInteractStartTime();
        }
        return super.canLongTouchInteract();
    }

    /**
     * Interact start in milliseconds, negatives clamped to 0; e.g. 5 s gives 5000, and no ad gives
     * 0.
     */
    private int getInterTouchTime() {
        int interTouchTime = 0;
        if (mCupidPauseAd != null) {
            interTouchTime = mCupidPauseAd.getCreativeObject().getInteractStartTime() * 1000;
            interTouchTime = interTouchTime >= 0 ? interTouchTime : 0;
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "  getInterTouchTime()  interTouchTime: ", interTouchTime); //debug
        }
        return interTouchTime;
    }

    /**
     * Interact end in milliseconds; e.g. 10 s gives 10000, a negative end uses the ad's
     * getDuration value, and no ad gives 0.
     */
    private int getInterTouchEndTime() {
        int interTouchEndTime = 0;

        if (mCupidPauseAd != null) {
            interTouchEndTime = mCupidPauseAd.getCreativeObject().getInteractEndTime() * 1000;
            interTouchEndTime = interTouchEndTime < 0 ? mCupidPauseAd.getDuration() : interTouchEndTime;
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " getInterTouchEndTime() ", " interTouchEndTime: ", interTouchEndTime);
        }
        return interTouchEndTime;
    }

    @Override
    public void updateAdModel(CupidAD<CardAdData> ad, int showType) {
        super.updateAdModel(ad, showType);
    }

    /**
     * 隐藏暂停广告，同时释放播放器；
     */
    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "hidePauseAd()");
        mAdVolumeAndTipsLayout.setVisibility(View.GONE);
        mAdVideoVolumeBtn.setVisibility(View.GONE);
        mOpenVolumeTips.setVisibility(View.GONE);
        mAdVideoIsMute = true;
        mNeedPauseVideoAd = true;
        mAdVideoPlayedCount = 0;
        mAdVideoPlayerTotalCount = 0;
        mCurrentPerPlayProgress = 0;
        mHasSetTouchView = false;
        mHasSetLongTouchView = false;
        mVideoPreparedAtBackground = false;
        if (mQYAdPlayer != null) {
            mQYAdPlayer.stop();
            mQYAdPlayer.onUIDestroy();
            mQYAdPlayer.release();
        }
        mCupidPauseAd = null;
    }

    @Override
    public void release() {
        super.release();

        if (mQYAdPlayer != null) {
            mQYAdPlayer.onUIDestroy();
            mQYAdPlayer.release();
            mAdVideoPlayedCount = 0;
            mAdVideoPlayerTotalCount = 0;
        }
    }
    @Override
    public void closeAd() {
        super.closeAd();

        if (mQYAdPlayer != null) {
            mQYAdPlayer.onUIDestroy();
            mQYAdPlayer.release();
            mAdVideoPlayedCount = 0;
            mAdVideoPlayerTotalCount = 0;
        }
    }

    @Override
    public void onActivityResume() {
        if(mAdPresenter.isFoldPlayer()){
            return;
        }
        super.onActivityResume();
        mNeedPauseVideoAd = false;
        if (mVideoPreparedAtBackground) {
            showAdPlayerAfterLoadSucceed();
            mVideoPreparedAtBackground = false;
        }
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mNeedPauseVideoAd = true;
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityPause();
        }
    }
}
