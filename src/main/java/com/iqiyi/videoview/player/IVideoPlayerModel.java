/*
 * Declares the player model that sits behind the presenter. It covers the player core view,
 * playback control, speed, seeking, tracks, subtitles and rates, trial-watching and
 * trial-listening state, audio mode, mask layers, bottom tips and the right panel. It takes its
 * presenter through setPresenter, while the presenter reaches it through getVideoPlayerModel. It
 * extends IActivityLifeCycle, so lifecycle events reach it directly. Only
 * getCurrentVideoWidthHeight has a default body; every other method must be implemented.
 */
package com.iqiyi.videoview.player;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;

import app.cupid.CupidDataManager;

import app.playerutil.RequestParam;

import repository.AudioModeRepository;
import repository.NetWorkTipRepository;
import repository.OnlyYouRepository;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;

public interface IVideoPlayerModel extends IActivityLifeCycle {

    /**
     * Width and height of the video as it is drawn now; null when the model cannot tell.
     */
    default android.util.Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // The default returns null, so callers must check for null before reading the pair.
        return null;
    }

    /**
     * Only the video anchor is set here. The mask layer's parent comes from getMaskParentView or
     * is passed directly to showPelraVoLayer.
     */
    void setVideoViewAnchor(RelativeLayout videoViewAnchor);

    /**
     * The setter takes a RelativeLayout, but this returns the wider ViewGroup type.
     */
    ViewGroup getVideoViewAnchor();

    ViewGroup getMaskParentView();

    void setPresenter(IVideoPlayerContract.Presenter presenter);

    void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

    void setVideoViewListener(VideoViewListener listener);
    /**
     * Initialize all properties of the video view
     *
     * @param config config of video view
     */
    void configureVideoView(VideoViewConfig config);

    /**
     * The QYVideoView
     *
     * @return {@link QYVideoView}
     */
    QYVideoView getQYVideoView();

    /**
     * start mask layer, with animation or not
     *
     * @param layerId   the id of layer
     * @param withAnim  if mask layer is with fade in animation
     */
    void showPelraVoLayer(int layerId, ViewGroup parentView, boolean withAnim);

    int getCurrentMaskLayerType();

    /**
     * hide mask layer of given layer id
     * @param layerId   layer id
     */
    void hideMaskLayer(int layerId);

    /**
     * hide player mask layer
     */
    void hidePelraVoLayer();

    /**
     * play video with the given play data
     *
     * @param playData video data
     */
    void doPlay(PlayData playData);

    /**
     * The presenter exposes only this two-argument form. The single-argument doPlay plays without
     * passing a player config.
     */
    void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig);

    void start();

    /**
     * This overload returns a boolean, which the no-argument start cannot.
     */
    boolean start(RequestParam requestParam);

    void pause();

    boolean pause(RequestParam requestParam);

    boolean isPlaying();

    int getPlaybackSpeed();

    void changePlaybackSpeed(int speed);

    /**
     * The isPressing flag lets a long press and its release be reported as separate calls with the
     * same speed.
     */
    void changeSpeedFromLongPress(int speed, boolean isPressing);

    /**
     * Takes an int, while getDuration and getCurrentPosition return long. Any position above
     * Integer.MAX_VALUE ms, which is 2,147,483,647 ms or about 24.8 days, has to be narrowed
     * before it can be passed here.
     */
    void seekTo(int msec);

    void rePlay();

    long getDuration();

    long getCurrentPosition();

    long getBufferLength();

    /**
     * This is one of three teardown calls, alongside stopPlayback(true) and destroyVideoPlayer.
     * Each is declared separately with no default body.
     */
    void shutDown();

    void setVolume(int leftVolume, int rightVolume);

    void stopPlayback(boolean shutdown);

    /**
     * 当APP切后台的时候通知播放器
     */
    void onAppBackground();

    /**
     * Counterpart to onAppBackground.
     */
    void onAppForeground();

    void setMute(boolean mute);

    void showTrialListeningTip(boolean isEnterController);

    boolean isAdShowing();

    String getMovieJson();

    /**
     * The two JSON getters differ in type: getMovieJson returns raw text, while this returns a
     * parsed org.json JSONArray.
     */
    JSONArray getOnlyYouJson();

    void ISendMessageToFollow(ArcRequestBean arcRequestBean);

    void ISendFollowToMessage(ArcRequestBean arcRequestBean);

    boolean isArcModel();

    void onPipModeChanged(boolean enter);

    /**
     * Overload that adds two int arguments to the enter flag. Both forms must be implemented.
     */
    void onPipModeChanged(boolean enter, int mode_sub,int height);

    QYVideoInfo getQYVideoInfo();

    void updateStatistics(int key, String value);

    SubtitleInfo getSubtitleInfo();

    AudioTrackInfo getAudioTrackInfo();

    QYPlayerConfig getPlayerConfig();

    void updatePlayerConfig(QYPlayerConfig qyPlayerConfig);

    void changeSubtitle(Subtitle subtitle);

    void changeAudioTrack(AudioTrack leftAudio);

    long getCurrentPts();

    void doChangeCodeRate(PlayerRate currentRate);

    void saveLoginPlayerRate(PlayerRate rate);

    void saveVipPlayerRate(PlayerRate rate);

    void showBottomComponet(boolean on);

    RequestParam getPauseRequestParam();

    /**
     * Stores the RequestParam that getPauseRequestParam returns later. It is the same type taken
     * by the start and pause overloads.
     */
    void setPauseRequestParam(RequestParam requestParam);

    int getHashcode();

    boolean isDolbyOnTrialListening();

    void changePlaySize(int playSize);

    int getPlaySize();

    boolean isSurpportAudioMode();

    boolean isAudioMode();

    boolean isCurrentPlayAudioMode();

    void upVVByAudioMode(boolean isAudioMode);

    AudioModeRepository getAudioModeRepository();

    NetWorkTipRepository getNetWorkTipRepository();

    void setAudioMode(boolean isAudioMode);

    void setAutoAudioPlay(boolean autoAudioPlay);

    int getCurrentAudioMode();

    String getCurrentVideoTitle();

    BitRateInfo getCurrentCodeRates();

    BitRateInfo getCurrentCodeRatesAtRealTime();

    boolean isSkipSlide();

    void skipSlideOnce(boolean isSkipSlide);

    /**
     * Sits next to skipSlideOnce, isSkipSlide and canSkipSlide. All four use the same boolean.
     */
    void skipSlide(boolean isSkipSlide);

    boolean canSkipSlide();

    /**
     * Three-int overload whose parameters are named differently from the presenter's three-int
     * onConfigurationChanged.
     */
    void onConfigurationChanged(int newConfig, int isModuleConfigChange, int skipWindowAdaptation);

    void onConfigurationChanged(Configuration configuration);

    void onPushVideo(boolean stop);

    void onRightPanelComponentClicked(int type, Object obj);

    String getCurrentTvId();

    boolean isSpeeding();

    void startLoad();

    void startDispatch();


    void updateDolbyBottomTip();

    void updateYueYinBottomTip();

    String getCurrentAbumId();

    int getRenderWidth();

    int getRenderHeight();

    void showDolbyBottomTips(String title, boolean dolbyFuture);

    void showYueyinBottomTips(String title, boolean yueyinFuture);

    void showVividBottomTips(String title, boolean isAudioTip);

    void showWanosBottomTips(String title, boolean isAudioTip);

    void showSettingBottomTips(String title);

    void showRateChangeBottomTips(String title);

    void showLoginBottomTips(String title);

    IState getCurrentState();

    boolean isPlayerValid();

    void addViewBelowAdUI(View audioView);

    void removeViewBelowAdUI(View audioView);

    void addViewBelowQYParentView(View audioView);

    void removeViewBelowQYParentView(View audioView);

    boolean isInTrialWatchingState();

    boolean isInTrailListeningState();

    boolean isTrailWatch();

    /**
     * A general entry point: it takes an int command and a String parameter and returns a String.
     */
    String invokeQYPlayerCommand(int command, String param);

    BuyInfo getBuyInfo();

    PlayerInfo getCurrentPlayerInfo();

    PlayData getCurrentPlayData();

    AudioTrack getOneAudioTrack(boolean isCurrentTrack);

    CupidDataManager getCupidDataManager();

    void tryShowSolveViaTips();

    void requestShowRightPanel(int type);

    void requestContentBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> rightPanelCallback);

    boolean isMakerLayerShow();

    boolean audioModeIsChanging();

    void invite();

    void setFollowerPlayerInfo(PlayerInfo followerPlayerInfo);

    void destroyVideoPlayer();

    boolean isMicroModel();

    boolean isElreLioScene();

    boolean isCarSupportDolby();

    boolean isCarSupportYueYin();

    boolean isCarSupportAudioVivid();

    void beginOutAudioAnim();

    boolean isAudioVividOnTrialListening();

    boolean isAudioVividEndChanging();

    boolean isAudioVividTryEnd();

    /**
     * Trial end times are returned as long, one getter per audio feature, next to the boolean
     * state checks.
     */
    long getAudioVividWatchingEndTime();

    boolean isYueYinOnTrialListening();

    boolean isYueYinTryEnd();

    long getYueyinTrialWatchingEndTime();

    boolean isYueYinTryEndChanging();

    boolean isYueYinTrialListenTimeEnded();

    boolean isDolbyTryEnd();

    boolean isDolbyTryEndChanging();

    boolean isDolbyTrialListenTimeEnded();

    long getTrailEndTime();

    long getDolbyTrialWatchingEndTime();

    VideoWaterMarkInfo getVideoWaterMarkInfo();

    void setOnlyYouStarId(String starId);

    OnlyYouRepository getOnlyYouRepository();

    void switchAudioStream(AudioTrack audioTrack);

    /**
     * Adds an isVideoPaused flag to the single-argument switchAudioStream. Both overloads are
     * abstract.
     */
    void switchAudioStream(AudioTrack audioTrack, boolean isVideoPaused);

    int getTrialWatchingTime();

    void updateBigCorePingbackInfo(String key);

    boolean hasVipAudioBenefit();

    PlayerVoiceSDK getPlayerVoiceSDK();
}
