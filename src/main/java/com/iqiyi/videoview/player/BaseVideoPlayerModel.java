/*
 * Acts as the base player model for the video view: most operations are empty, or answer null,
 * zero or false, until a subclass overrides them, and only getCurrentPlayerInfo and stopPlayback
 * must be supplied. Playback callbacks from the parent listener are forwarded to the presenter
 * given through setPresenter, after the parent's own handling. Trial-watching state is shared by
 * three fields: onTrialWatchingStart fills them, and onStopped, resetSolveViaBean and
 * destroyVideoPlayer clear them. Rate changes become either a toast or a bottom tip, and progress
 * updates can stop playback when the audio trial rules call for a purchase layer.
 */
package com.iqiyi.videoview.player;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.PlayerLauncher;

import app.tip.TrialTip;
import app.tip.RateTip;

import app.cupid.CupidDataManager;

import app.playerutil.RequestParam;
import app.playerutil.PlayerResources;

import repository.AudioModeRepository;
import repository.NetWorkTipRepository;
import repository.OnlyYouRepository;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;

import app.util5.RateNameUtils;

import app.logging.Logger2;

/**
 * 播放器逻辑基类
 */
public abstract class BaseVideoPlayerModel extends DanmakuPlayerDefaultListener implements IPlayerInfoChangeListener, IAdCommonParameterFetcher {

    /**
     * Null until setPresenter runs. Most callbacks check it for null, but getMaskParentView and
     * showBottomComponet dereference it directly, so they need setPresenter to have run first.
     */
    public IVideoPlayerContract.Presenter mPresenter;
    /**
     * Tag passed to both Logger2 and Log in this class.
     */
    private String TAG="BaseVideoPlayerModel";
    /**
     * Tip built by onTrialWatchingStart, nulled by onStopped and resetSolveViaBean; protected so
     * subclasses can read it.
     */
    protected TrialTip mSolveViaBean;
    /**
     * The trial fields are set by onTrialWatchingStart and cleared together by resetSolveViaBean.
     */
    private TrialWatchingData mTrialWatchingData = null;
    /**
     * Copy of the trial end value; 0 before any trial and after resetSolveViaBean.
     */
    private int mTrialWatchingTime = 0;
    /**
     * Fixed at construction and handed to PlayerMemberBenefitTool when the audio benefit is
     * checked.
     */
    protected final IVPassportWrapper passportWrapper;

    protected BaseVideoPlayerModel(IVPassportWrapper iVPassportWrapper) {
        passportWrapper = iVPassportWrapper;
    }

    public void addViewBelowAdUI(View view) {

    }

    public boolean audioModeIsChanging() {
        return false;
    }

    public void beginOutAudioAnim() {

    }

    @Override
    public boolean canSkipSlide() {
        return false;
    }

    public void changeAudioTrack(AudioTrack audioTrack) {

    }

    public void changePlaySize(int i) {

    }

    public void changePlaybackSpeed(int i) {

    }

    public void changeSubtitle(Subtitle subtitle) {

    }

    @Override
    public void configureVideoView(VideoViewConfig videoViewConfig) {

    }

    /**
     * stopPlayback(true) asks the subclass to stop and record the last progress; the trial state
     * is cleared only after that, so the stop still runs with the trial fields set.
     */
    public void destroyVideoPlayer() {
        stopPlayback(true);
        resetSolveViaBean();
        mTrialWatchingTime = 0;
        mTrialWatchingData = null;
    }

    public void doChangeCodeRate(PlayerRate playerRate) {

    }

    public void doPlay(PlayData playData) {

    }

    public void doPlay(PlayData playData, QYPlayerConfig qYPlayerConfig) {

    }
    public void onConfigurationChanged(int i, int i2, int i3) {

    }

