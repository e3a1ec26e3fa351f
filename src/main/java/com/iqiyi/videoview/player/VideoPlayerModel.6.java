package com.iqiyi.videoview.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.parser.EPGLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RateClickUtil;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.startup.DeviceFeatures;
import app.startup.LaunchTimer;
import java.lang.ref.WeakReference;

import app.playerutil.RequestParam;
import app.playerutil.VolumeManager;

import repository.AudioModeRepository;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;

import app.tip.RateTip;
import error.PlayerErrorV2;
import mivoro.ConfirmDialog;
import app.cupid.CupidDataManager;
import app.arc2.PlayerState;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.util5.RateNameUtils;
import audio.play.AudioPlayRepository;
import app.audio3.AudioTrackUtil;
import episode.EpisodeDataHelper;
import player.auth.AuthUrlRequest;
import player.auth.RequestParams;
import player.auth.RequestSender;
import trial.TrialTimeLimits;
import player2.DefaultPlayerObserver;
import player2.MediaSessionFactory;
import player2.PlayerController;
import playback.PlaybackSession;
import logging.Logger2;

/**
 * Forwards QYVideoView callbacks first to the presenter, then to the optional listener. Each is
 * null-checked where shown. The model also keeps the speaker data center, trial limits and
 * pingbacks up to date.
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {

    private WeakReference<Activity> mActivityRef;

    private QYVideoView mQYVideoView;

    private QiyiVideoView mQiyiVideoView;

    private VideoViewListener mVideoViewListener;

    private VideoViewStatus mVideoViewStatus;

    private CupidDataManager mCupidDataManager;

    private AudioModeRepository mAudioModeRepository;

    private boolean isChangingAudioMode;

    private boolean isDolbyOrYueYinShowed;

    private boolean isBufferCauseByUser;

    private RequestSender mVideoAuthenticationRepository;
    private CupidAdState mCupidAdState;
    private long mLastBufferTime;

    private ViewGroup mDanmakuView;

    @Override
    public void onProgressChanged(long position) {
        // Unlike most callbacks here, progress errors are never rethrown, even in debug builds.
        try {
            if (mPresenter != null) {
                mPresenter.onProgressChanged(position);
                // Trial listening stops only when the trial end is reached and there is no VIP
                // audio benefit, audio mode is playing and audio is not unlocked. The position is
                // cast to int for this check.
                if (mPresenter.isOnTrialListeningEnd((int) position) && !hasVipAudioBenefit() && isCurrentPlayAudioMode() && !mAudioModeRepository.isAudioUnlocked()) {
                    mPresenter.showMaskLayer(25, true);
                    pause(new RequestParam(4096));
                }

                // 付费音频到达购买点位时停止播放
                if (isAudioVipBuy(position) && isAudioMode()) {
                    Logger2.info("VideoPlayerModel", "vip " + passportWrapper.isVipValid() + " position " + getCurrentPosition() + " isAudioMode " + isAudioMode() + " isSpeeding " + isPlaying());
                    stopPlayback(false);
                    showPelraVoLayer(25
                            , ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying()
                            , true);
                }
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onProgressChanged(position);
            }
            // The cast to int truncates positions above Integer.MAX_VALUE milliseconds.
            SpeakerPlayerDataCenter.getInstance().setPlayerIndex((int) position);
            IDanmaku danmaku = getDanmaku();
            if (danmaku != null) {
                danmaku.onProgressChanged(position);
            }
            showSkipTips(position);
        } catch (Exception e) {
            Logger2.isDebug();
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareMovie(long duration) {
        super.onPrepareMovie(duration);
        Logger2.debug("VideoPlayerModel", "onPrepareMovie");
    }

    @Override
    public void onEpisodeMessage(int code, String msg) {
        try {
            super.onEpisodeMessage(code, msg);
            EPGLiveData liveData = new EPGLiveDataParser().parse(msg);
            // Only the "cannotPlayEposide" message type, spelled as the player sends it, triggers
            // an auth request. The listener is notified for every message.
            if ("cannotPlayEposide".equals(liveData.getMsgType())) {
                RequestParams request = new RequestParams();
                IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int requestCode, Object msg) {
                        // A non-String response leaves result empty. new JSONObject("") then
                        // throws JSONException, which is only logged, so none of the mask or
                        // dialog steps run.
                        String result = "";
                        if (msg instanceof String) {
                            result = (String) msg;
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code", "");
                            Logger2.info("liveauth", "live video auth callback : " + object.toString());
                            if (mPresenter != null) {
                                // Mask 21 is hidden before the auth code is checked, so it is
                                // hidden on both the success and the failure path.
                                mPresenter.showMaskLayer(21, false);
                            }
                            if (AuthUrlRequest.isValidCode(code)) {
                                if (mQYVideoView != null) {
                                    mQYVideoView.onSolveViaCompletion();
                                }
                            } else {
                                // On failure, a not-yet-begun episode gets a dialog that finishes
                                // the Activity. Any other failure type gets mask 7.
                                if ("eposideNotBegin".equals(liveData.getFailType())) {
                                    new ConfirmDialog.Builder().setMessage("直播间未开放").setNegativeText("我知道了").setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The Activity is held weakly. The button finishes it
                                            // only if it has not been collected.
                                            if (mActivityRef.get() != null) {
                                                mActivityRef.get().finish();
                                            }
                                        }
                                    }).build(mActivityRef.get()).show();
                                } else {
                                    if (null != mPresenter) {
                                        mPresenter.showMaskLayer(7, true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.error("JSONException", e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int requestCode, Object msg) {
                    }
                };
                // For UGC and PPC live types the request aid is the tvId. For every other type it
                // is the album id.
                String type = PlayerInfoUtils.getLiveType(getCurrentPlayerInfo());
                if (!"UGC_TYPE".equals(type) && !"PPC_TYPE".equals(type)) {
                    request.setAid(PlayerInfoUtils.getAlbumId(getCurrentPlayerInfo()));
                } else {
                    request.setAid(PlayerInfoUtils.getTvId(getCurrentPlayerInfo()));
                }
                mVideoAuthenticationRepository.sendRequest(mActivityRef.get().getApplicationContext(), request, callback);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onEpisodeMessage(code, msg);
            }
        } catch (Exception e) {
            // Callbacks in this class rethrow in debug builds so failures surface. Release builds
            // only print the stack trace and carry on.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitFinish() {
        if (mPresenter != null) {
            mPresenter.onInitFinish();
        }
    }

    @Override
    public void onPreviousVideoCompletion() {
        if (mPresenter != null) {
            mPresenter.onPreviousVideoCompletion();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPreviousVideoCompletion();
        }
    }

    @Override
    public void onCompletion() {
        // The end type is chosen before super.onCompletion runs: "4" when a next media exists,
        // "11" otherwise.
        if (EpisodeDataHelper.getNextMedia() != null) {
            updateStatistics2("endtp", "4");
        } else {
            updateStatistics2("endtp", "11");
        }
        super.onCompletion();
        // With the global player state enabled, the end type is forced to "11" and the current
        // play data is replayed. In this branch the listener never receives onCompletion.
        if (GlobalPlayerState.INSTANCE.getEnabled()) {
            updateStatistics2("endtp", "11");
            stopPlayback(true);
            doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
        } else if (mVideoViewListener != null) {
            mVideoViewListener.onCompletion();
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (mPresenter != null) {
            mPresenter.onError(playerError);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onError(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 playerErrorV2) {
        if (mPresenter != null) {
            mPresenter.onErrorV2(playerErrorV2);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onErrorV2(playerErrorV2);
        }
    }

    @Override
    public void onNextVideoPrepareStart() {
        try {
            if (mCupidDataManager != null) {
                mCupidDataManager.clear();
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onNextVideoPrepareStart();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMovieStart() {
        hidePelraVoLayer();
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onMovieStart");
        Logger2.debug("VideoPlayerModel", "onMovieStart");
        AudioPlayRepository.obtain().setManualPause(false);
        // A failure in super.onMovieStart is always swallowed, so the rest of the start handling
        // still runs.
        try {
            super.onMovieStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.i("VideoPlayerModel", "onMovieStart() started");
            checkIfNeedPause();
            // The audio-mode change is treated as finished once a movie starts.
            // onAudioTrackChangeFail clears the same flag.
            isChangingAudioMode = false;
            boolean isAudio = isCurrentPlayAudioMode();
            // The stored audio mode is synced to the actual stream only when not speeding.
            if (!isSpeeding() && isAudio != isAudioMode()) {
                Log.i("VideoPlayerModel", "onMovieStart() isAudio !=isAudioMode");
                setAudioMode(isAudio);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onMovieStart();
            }
            SpeakerPlayerDataCenter.getInstance().setPlayerInfo(mQYVideoView.getNullablePlayerInfo());
            // The duration is cast to int and stored as the priority. onPlayerInfoChanged
            // refreshes it the same way.
            SpeakerPlayerDataCenter.getInstance().setPriority((int) mQYVideoView.getDuration());
            rateChange();
            speedChange();
            if (isAudio) {
                if (null != mQYVideoView) {
                    mQYVideoView.showOrHideAdView(32, false);
                    mQYVideoView.showOrHideAdView(17, false);
                    mQYVideoView.showOrHideAdView(21, false);
                }
            }
            mAudioModeRepository.saveAudioMode(isAudio);
            if (mPresenter != null) {
                mPresenter.onStartMovie();
            }
            // The Dolby, Yueyin and Audio Vivid placeholder is shown at most once per model. The
            // flag is set only when one of the three track branches matches. Type 1 is checked
            // before sound channel 7, and channel 7 before type 6.
            if (!isDolbyOrYueYinShowed) {
                AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
                if (audioTrackInfo != null) {
                    SpeakerLog.debug("VideoPlayerModel", "onMovieStart: type: " + audioTrackInfo.getCurrentAudioTrack().getType() + " channel: " + audioTrackInfo.getCurrentAudioTrack().getSoundChannel());
                    if (audioTrackInfo.getCurrentAudioTrack().getType() == 1) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 杜比");
                        boolean isSupportAtmos = AudioTrackUtils.isSupportAtmos(mQYVideoView.getAudioTruckInfo());
                        initDolbyVisionAnimationManager(getCurrentCodeRates().getCurrentBitRate())
                                .showDolby(isSupportAtmos, RateNameUtils.isHdr(getCurrentCodeRates().getCurrentBitRate()));
                        isDolbyOrYueYinShowed = true;
                        // Exactly one of the three "last open" preferences is set true. The other
                        // two are cleared.
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), true);
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                    } else if (audioTrackInfo.getCurrentAudioTrack().getSoundChannel() == 7) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 乐音");
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), true);
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                        getYueYinAnimationManager().showPlaceholder();
                        isDolbyOrYueYinShowed = true;
                    } else if (audioTrackInfo.getCurrentAudioTrack().getType() == 6) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 臻彩声");
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), true);
                        getAudioVividAnimationManager().showPlaceholder();
                        isDolbyOrYueYinShowed = true;
                    }
                }
            }
            // Speed is reapplied to the player and to the view status on every start, so both stay
            // equal.
            if (mQYVideoView != null) {
                mQYVideoView.changeVideoSpeed(getPlaybackSpeed());
                mVideoViewStatus.setPlaySpeed(getPlaybackSpeed());
            }

            dataShare();

            updateAutoAudioPlay(PlayerStarter.isSpeakerAvailable());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        // These run outside the try block, so the pingback and onMovieStartEnd still happen after
        // a swallowed failure in release builds.
        sendAudioPb();
        if (mVideoViewListener != null) {
            mVideoViewListener.onMovieStartEnd();
        }

        //每次播放时设置试看结束时间

        if (getDolbyTrialWatchingEndTime() > 0) {
            // Only positive end times are written. Zero or negative leaves the previous value in
            // TrialTimeLimits.
            TrialTimeLimits.setDolbyEndTime(getDolbyTrialWatchingEndTime());
        }
        if (getYueyinTrialWatchingEndTime() > 0) {
            TrialTimeLimits.setYueyinEndTime(getYueyinTrialWatchingEndTime());
        }
        if (getAudioVividWatchingEndTime() > 0) {
            TrialTimeLimits.setAudioVividEndTime(getAudioVividWatchingEndTime());
        }
    }


    @Override
    public void onPrepared() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onPrepared");
        LaunchTimer.getInstance().logLaunchEnd();
        if (mPresenter != null) {
            mPresenter.onPrepared();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPrepared();
        }
        checkIfNeedPause();

        // Tiny mode needs a login. Logged-in users get auto rate switching, and anyone else has
        // tiny mode switched off.
        if (PlayerLauncher.isTinyEnabled()) {
            if (PassportHelper.isLoggedIn()) {
                RateClickUtil.switchAutoRate(this, true, false);
            } else {
                PlayerLauncher.setTinyEnabled(false);
            }
        }

        //音量模式为1时手动设置音量
        if (VolumeManager.getVolumeMode() == 1) {
            PlayTools.setVolume(100);
        }
        // The device volume is read after the optional set to 100 and applied to both channels.
        int deviceVolume = PlayTools.getVolume();
        mQYVideoView.setVolume(deviceVolume, deviceVolume);
    }

    @Override
    public void onPlaying() {
        try {
            super.onPlaying();
            if (mPresenter != null) {
                mPresenter.updatePlayState(true);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPlaying();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPaused() {
        try {
            super.onPaused();
            if (mPresenter != null) {
                mPresenter.updatePlayState(false);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPaused();
            }
            AutoCockpitPresenter.getInstance().onPause();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBufferingUpdate(boolean buffering) {
        if (mPresenter != null) {
            mPresenter.onBufferingUpdate(buffering);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onBufferingUpdate(buffering);
        }

        if (buffering && !isBufferCauseByUser && mQYVideoView.getCurrentCodeRates() != null) {
            // Buffer starts are tracked in pairs. The first one records the time. A second one
            // within 60000 ms clears it back to 0, and any later one records again. For example,
            // buffering at t=10000 stores 10000, and buffering at t=40000 (30 s later) resets it
            // to 0. Only buffering the user did not cause is counted, and only when code rates are
            // available.
            if (mLastBufferTime > 0 && System.currentTimeMillis() - mLastBufferTime <= 60000) {
                mLastBufferTime = 0;
            } else {
                mLastBufferTime = System.currentTimeMillis();
            }
        }

        // The user-caused flag lasts for one whole buffering episode. It is cleared only when
        // buffering ends, not when it starts.
        if (!buffering) {
            isBufferCauseByUser = false;
        }
    }

    @Override
    public void onBusinessEvent(int eventType, String params) {
        switch (eventType) {
            case 6:
                // Cases 6 and 7 both get a controller for the same view from the factory. Case 6
                // attaches an observer and case 7 resumes it.
                PlayerController controller = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (null != controller) {
                    controller.setObserver(new DefaultPlayerObserver());
                }
                break;
            case 7:
                PlayerController playerController = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (playerController != null) {
                    playerController.onResume();
                }
                Logger2.info("VideoPlayerModel", "EVENT_TYPE_VIDEO_RENDERING_START");
                passportWrapper.tryUpdateMovieJson(getMovieJson());
                try {
                    // The mask is hidden after a delay: 250 ms on low-end devices, 100 ms
                    // otherwise. The NullPointerException catch covers a collected Activity or a
                    // missing window.
                    mActivityRef.get().getWindow().getDecorView().postDelayed(this::hidePelraVoLayer, DeviceFeatures.isLowEndDevice() ? 250 : 100);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 57
                    :
                //先保存当前码率，再显示底部提示
                if (null != mPresenter) {
                    // The rate is saved first, so the stored value matches the rate the tip
                    // reports.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "USER_DATA_CURRENT_DATA_RATE_TYPE", getCurrentCodeRates().getCurrentBitRate().getRate());
                    mPresenter.showBottomTips(new RateTip() {
                        @Override
                        public int getRateType() {
                            return 0;
                        }

                        @Override
                        public void setRateType(int rateType) {

                        }

                        @Override
                        public boolean isRateChanging() {
                            return false;
                        }

                        @Override
                        public long showDuration() {
                            return 2000;
                        }

                        @Override
                        public String getCodeRateName() {
                            return "";
                        }

                        @Override
                        public PlayerRate getTargetRate() {
                            // The target rate is read each time the tip asks for it, not when the
                            // tip is created.
                            return getCurrentCodeRates().getCurrentBitRate();
                        }

                        @Override
                        public PlayerRate getFromRate() {
                            return new PlayerRate(-1);
                        }
                    });
                }
        }
    }

    @Override
    public void onAudioTrackChangeFail(int trackType, AudioTrack fromAudioTrack, AudioTrack destAudioTrack) {
        super.onAudioTrackChangeFail(trackType, fromAudioTrack, destAudioTrack);
        Log.i("VideoPlayerModel", "onAudioTrackChangeFail:\nfrom:" + fromAudioTrack.toString() + "\nto:" + destAudioTrack.toString());
        // A Dolby failure tip is shown only if both tracks have the same audio-only state and the
        // bottom-tip type is 3. The change flag and the mask are reset whether or not the tip is
        // shown.
        if (getOnlyPlayAudioState(fromAudioTrack.getExtendInfo()) == getOnlyPlayAudioState(destAudioTrack.getExtendInfo())
                && AudioTrackUtil.getBottomTipsShowType(fromAudioTrack, destAudioTrack) == 3) {
            mPresenter.switchDolbyFail();
        }
        isChangingAudioMode = false;
        mPresenter.showMaskLayer(21, false);
    }

    @Override
    public void onConcurrentTip(boolean isActive, String msg) {
        if (mPresenter != null) {
            mPresenter.onConcurrentTip(isActive, msg);
        }
    }

    @Override
    public void onPushVideo(boolean isShow) {
        if (mDanmakuView != null) {
            // Danmaku is hidden while the push is shown. Closing the push restores it and replays
            // PlayerState.playData.
            mDanmakuView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
        if (!isShow) {
            doPlay(PlayerState.playData);
        }

    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState adState) {
        try {
            Log.i("VideoPlayerModel", "onPlayerCupidAdStateChange: type = " + adState.getAdType() + " state = " + adState.getAdState());
            // The ad state is stored before it is dispatched, so receivers that read the model
            // already see the new state.
            mCupidAdState = adState;
            if (mPresenter != null) {
                mPresenter.onPlayerCupidAdStateChange(adState);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPlayerCupidAdStateChange(adState);
            }
            // A pingback is sent only for state 101. Ad types 0 and 2 get block names, and any
            // other type sends a null block.
            if (adState.getAdState() == 101) {
                String adBlock = null;
                if (adState.getAdType() == 0) {
                    adBlock = "front_ad";
                } else if (adState.getAdType() == 2) {
                    adBlock = "middle_ad";
                }
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                        .setBlock(adBlock));
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {
        super.onPlayerInfoChanged(info);
        SpeakerPlayerDataCenter.getInstance().setPriority((int) mQYVideoView.getDuration());
        PlaybackSession.playerInfo = info;
    }

}
