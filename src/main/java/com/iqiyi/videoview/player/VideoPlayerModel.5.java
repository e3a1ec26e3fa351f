package com.iqiyi.videoview.player;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import app.audio3.AudioTrackUtil;
import app.cupid.CupidDataManager;
import app.playerutil.RequestParamFactory;
import app.startup.DeviceFeatures;
import app.tip.DolbyTip;
import app.tip.LanguageTip;
import app.tip.VividChannelTip;
import app.tip.YueyinTip;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPassportBinder;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.speed.MaskLayerEpisodeView;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.tencent.mmkv.MMKV;
import java.lang.ref.WeakReference;
import logging.Logger2;
import repository.AudioModeRepository;
import repository.UserActionRepository;

/**
 * Player model that bridges QYVideoView events to the presenter and listener, and tracks trial,
 * audio mode and sound effect state such as Dolby, Yueyin and Vivid.
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {
    private WeakReference<Activity> mActivityRef;
    private CupidDataManager mCupidDataManager;

    private ViewGroup mDanmakuView;
    private ViewGroup mMaskEpisodeParentView;
    private MaskLayerEpisodeView mMaskLayerEpisodeComponent;
    private boolean mCanceled;
    private QYVideoView mQYVideoView;
    private QiyiVideoView mQiyiVideoView;
    private int mShowSoundTipDelay;
    private VideoViewListener mVideoViewListener;
    private boolean needResumeReplay;
    private AudioModeRepository mAudioModeRepository;
    private UserActionRepository mUserActionRepository;
    private boolean isChangingAudioMode;
    private boolean switchAudioStreamIsManual;//是否由用户手动切换音轨触发
    private boolean isDolbyOrYueYinShowed;

    @Override
    public boolean isDolbyTryEnd() {
        if (mQYVideoView == null) {
            return false;
        }
        long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        if (endTime < 0) {
            return false;
        }
        // Zero means no Dolby trial and a negative value is rejected above, so only a positive end
        // time can end the trial, and only for a non-VIP.
        if (endTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip()
                && mQYVideoView.getCurrentPosition() >= endTime) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isDolbyTryEndChanging() {
        if (mQYVideoView == null) {
            return false;
        }
        final long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        if (endTime == 0) {
            return false;
        } else {
            final boolean isVip = IVPassportWrapper.obtain(mActivityRef.get()).isValidVip();
            final long pos = mQYVideoView.getCurrentPosition();
            // True only in the 12000 window just before the trial end, for a non-VIP. Example:
            // endTime 60000 gives true for positions 48000 to 59999.
            return !isVip && pos < endTime && pos >= endTime - 12000;
        }
    }

    /**
     * 是否是试听状态
     *
     * @return true 试听
     */
    @Override
    public boolean isInTrailListeningState() {
        AudioTrackInfo iAudioTrackInfo = getAudioTrackInfo();
        if (iAudioTrackInfo == null) {
            return false;
        }

        AudioAuth auth = iAudioTrackInfo.getAudioAuth();
        if (auth == null) {
            return false;
        }

        return PlayerMemberBenefitTool.hasTrialListeningBenefit(passportWrapper, auth)
                && getCurrentPosition() < auth.getTime() * 60 * 1000;
    }

    @Override
    public boolean isInTrialWatchingState() {
        if (mQYVideoView != null) {
            return mQYVideoView.isInTrialWatchingState();
        } else {
            return false;
        }

    }

    @Override
    public boolean isMakerLayerShow() {
        return mQYVideoView.isMakerLayerShow();
    }

    @Override
    public boolean isMicroModel() {
        if (mQiyiVideoView != null && mQiyiVideoView.getVideoViewConfig() != null) {
            return mQiyiVideoView.getVideoViewConfig().isMicroMode;
        }
        return false;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        try {
            if (mUserActionRepository != null && mUserActionRepository.getUserPlayAction() != null) {
                // Only user play action 5 requests pause ads.
                if (mUserActionRepository.getUserPlayAction().getAction() == 5) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Debug builds rethrow so failures surface; release builds log and return false.
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isPlayerValid() {
        if (getCurrentState() != null) {
            // Valid only for state types 5 up to but not including 11.
            if (getCurrentState().getStateType() >= 5
                    && getCurrentState().getStateType() < 11) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mQYVideoView != null) {
            return mQYVideoView.isPlaying();
        } else {
            return false;
        }

    }

    @Override
    public boolean isSkipSlide() {
        try {
            return getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isSpeeding() {
        return mPresenter.isSpeeding();
    }

    @Override
    public boolean isSurpportAudioMode() {
        // The device-level switch overrides what the video view reports.
        if (DeviceFeatures.isAudioModeDisabled()) return false;
        if (mQYVideoView != null) {
            return mQYVideoView.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public boolean isTrailWatch() {
        return super.isTrailWatch();
    }

    @Override
    public boolean isYueYinOnTrialListening() {
        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        // Once the position passes a set trial end, this reports false whatever the track or VIP
        // state.
        if (yueYinTrialWatchingEndTime != 0 && getCurrentPosition() > yueYinTrialWatchingEndTime) {
            return false;
        }
        // True only for a non-VIP while the current track has type 2 and sound channel 7.
        return yueYinTrialWatchingEndTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isVip()
                && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 2 && getCurrentAudioTrack().getSoundChannel() == 7;
    }

    @Override
    public boolean isYueYinTrialListenTimeEnded() {
        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(mQiyiVideoView);
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }
        // Unlike isYueYinTryEnd, this already reports the end 12000 before the trial end time.
        // Example: end 60000 reports true from position 48000.
        if (yueYinTrialWatchingEndTime > 0 && !passportWrapper.isValidVip()
                && mQYVideoView.getCurrentPosition() + 12000 >= yueYinTrialWatchingEndTime) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isYueYinTryEnd() {
        if (mQYVideoView == null) {
            return false;
        }

        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }

        if (yueYinTrialWatchingEndTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip()
                && (mQYVideoView.getCurrentPosition() >= yueYinTrialWatchingEndTime)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isYueYinTryEndChanging() {
        if (mQYVideoView == null) {
            return false;
        }

        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }

        if (yueYinTrialWatchingEndTime == 0) {
            return false;
        } else {
            boolean isVip = IVPassportWrapper.obtain(mActivityRef.get()).isValidVip();
            long pos = mQYVideoView.getCurrentPosition();
            return !isVip && pos < yueYinTrialWatchingEndTime && pos >= yueYinTrialWatchingEndTime - 12000;
        }
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the stored trial-listen end data and detaches the passport callback before the
        // views and player are released.
        MMKV.defaultMMKV().putString("trial_listen_end_data", "");
        PlayerPassportBinder.getInstance().setCallback(null);
        unregisterReceivers();
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
        if (mMaskEpisodeParentView != null) {
            mMaskEpisodeParentView.removeAllViews();
        }
        if (mMaskLayerEpisodeComponent != null)
            mMaskLayerEpisodeComponent.release();
        resetMediaPlayer();

    }

    @Override
    public void onActivityFinish() {
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

        if (mQYVideoView != null) {
            mQYVideoView.onActivityPaused();
        }

    }

    @Override
    public void onActivityResume() {
        start(RequestParamFactory.createForSource(2));
        boolean b = true;
        // Replays only when stop recorded that a replay is needed and the state type is at least
        // 12. Otherwise the player is told to resume unless the mask layer is showing.
        if (getCurrentState() != null && getCurrentState().getStateType() >= 12
                && needResumeReplay) {
            rePlay();
            b = false;
        } else {
            b = !isMakerLayerShow();
        }

        mQYVideoView.onActivityResumed(b);
        // Cleared so that a later resume without a new stop does not replay again.
        needResumeReplay = false;
        changeUserStatusdRate(true);
        keepScreenOn();

    }

    @Override
    public void onActivityStart() {
        if (mQYVideoView != null) {
            mQYVideoView.onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        mQYVideoView.onActivityStop();
        stopScreenOn();
        mCanceled = true;
        // Decided at stop time and consumed by the next onActivityResume.
        needResumeReplay = needReplay();
        Logger2.log("VideoPlayerModel", "onActivityStop" + needResumeReplay);

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        try {
            Logger2.log("VideoPlayerModelbitStreamAD", "onAdDataSourceReady: ");
            if (mCupidDataManager != null && dataSource != null)
                mCupidDataManager.onAdDataSourceReady(dataSource);
            if (mVideoViewListener != null) {
                mVideoViewListener.onAdDataSourceReady(dataSource);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onAdStateChange(int adState) {
        Log.i("VideoPlayerModel", "onAdStateChange is " + adState);
        try {
            if (mPresenter != null) {
                // For ad state 1, loading and controls are hidden before the presenter gets the
                // event; other states reach only the listener.
                if (adState == 1) {
                    mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
                    mPresenter.showOrHideControl(false);

                    mPresenter.onAdStateChange(adState);
                }
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onAdStateChange(adState);
            }

        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }

    }

    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams playerCupidAdParams) {
        try {
            if (mPresenter != null) {
                // The presenter gets the event first; the listener is asked only if the presenter
                // did not consume it.
                if (mPresenter.onAdUIEvent(event, playerCupidAdParams)) {
                    return true;
                }
            }
            if (mVideoViewListener != null) {
                if (mVideoViewListener.onAdUIEvent(event, playerCupidAdParams)) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAppBackground() {
        Log.d("VideoPlayerModel", " onAppBackground " + getCurrentState() + "isSurpportAudioMode() " + isSurpportAudioMode());
    }

    @Override
    public void onAppForeground() {
        Log.d("VideoPlayerModel", " onAppForeground " + getCurrentState() + " ChangingAudio " + isChangingAudioMode + " isSpeeding " + isSpeeding());
        // Rebuilds video after foregrounding only when video, not audio mode, was playing and the
        // device cannot keep playing audio-only.
        if (isPlaying() && !isCurrentPlayAudioMode() && mQYVideoView != null && !isSurpportAudioMode()) {
            if (mQiyiVideoView != null)
                mQiyiVideoView.tryAddSurface();
            rePlay();
        }
    }

    @Override
    public void onAudioTrackChange(final boolean isChangedFinish, final AudioTrack audioFrom, final AudioTrack audioTo) {
        super.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);

        // audioFrom and audioTo must be non-null: they are dereferenced here, outside the try
        // block.
        Log.i("VideoPlayerModel", "onAudioTrackChange:finish?" + isChangedFinish + '\n'
                + "from:" + audioFrom.toString() + '\n'
                + "to:" + audioTo.toString());
        try {
            if (mVideoViewListener != null) {
                mVideoViewListener.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);
            }
            Logger2.verbose("dolby", "onAudioTrackChange");
            int from = getOnlyPlayAudioState(audioFrom.getExtendInfo());
            int to;
            // A finished switch may report an empty ExtendInfo on the target track, so the current
            // track is read instead; an unfinished switch always uses the target's own value.
            if (isChangedFinish) {
                // 切换结束时目标音轨的 ExtendInfo 为空则取当前音轨的
                if (TextUtils.isEmpty(audioTo.getExtendInfo())) {
                    to = getOnlyPlayAudioState(getCurrentAudioTrack().getExtendInfo());
                } else {
                    to = getOnlyPlayAudioState(audioTo.getExtendInfo());
                }
            } else {
                to = getOnlyPlayAudioState(audioTo.getExtendInfo());
            }

            if (mPresenter == null) {
                return;
            }
            // An audio-only state change (video to audio mode or back) is handled here alone and
            // returns early, so no language, Dolby, Yueyin or Vivid tip is built for that same
            // event.
            if (from != to) {

                // Only a change from state 0 to state 1 counts as entering audio mode; any other
                // differing pair is treated as leaving it.
                final boolean toAudio = from == 0 && to == 1;
                // The flag stays true from the in-progress event until the matching finished event
                // resets it below.
                isChangingAudioMode = true;
                if (isChangedFinish) {
                    mAudioModeRepository.setAudioMode(toAudio);
                    isChangingAudioMode = false;
                    sendAudioPb();
                    if (mQYVideoView != null) {
                        // Ad views 32, 17 and 21 are hidden in audio mode and shown again when
                        // video returns.
                        mQYVideoView.showOrHideAdView(32, !toAudio);
                        mQYVideoView.showOrHideAdView(17, !toAudio);
                        mQYVideoView.showOrHideAdView(21, !toAudio);
                    }
                    mAudioModeRepository.setChanging(false);
                    mPresenter.showMaskLayer(21, false);
                } else {
                    mPresenter.showOrHideControl(true);
                }
                mPresenter.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);
                if (mDanmakuView != null) {
                    // Danmaku is hidden while in audio mode and shown again for video.
                    mDanmakuView.setVisibility(toAudio ? View.GONE : View.VISIBLE);
                }
                return;
            }

            if (audioFrom.getLanguage() != audioTo.getLanguage()) {
                final int language = audioTo.getLanguage();
                LanguageTip languageTip = new LanguageTip() {
                    @Override
                    public boolean isLanguageChanging() {
                        return !isChangedFinish;
                    }

                    @Override
                    public int getLanguageType() {
                        return language;
                    }

                    @Override
                    public String getDescription() {
                        return audioTo.getLanguageDescription();
                    }

                    @Override
                    public long showDuration() {
                        // -1 while the switch is still in progress, so the tip stays until the
                        // finished event updates it.
                        return isChangedFinish ? mShowSoundTipDelay : -1;
                    }
                };

                // The finished event updates the tip shown at the start of the switch instead of
                // showing a second one.
                if (isChangedFinish) {
                    mPresenter.updateBottomTips(languageTip);
                } else {
                    mPresenter.showBottomTips(languageTip);
                }
            } else {//声道切换
                if (isChangedFinish) {
                    sendAudioPb();
                    try {
                        if (isTrailWatch()) {
                            // Posted 300 after the sound tip duration so the trial tip follows it.
                            // Any failure here, such as a cleared activity reference, is swallowed
                            // and only skips the trial tip.
                            mActivityRef.get().getWindow().getDecorView()
                                    .postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryShowSolveViaTips();
                                        }
                                    }, mShowSoundTipDelay + 300);
                        }
                    } catch (Exception e) {
                    }
                }
                if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 3) {
                    final int fromType = audioFrom.getType();
                    final int toType = audioTo.getType();
                    final long dolbyTrialWatchEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();

                    DolbyTip dolbyTip = new DolbyTip() {
                        @Override
                        public boolean isAtoms() {
                            return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
                        }

                        @Override
                        public boolean isDolbyChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromType() {
                            return fromType;
                        }

                        @Override
                        public int getToType() {
                            return toType;
                        }

                        @Override
                        public long getDolbyTrialWatchingEndTime() {
                            return dolbyTrialWatchEndTime;
                        }

                        @Override
                        public long showDuration() {
                            // Unlike the other tips, this duration does not drop to -1 while the
                            // switch is still in progress.
                            return mShowSoundTipDelay;
                        }
                    };
                    if (isChangedFinish) {
                        Logger2.verbose("dolby", "onAudioTrackChange change DONE show bottom tips");
                        mPresenter.showBottomTips(dolbyTip);
                        //只有用户手动切换时才保存偏好
                        if (audioTo.getType() == 1) {
                            // The preference is written only once per manual switch: the flag is
                            // cleared right after, so later automatic switches leave it alone.
                            if (switchAudioStreamIsManual) {
                                // Turning Dolby on records it as the single last-open effect and
                                // clears Yueyin and Vivid.
                                org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), true);
                                org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                                org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                                switchAudioStreamIsManual = false;
                            }

                            boolean isAtomos = AudioTrackUtils.isSupportAtmos(mQYVideoView.getAudioTruckInfo());
                            initDolbyVisionAnimationManager(getCurrentCodeRates().getCurrentBitRate()).show(isAtomos, false);
                            isDolbyOrYueYinShowed = true;

                        } else if (switchAudioStreamIsManual) {
                            org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                            switchAudioStreamIsManual = false;
                        }
                    }
                } else if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 2) {
                    final int fromType = audioFrom.getSoundChannel();
                    final int toType = audioTo.getSoundChannel();
                    final long dolbyTrialWatchEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();

                    YueyinTip yueyinTip = new YueyinTip() {
                        @Override
                        public boolean isYueyinChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromSoundChannel() {
                            return fromType;
                        }

                        @Override
                        public int getToSoundChannel() {
                            return toType;
                        }

                        @Override
                        public long getYueyinTrialWatchingEndTime() {
                            return dolbyTrialWatchEndTime;
                        }

                        @Override
                        public long showDuration() {
                            return isChangedFinish ? mShowSoundTipDelay : -1;
                        }
                    };
                    if (isChangedFinish) {
                        mPresenter.showBottomTips(yueyinTip);
                        //只有用户手动切换时才保存偏好
                        if (audioTo.getSoundChannel() == 7) {
                            getYueYinAnimationManager().play();
                            // Turning Yueyin on records it as the single last-open effect and
                            // clears Dolby and Vivid.
                            if (switchAudioStreamIsManual) {
                                org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), true);
                                org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                                org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                                switchAudioStreamIsManual = false;
                            }
                            isDolbyOrYueYinShowed = true;
                        } else if (switchAudioStreamIsManual) {
                            org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                            switchAudioStreamIsManual = false;
                        }
                    }
                } else if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 4) {

                    VividChannelTip vividChannelTip = new VividChannelTip() {
                        @Override
                        public long getVividTrialWatchingEndTime() {
                            return getAudioVividWatchingEndTime();
                        }

                        @Override
                        public boolean isVividChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromSoundChannel() {
                            return audioFrom.getSoundChannel();
                        }

                        @Override
                        public int getToSoundChannel() {
                            return audioTo.getSoundChannel();
                        }

                        @Override
                        public long showDuration() {
                            return isChangedFinish ? mShowSoundTipDelay : -1;
                        }
                    };
                    if (isChangedFinish) {
                        Logger2.verbose("vivid", "onAudioTrackChange change DONE show bottom tips");
                        mPresenter.showBottomTips(vividChannelTip);
                        //只有用户手动切换时才保存偏好
                        if (switchAudioStreamIsManual) {
                            org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                            org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                            org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), audioTo.getType() == 6);
                            switchAudioStreamIsManual = false;
                        }
                        if (audioTo.getType() == 6) {
                            getAudioVividAnimationManager().play();
                        }
                        isDolbyOrYueYinShowed = true;
                    }
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

}