    /**
     * Only forwards to the parent; the three-int overload above does nothing.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void pause() {
    }

    public boolean pause(RequestParam requestParam) {
        return false;
    }

    public void start() {
    }

    public boolean start(RequestParam requestParam) {
        return false;
    }

    public void switchAudioStream(AudioTrack audioTrack) {

    }

    public void switchAudioStream(AudioTrack audioTrack, boolean isVideoPaused) {

    }

    public AudioModeRepository getAudioModeRepository() {
        return null;
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    public long getBufferLength() {
        return 0;
    }

    public BuyInfo getBuyInfo() {
        return null;
    }

    public CupidDataManager getCupidDataManager() {
        return null;
    }

    public String getCurrentAbumId() {
        return null;
    }

    public int getCurrentAudioMode() {
        return 0;
    }

    public BitRateInfo getCurrentCodeRates() {
        return null;
    }

    public BitRateInfo getCurrentCodeRatesAtRealTime() {
        return null;
    }

    public int getCurrentMaskLayerType() {
        return 0;
    }

    public PlayData getCurrentPlayData() {
        return null;
    }

    /**
     * Supplied by the subclass; getCurrentVideoTitle reads the title through it.
     */
    public abstract PlayerInfo getCurrentPlayerInfo();

    public long getCurrentPosition() {
        return 0;
    }

    public IState getCurrentState() {
        return null;
    }

    public String getCurrentTvId() {
        return null;
    }

