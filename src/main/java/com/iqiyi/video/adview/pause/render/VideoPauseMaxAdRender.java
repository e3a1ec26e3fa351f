/*
 * Plays the video creative of a large pause-screen ad inside a container view and keeps that
 * playback in step with the ad view and the activity lifecycle. A new ad arrives through
 * updateAdModel, which resets per-ad state, sets up a single reused player and starts loading the
 * URL. Player callbacks then decide whether to start playback right away, or to hold it paused and
 * muted until canShow or onActivityResume allows it. Completions replay the clip until the
 * creative's video count is reached, and hidePauseAd or release tears the player down.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.pause.PauseMaxAdView;
import com.iqiyi.video.adview.player.QYAdPlayer;
import com.iqiyi.video.adview.player.QYAdPlayerListener;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;
import cupid.pingback.AdPingbackSender;
import app.player2.ViewUtils;
import app.log4.PlayerLog;
import app.logging.Logger2;

public class VideoPauseMaxAdRender extends AbsPauseMaxRender {

    private static final String TAG = "{VideoPauseMaxAdRender}";

    private QYAdPlayer mQYAdPlayer;

    private View mVideoContainer;
    /**
     * Starts muted; the stored value is applied on every start, so setAdMute made before
     * preparation still takes effect.
     */
    private boolean isMute = true;
    /**
     * Set in onPrepared and cleared in resetStatus; loadFinsh and canShow do nothing useful until
     * it is true.
     */
    private boolean isPrepared = false;

    /**
     * Size from onVideoSizeChanged, used by loadFinsh only when the player's surface size is not
     * yet positive.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    protected boolean isAdNatureComplete;

    /**
     * The count of finished plays is compared with the creative's video count to decide between
     * replaying and completing.
     */
    private int mAdVideoPlayedCount;
    private int mAdVideoPlayerTotalCount;

    /**
     * True between onActivityPause and onActivityResume (also cleared per ad); while set,
     * completion and error callbacks return early and a prepared video is held instead of started.
     */
    private boolean mNeedPauseVideoAd;

    /**
     * Marks a video that finished preparing while it could not be shown, so a later canShow(true)
     * or onActivityResume starts it once.
     */
    private boolean mVideoPreparedAtBackground;

    private QYAdPlayerListener mQYAdPlayerListener = new QYAdPlayerListener() {
        @Override
        public void onCompletion() {
            // Completion while backgrounded is ignored, so the play count does not advance.
            if (mNeedPauseVideoAd) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onCompletion.");
            onPerPlayAdVideoFinished();
        }

        @Override
        public void onError(String error) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " load video onError.", error, "");
            // Cleared before the background check, so a failure is recorded even when nothing else
            // reacts to it.
            isCreativeLoadedSuccess = false;
            if (mNeedPauseVideoAd) {
                return;
            }
            CupidAD<CardAdData> cupidAD = VideoPauseMaxAdRender.this.mCupidPauseAd;
            // Only with a creative and an ad view present is the failure pingback (code -1, with
            // the video URL) sent and the ad views hidden.
            if (cupidAD != null && cupidAD.getCreativeObject() != null && mMaxadView != null) {
                AdPingbackSender
                        .sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, VideoPauseMaxAdRender.this.mCupidPauseAd.getCreativeObject().getVideoUrl());
                mMaxadView.hideAdViews();
            }
        }

        @Override
        public void onMovieStart() {
            isCreativeLoadedSuccess = true;
            if (mMaxadView != null) {
                mMaxadView.canPerformAnimator();
            }
        }

        @Override
        public void onPrepared() {
            PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " onPrepared. mNeedPauseVideoAd:", mNeedPauseVideoAd);
            VideoPauseMaxAdRender.this.isPrepared = true;
            // Called here and from onVideoSizeChanged because either callback may arrive first; it
            // reports a size only once preparation is done.
            loadFinsh();
            // If it cannot be shown yet, the player is muted, paused and flagged so a later resume
            // or canShow can start it.
            if (mNeedPauseVideoAd || !canShow) {
                PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, " onPrepared. pause");
                mQYAdPlayer.setMute(true);
                mQYAdPlayer.pause();
                mVideoPreparedAtBackground = true;
                return;
            }

            mVideoPreparedAtBackground = false;
            if (mCupidPauseAd != null &&
                    mCupidPauseAd.getCreativeObject() != null &&
                    mCupidPauseAd.getCreativeObject().getCreativeType() == 1) {
                showAdPlayerAfterLoadSucceed();
            }
        }

        @Override
        public void onProgressChanged(long progress) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onVideoSizeChanged.", width, "-", height, " isPrepared:", isPrepared);

            mVideoWidth = width;
            mVideoHeight = height;
            loadFinsh();
        }
    };

    public VideoPauseMaxAdRender(Context context, View videoContainer, CupidAdHost adInvoker, PlayerControl mAdPresenter, ScheduledAsyncTask asyncRunner, boolean ignoreStopAd, PauseMaxAdView mMaxadView) {
        super(context, adInvoker, mAdPresenter, asyncRunner, ignoreStopAd, mMaxadView);
        mVideoContainer = videoContainer;
    }

    /**
     * True only when an ad is set, its creative type is 1 (video) and the video URL is non-empty.
     */
    private boolean isValidVideoAd() {
        // 暂停广告视频素材判空
        if (mCupidPauseAd != null &&
                mCupidPauseAd.getCreativeObject().getCreativeType() == 1 &&
                !StringUtils2.isEmpty(mCupidPauseAd.getCreativeObject().getVideoUrl())) {
            return true;
        }
        return false;
    }

    private void loadFinsh(){
        if (!isPrepared) {
            return;
        }
        // The surface size wins; for example, surface 0x0 and video 1280x720 gives
        // loadFinish(1280, 720), and if neither is positive nothing is reported.
        if (mQYAdPlayer.getSurfaceWidth() > 0 && mQYAdPlayer.getSurfaceHeight() > 0){
            mMaxadView.loadFinish(mQYAdPlayer.getSurfaceWidth(), mQYAdPlayer.getSurfaceHeight());
        }else if (mVideoWidth > 0 && mVideoHeight > 0){
            mMaxadView.loadFinish(mVideoWidth, mVideoHeight);
        }
    }


    private void onPerPlayAdVideoFinished() {
        if (mCupidPauseAd != null &&
                mCupidPauseAd.getCreativeObject() != null &&
                mCupidPauseAd.getCreativeObject().getCreativeType() == 1) {
            // Pre-increment counts the play just finished: with a total of 3, the first two
            // completions replay and the third sends the completion pingback; a total of 0 or 1
            // completes at once.
            if (++mAdVideoPlayedCount >= mAdVideoPlayerTotalCount) {
                deliverAdCompletePingBack();
                isAdNatureComplete = true;
            } else {
                if (isValidVideoAd()) {
                    mQYAdPlayer.play(mCupidPauseAd.getCreativeObject().getVideoUrl());
                }
            }
        }
    }

    /**
     * Runs after the new ad is assigned, because it reads isNewMaxAd; only ads that are not new
     * max ads get their container size reset to full size.
     */
    private void resetStatus() {
        ViewUtils.show(mVideoContainer);
        mNeedPauseVideoAd = false;
        isPrepared = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mAdVideoPlayedCount = 0;
        if (!mCupidPauseAd.isNewMaxAd()) {
            resetVideoSize();
        }
    }


    private void showAdPlayerAfterLoadSucceed() {
        if (!isValidVideoAd()) {
            return;
        }

        mQYAdPlayer.setMute(isMute);
        mQYAdPlayer.start();
        ViewUtils.show(mVideoContainer);
        // Show tracking fires only here, when playback actually starts and the container becomes
        // visible.
        sendShowTracking();
    }

    @Override
    public void canShow(boolean canShow) {
        super.canShow(canShow);
        // Starts a held video only if it was prepared in the background and the activity is not
        // paused; the flag is then cleared so it starts once.
        if (canShow && isPrepared && mVideoPreparedAtBackground && !mNeedPauseVideoAd) {
            showAdPlayerAfterLoadSucceed();
            mVideoPreparedAtBackground = false;
        }
    }

    @Override
    public void changeVideoSize(boolean fromUser, boolean full, int videoWidth, int videoHeight) {
        Logger2.print(TAG, "changeVideoSize widht:", videoWidth, " height:", videoHeight);
        mIsFullScreen = full;
        double WWh = mCupidPauseAd.getCreativeObject().getWidthRatio();
        double Wh = mCupidPauseAd.getCreativeObject().getHeightRatio();
        ViewGroup.LayoutParams params = mVideoContainer.getLayoutParams();

        final double videoRatio;
        int originWidth = params.width;
        int originHeight = params.height;
        // The current layout size and requested video size give a common scale, then each axis
        // gets its own creative ratio; for example, 1000x500 with scale 0.8 and ratios 0.5 and 0.6
        // becomes 400x240.
        videoRatio = AdUiUtils.calculateImageRatio(originWidth, originHeight, videoWidth, videoHeight);

        final int maxWidth = (int) (originWidth * videoRatio * WWh);
        final int maxHeight = (int) (originHeight * videoRatio * Wh);

        params.width = maxWidth;
        params.height = maxHeight;
        mVideoContainer.setLayoutParams(params);

        if (mQYAdPlayer != null) {
            mQYAdPlayer.doChangeVideoSize(maxWidth, maxHeight, mIsFullScreen);
        }

        // The click hotspot is rebuilt so it matches the resized container.
        mMaxadView.renderClickHotspot();
    }


    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        // Teardown runs once, guarded by isReleased, in the order stop, UI destroy, release; the
        // container is hidden in every case.
        if (mQYAdPlayer != null && !mQYAdPlayer.isReleased()) {
            mQYAdPlayer.stop();
            mQYAdPlayer.onUIDestroy();
            mQYAdPlayer.release();
        }
        ViewUtils.hide(mVideoContainer);
    }

    @Override
    public void notifyPauseAdViewInvisible() {
        super.notifyPauseAdViewInvisible();
    }

    @Override
    public void notifyPauseAdViewVisible() {
        super.notifyPauseAdViewVisible();
    }

    @Override
    public void onActivityPause() {
        mNeedPauseVideoAd = true;
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        // For a fold player the method returns early, so the pause flag stays set and a held video
        // remains held.
        if (mAdPresenter.isFoldPlayer()) {
            return;
        }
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
    public void release() {
        // Release is the same teardown as hiding the ad.
        hidePauseAd();
    }

    /**
     * 视频大小
     */
    public void resetVideoSize() {
        if (mVideoContainer != null) {
            // The layout params are cast to RelativeLayout params, so the container must sit in a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            params.leftMargin = 0;
            mVideoContainer.setLayoutParams(params);
            if (mQYAdPlayer != null) {
                // The player is resized to the full screen size to match the MATCH_PARENT layout.
                mQYAdPlayer.doChangeVideoSize(ScreenUtils2.getScreenWidth(mContext),
                        ScreenUtils2.getScreenHeight(mContext), mIsFullScreen);
            }
        }
    }

    public void setAdMute(boolean mute) {
        isMute = mute;
        if (mQYAdPlayer != null) {
            mQYAdPlayer.setMute(mute);
        }
    }

    @Override
    public void updateAdModel(CupidAD<CardAdData> ad, int duration) {
        super.updateAdModel(ad, duration);
        // An ad without a video URL returns after the base update, leaving the current ad, player
        // and counters untouched.
        String videoUrl = ad.getCreativeObject().getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // The ad is assigned before resetStatus, which reads it.
        mCupidPauseAd = ad;
        resetStatus();

        mAdVideoPlayerTotalCount = mCupidPauseAd.getCreativeObject().getVideoCount();

        // The player is created once and reused for later ads; it needs the container to be a
        // RelativeLayout.
        if (mQYAdPlayer == null) {
            mQYAdPlayer = new QYAdPlayer(mContext, (RelativeLayout) mVideoContainer,
                    mQYAdPlayerListener);
        }

        // Without an ad config, both options stay false.
        boolean bUseSurfaceView = false;
        boolean bUseBigCore = false;
        QYPlayerADConfig aConfig = mAdInvoker.getAdConfig2();
        if(aConfig != null) {
            bUseSurfaceView = aConfig.useSurfaceViewOnAdPlayer();
            bUseBigCore = aConfig.useBigCoreOnAdPlayer();
        }
        mQYAdPlayer.init(bUseSurfaceView,bUseBigCore);

        // Playback starts loading here; onPrepared later decides whether the video is started or
        // held.
        mQYAdPlayer.play(videoUrl);
    }

}