    /**
     * Calls getCurrentPlayerInfo up to three times, so the null checks only hold if consecutive
     * calls return the same info. Gives null when either the info or its video info is missing.
     */
    public String getCurrentVideoTitle() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getTitle();
        }
        return null;
    }

    public long getDolbyTrialWatchingEndTime() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getHashcode() {
        return 0;
    }

    /**
     * Casts the presenter's view to IVideoPlayerContract.IView and returns its overlying anchor
     * mask layer; the same view is used by onProgressChanged.
     */
    public ViewGroup getMaskParentView() {
        return ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying();
    }

    public String getMovieJson() {
        return null;
    }

    public NetWorkTipRepository getNetWorkTipRepository() {
        return null;
    }

    public AudioTrack getOneAudioTrack(boolean isCurrentTrack) {
        return null;
    }

    public JSONArray getOnlyYouJson() {
        return null;
    }

    public OnlyYouRepository getOnlyYouRepository() {
        return null;
    }

    public RequestParam getPauseRequestParam() {
        return null;
    }

    public int getPlaySize() {
        return 0;
    }

    public int getPlaybackSpeed() {
        return 0;
    }

    public QYPlayerConfig getPlayerConfig() {
        return null;
    }

    public PlayerVoiceSDK getPlayerVoiceSDK() {
        return null;
    }

    public QYVideoInfo getQYVideoInfo() {
        return null;
    }

    public int getRenderHeight() {
        return 0;
    }

    public int getRenderWidth() {
        return 0;
    }

    public SubtitleInfo getSubtitleInfo() {
        return null;
    }

    public long getTrailEndTime() {
        // Without trial data this falls back to 6 * 1000 = 6000. With trial data it returns
        // solvevia_endtime as delivered, in whatever unit that field uses.
        return mTrialWatchingData != null? mTrialWatchingData.solvevia_endtime : 6 * 1000;
    }

    public int getTrialWatchingTime() {
        return mTrialWatchingTime;
    }

    public ViewGroup getVideoViewAnchor() {
        return null;
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return null;
    }

    /**
     * With no AudioTrackInfo this answers true, so missing track info counts as having the
     * benefit. Otherwise the track's AudioAuth and the passport wrapper decide it in
     * PlayerMemberBenefitTool.
     */
    public boolean hasVipAudioBenefit() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
            return PlayerMemberBenefitTool.hasVipAudioBenefit(passportWrapper, audioAuth);
        }
        return true;
    }

    public void hideMaskLayer(int i) {

    }

    public void hidePelraVoLayer() {

    }

    public String invokeQYPlayerCommand(int command, String param) {
        return null;
    }

    public boolean isAdShowing() {
        return false;
    }

    public boolean isAudioMode() {
        return false;
    }

    /**
     * 开启了音频试听，且用户没有音频VIP权益或试听已结束
     */
    protected boolean isAudioVipBuy(long position) {
        // Short-circuits in order. A stored try-listen time of 0 gives false at once, and so does
        // a null presenter. Otherwise a missing benefit gives true without asking the presenter,
        // and only with the benefit present is isOnTrialListeningEnd consulted. The long position
        // is cast to int, so values beyond Integer.MAX_VALUE wrap.
        return SpeakerPreferences.getVideoTryListenTime(QyContext.getAppContext()) != 0 && mPresenter != null
                && (!hasVipAudioBenefit() || mPresenter.isOnTrialListeningEnd((int) position));
    }

    public boolean isCarSupportAudioVivid() {
        return false;
    }

    public boolean isCarSupportDolby() {
        return false;
    }

    public boolean isCarSupportYueYin() {
        return false;
    }

    public boolean isElreLioScene() {
        return false;
    }

    public boolean isCurrentPlayAudioMode() {
        return false;
    }

    public boolean isDolbyTrialListenTimeEnded() {
        return false;
    }

    public boolean isDolbyTryEnd() {
        return false;
    }

    public boolean isDolbyTryEndChanging() {
        return false;
    }

    public boolean isInTrailListeningState() {
        return false;
    }

    public boolean isInTrialWatchingState() {
        return false;
    }

    public boolean isMakerLayerShow() {
        return false;
    }

    public boolean isPlaying(){
        return false;
    }

    public boolean isSkipSlide() {
        return false;
    }

    public boolean isSpeeding() {
        return false;
    }

    public boolean isSurpportAudioMode() {
        return false;
    }

    @Override
    public boolean isTrailWatch() {
        // True from onTrialWatchingStart until onStopped, resetSolveViaBean or destroyVideoPlayer
        // clears the data.
        return mTrialWatchingData != null;
    }

    public boolean isYueYinTrialListenTimeEnded() {
        return false;
    }

    public boolean isYueYinTryEnd() {
        return false;
    }

    public boolean isYueYinTryEndChanging() {
        return false;
    }

    public void onActivityCreate() {

    }

    public void onActivityDestroy() {

    }

    public void onActivityFinish() {

    }

    /**
     * Forwards to the parent; the other activity hooks here are empty.
     */
    public void onActivityPause() {
        super.onActivityPause();
    }

    public void onActivityResume() {

    }

    public void onActivityStart() {

    }

    public void onActivityStop() {

    }

    @Override
    public void onCompletion() {
        // The parent runs first; then the presenter handles completion and only afterwards hides
        // the controls.
        super.onCompletion();

        if (mPresenter != null) {
            mPresenter.onCompletion();
        }
        if (mPresenter != null) {
            mPresenter.showOrHideControl(false);
        }
    }

    @Override
    public void onPaused() {
        super.onPaused();
        if (mPresenter != null) {
            // onPaused and onPlaying mirror each other, passing false and true to updatePlayState.
            mPresenter.updatePlayState(false);
        }
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo playerInfo) {
        // Stores the info in the shared SpeakerPlayerDataCenter singleton without calling the
        // parent or the presenter.
        SpeakerPlayerDataCenter.getInstance().setPlayerInfo(playerInfo);
    }

    @Override
    public void onPlaying() {
        super.onPlaying();

        if (mPresenter != null) {
            mPresenter.updatePlayState(true);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        super.onProgressChanged(progress);
        if (mPresenter != null) {
            // The presenter always receives the progress before the audio trial check, so its
            // trial-listening state is updated before isAudioVipBuy asks about it.
            mPresenter.onProgressChanged(progress);
            // isAudioVipBuy is evaluated before isAudioMode. The base isAudioMode returns false,
            // so this branch can only fire in subclasses that override it.
            if (isAudioVipBuy(progress) && isAudioMode()) {
                // false means the last progress is not recorded here, unlike destroyVideoPlayer.
                // The layer of type 25 is then shown over the anchor mask view with animation.
                stopPlayback(false);
                showPelraVoLayer(25, ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying(), true);
            }
        }
    }

    public void onPushVideo(boolean stop) {

    }

    /**
     *
     * @param isResultSuccess 码率是否切换成功
     * @param oldPlayerRate 切换清晰度前的 PlayerRate 类的相关数据
     * @param newPlayerRate 目标码率对应的 PlayerRate 类的相关数据
     */
    @Override
    public void onRateChange(boolean isResultSuccess , PlayerRate oldPlayerRate , PlayerRate newPlayerRate) {
        // The parent is notified before either tip path runs.
        super.onRateChange(isResultSuccess , oldPlayerRate , newPlayerRate);

        // In this launch mode a toast is shown instead of a bottom tip. The toast needs no
        // presenter and is shown for every rate.
        if (com.galrivan.iv.ivbase.util.PlayerLauncher.isFullPlayWj()) {
            String tipText;
            if (!isResultSuccess) {
                // A failed result is treated as still changing, so the "changing" text is used;
                // both strings are formatted with the new rate's display name.
                tipText = PlayerResources.getFormattedStringByName("code_rate_tip_changing_info", RateNameUtils.getRateDisplayName(newPlayerRate));
            } else {
                tipText = PlayerResources.getFormattedStringByName("code_rate_tip_changed_success", RateNameUtils.getRateDisplayName(newPlayerRate));
            }
            ToastUtils2.showToastText(QyContext.getAppContext(), tipText);
        } else {
            // The display name is computed once here, so getCodeRateName returns a fixed string
            // rather than re-reading the rate.
            final String currentRateName = RateNameUtils.getRateDisplayName(newPlayerRate);
            // The anonymous tip captures the callback's parameters. Its rate type is fixed at 0
            // and setRateType ignores its argument.
            RateTip codeRateTipBean = new RateTip() {
                @Override
                public int getRateType() {
                    return 0;
                }

                @Override
                public boolean isRateChanging() {
                    return !isResultSuccess;
                }

                @Override
                public String getCodeRateName() {
                    return currentRateName;
                }

                @Override
                public PlayerRate getFromRate() {
                    return oldPlayerRate;
                }

                @Override
                public PlayerRate getTargetRate() {
                    return newPlayerRate;
                }

                @Override
                public void setRateType(int i) {

                }

                @Override
                public long showDuration() {
                    // 3000 after success, -1 while still changing, matching the update versus show
                    // choice below.
                    return isResultSuccess ? 3000 : -1;
                }
            };
            // Rates that PlayerRateUtils.isZqyhRate accepts get no bottom tip at all.
            if (mPresenter != null && !PlayerRateUtils.isZqyhRate(newPlayerRate)) {
                // On success the existing tip is updated in place. While changing a new tip is
                // shown. This path is skipped while mPresenter is null.
                if (isResultSuccess) {
                    mPresenter.updateBottomTips(codeRateTipBean);
                } else {
                    mPresenter.showBottomTips(codeRateTipBean);
                }
            }
        }
    }

    public void onRightPanelComponentClicked(int type, Object obj) {
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Clears the trial data and tip but keeps mTrialWatchingTime. getTrialWatchingTime still
        // returns the last trial end value until resetSolveViaBean or destroyVideoPlayer runs.
        mSolveViaBean = null;
        mTrialWatchingData = null;
        if (mPresenter != null) {
            // The presenter is told last, so by then isTrailWatch already reports false and the
            // tip is gone.
            mPresenter.onStopped();
        }
    }

    @Override
    public void onTrialWatchingStart(final TrialWatchingData trialWatchingData) {
        // toString dereferences the argument, so null data throws here before any field changes.
        Logger2.log(TAG, "onTrialWatchingStart:"+trialWatchingData.toString());
        // The tip type of the new trial becomes the speaker data center's source type.
        SpeakerPlayerDataCenter.getInstance().setSourceType(trialWatchingData.getTipType());
        mTrialWatchingData = trialWatchingData;
        // The trial end time is stored both here and inside the kept TrialWatchingData. Both are
        // cleared by resetSolveViaBean.
        mTrialWatchingTime = trialWatchingData.solvevia_endtime;
        this.getCurrentVideoTitle();
        // Tv and album ids are captured now and stay fixed in the tip. getVideoTitle instead
        // re-reads the current title on every call, so it follows whatever video is loaded then.
        final String currentTvId = this.getCurrentTvId();
        final String currentAlbumId = this.getCurrentAbumId();
        mSolveViaBean = new TrialTip() {
            @Override
            public String getFc() {
                return "9598a412ec1e16f9";
            }

            @Override
            public String getFr() {
                return "P-VIP-0001";
            }

            @Override
            public String getTvId() {
                return currentTvId;
            }

            @Override
            public String getAId() {
                return currentAlbumId;
            }

            @Override
            public TrialWatchingData getTrialWatchingData() {
                return trialWatchingData;
            }

            @Override
            public String getVideoTitle() {
                return BaseVideoPlayerModel.this.getCurrentVideoTitle();
            }

            @Override
            public boolean isOperationHidden() {
                // The tip reports hidden operations and a duration of -1.
                return true;
            }

            @Override
            public long showDuration() {
                return -1;
            }
        };
    }
    public void rePlay() {}

    public void removeViewBelowAdUI(View view) {
    }

    public void requestContentBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> iPlayerRequestCallBack) {
    }

    /**
     * Clears the same two fields as onStopped and also zeros mTrialWatchingTime, but, unlike
     * onStopped, does not notify the presenter.
     */
    protected void resetSolveViaBean() {
        mTrialWatchingData = null;
        mSolveViaBean = null;
        mTrialWatchingTime = 0;
    }

    public void saveVipPlayerRate(PlayerRate playerRate) {
    }

    public void seekTo(int i) {

    }

    public void setAudioMode(boolean audioMode) {

    }

    /**
     * Stored only here; the base class never calls it.
     */
    protected IMaskLayerComponentListener mMaskLayerComponentListener;

    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener) {
        mMaskLayerComponentListener = maskLayerComponentListener;
    }

    public void setMute(boolean mute) {

    }

    public void setOnlyYouStarId(String starId) {

    }

    public void setPauseRequestParam(RequestParam requestParam) {
    }

    /**
     * A later call replaces the presenter. Passing null makes the guarded callbacks skip their
     * presenter calls.
     */
    public void setPresenter(IVideoPlayerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setVideoViewAnchor(RelativeLayout relativeLayout) {

    }

    public void setVideoViewListener(VideoViewListener videoViewListener) {

    }

    public void setVolume(int leftVolume, int rightVolume) {

    }

    /**
     * Logs at error level before forwarding; this throws if no presenter has been set.
     */
    public void showBottomComponet(boolean show) {
        Log.e(TAG, "showBottomComponet show = " + show);
        mPresenter.showBottomLayout(show);
    }
    /**
     * Called with true by destroyVideoPlayer, to record the last progress, and with false from the
     * audio trial branch of onProgressChanged.
     */
    public abstract void stopPlayback(boolean recordLastPlayeProgress);

    public void showDolbyBottomTips(String title, boolean dolbyFuture) {

    }

    public void showLoginBottomTips(String title) {

    }

    public void showPelraVoLayer(int type, ViewGroup viewGroup, boolean withAnim) {
    }

    public void showSettingBottomTips(String title) {

    }

    public void showTrialListeningTip(boolean isEnterController) {
    }

    public void showYueyinBottomTips(String title, boolean yueyinFuture) {

    }

    public void skipSlide(boolean isSkipSlide) {
    }

    public void skipSlideOnce(boolean isSkipSlide) {
    }
    public void startDispatch() {

    }

    public void startLoad() {

    }

    public void tryShowSolveViaTips() {

    }

    public void upVVByAudioMode(boolean isAudioMode) {
    }

    public void updateBigCorePingbackInfo(String key) {

    }

    public void updateDolbyBottomTip() {

    }

    public void updatePlayerConfig(QYPlayerConfig qYPlayerConfig) {

    }

    public void updateStatistics(int key, String value) {
    }

    public void updateYueYinBottomTip() {

    }

}
