/*
 * Hosts a video player inside a floating service window. initViews finds and configures the video
 * view, then setupPlayer registers the player and mask-layer listeners, builds a PlayData from the
 * launching intent's extras in initPlayData, and hands it to the voice SDK through
 * initPlaybackData and playCurrentData. Playback callbacks update a watchdog status, the play icon
 * and progress, and on completion move on to the next episode or replay the current one. A login
 * broadcast replays the video and refreshes its collected flag. finishService stops the view
 * before releasePlayer nulls it, then releases the login receiver and the voice SDK.
 */
package com.galrivan.iv.player.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.videoview.CupidClickTracker;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.PlayerSettings;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.screen.IvDecorView;
import com.galrivan.iv.ivcore.screen.ScaleCheckable;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.player.BaseFloatService;
import com.galrivan.iv.player.app.PlayerSessionController;
import com.galrivan.iv.player.app.PlayerWatchDog;
import com.norvabex.ads.AdsClient;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;

import app.passport2.PassportHelper;

import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import app.album2.AlbumManager;

import audio.play.PlayerCallback;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;
import org.velreren.speaker.player.CurrentVideoTallaRa;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.res.ids.IdRes;
import app.player4.PlayerConfigFactory;
import app.pingback.PingbackStatistics;
import app.pingback.PingbackUtils;
import app.pingback.PlayerPingbacks;
import app.util5.BuildConfigUtils;
import app.util5.CashierUtils;
import app.config.AppConfig2;
import app.locator.ServiceManager;
import audio.settings.AudioSettings;
import ralrovex.service.RalroVexService;
import app.screen.ScreenUtils2;
import episode.EpisodeDataHelper;
import error.PlayerErrorV2;
import playback.PlayDataFactory;
import masklayer.MaskLayerInterceptor;
import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;
import coupons.CouponConfig;
import coupons.CouponManager;
import app.logging.Logger2;
/**
 * The code here uses videoView, rootView and intent without declaring them, so they come from
 * BaseFloatService. getSizeInDp and isBaseOnWidth answer the screen-adaptation interface, and
 * onScaleChanged answers decor-view scale changes.
 */
public class FloatingVideoService extends BaseFloatService implements IvDecorView.ScaleChangeListener, ScaleCheckable, CustomAdapt, PlayerCallback {

    /**
     * Taken from the video view's model in initViews. It starts each play through doPlay, applies
     * a pending rate key and replays on login. finishService releases it and sets it to null, and
     * playCurrentData fetches it again if it is null.
     */
    protected PlayerVoiceSDK voiceSdk;
    IVideoPlayerContract.Presenter presenter;
    /**
     * Filled by initPlayData from the intent extras and set back to null by playCurrentData once
     * the SDK has it, so each PlayData is played at most once.
     */
    protected PlayData playData;
    /**
     * Stays true until the first doPlay. After that, playCurrentData stops the current playback
     * before it starts the next one. It is separate from the local firstPlay in initPlayData,
     * which tracks a stored preference.
     */
    protected boolean firstPlay;
    /**
     * Read from the TARGET_PROGRESS extra, where a missing key gives 0. Only a value above zero is
     * copied into the PlayData as playTime.
     */
    private int seekTarget;
    /**
     * Looked up in setupPlayer and used as the target view for ViewHelperLocator in layout, scale
     * and UI-visibility changes.
     */
    private RelativeLayout decorLayout;

    public final String tag = "FloatingVideoService";
    /**
     * Read from the SHOWING_MODE extra. When true, the atmosphere-init success callback in
     * onMovieStart calls showMode on the presenter.
     */
    private boolean showingMode = false;
    /**
     * Guards registerReceiver so the login receiver is registered at most once, and lets
     * unregisterLoginReceiver skip the call when nothing was registered.
     */
    private boolean loginReceiverRegistered = false;
    /**
     * Key for the per-session CurrentVideoTallaRa instance and for the ad click URL saved in
     * onAdDataSourceReady.
     */
    protected int videoSessionId;
    /**
     * Set from the IS_DOLBY_SECTION extra. It is one of the three conditions that can select the
     * first audio branch in initPlayData.
     */
    private boolean dolbySection = false;
    /**
     * When true while that first audio branch is taken, initPlayData builds bitrate play data,
     * saves a fixed rate type and may switch on the atmosphere lamp.
     */
    private boolean is5dFilm = false;

    public FloatingVideoService() {
        firstPlay = true;
    }

    @Override
    protected void initViews() {
        // The base class sets up rootView, so it must run before any findViewById below.
        super.initViews();
        // Resets the adBlockList preference to 0 on every service start.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "adBlockList", 0);
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onCreate");
        Logger2.verbose(tag, "onCreate");
        SpeakerLog.record(tag, "FloatingVideoService",
                "isLogin:" + PassportHelper.isLoggedIn() + ",isvip:" + PassportHelper.getVipState().toString(), Boolean.FALSE);
        videoView = (QiyiVideoView) rootView.findViewById(IdRes.videoView);
        PlayerSessionController.instance.setPlayerView(videoView);
        // Nothing below can run without the view, so the service finishes at once and returns.
        if (videoView == null) {
            finishService();
            return;
        }
        PlayerSessionController.instance.setPlayerView(videoView);
        // The config has to be applied before onActivityCreate so the view is created with it.
        videoView.configureVideoView(createVideoViewConfig());
        videoView.onActivityCreate();
        // A null configuration still applies the width and height rules; only
        // onConfigurationChanged passes a real one.
        updateLayoutForConfiguration(null);
        presenter = videoView.getPresenter();
        // Fetched here because setupPlayer starts playback immediately and needs the SDK.
        voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
        setupPlayer();
        ViewHelperLocator.forView(videoView).reset();
        AdsClient.initContext(getApplicationContext());
    }

    @Override
    protected void finishService() {
        super.finishService();
        if (videoView != null) {
            // Stop and pause run before releasePlayer because releasePlayer sets videoView to
            // null.
            videoView.onActivityStop();
        }
        if (videoView != null) {
            videoView.onActivityPause();
        }
        // Removes coupons stored under the fallback key from CouponConfig.
        CouponManager.removeCoupons(CouponConfig.INSTANCE.getFallbackKey());
        releasePlayer();
        unregisterLoginReceiver();
        AutoCockpitPresenter.getInstance().onActDestory();
        super.onDestroy();
        if (voiceSdk != null) {
            voiceSdk.release();
            voiceSdk = null;
        }
        // Clears the global player keys last, after the player and SDK are gone.
        GlobalPlayerState.INSTANCE.setKeys(null);
    }

    public void setupPlayer() {
        if (DeviceFeatures.isDanmakuDisabled()) {
            DanmakuService.getInstance().setDefaultOpen(false);
            DanmakuService.getInstance().setEnabled(false);
        }
        // Listeners go in first so callbacks raised by the play started a few lines later are not
        // missed.
        registerVideoViewListener();
        initPlayData(true);
        initPlaybackData();
        // playCurrentData can call finishService, which sets videoView to null through
        // releasePlayer when the SDK or the view is missing. The remaining setup is skipped in
        // that case.
        if (videoView == null) {
            return;
        }
        registerLoginReceiver();

        SpeakerPlayerDataCenter.getInstance().setSourceType(0);
        // isLoading copies whether the data center already holds play data at this moment.
        SpeakerPlayerDataCenter.getInstance().isLoading = SpeakerPlayerDataCenter.getInstance().hasPlayData;
        SpeakerPlayerDataCenter.getInstance().shouldRefresh = true;
        decorLayout = (RelativeLayout) rootView.findViewById(IdRes.decorLayout);

        TimerUtil.INSTANCE.logElapsed("PlayerActivity onCreate end");
        // Shows the view after a 350 ms delay. The null check covers a service that finished in
        // the meantime.
        videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                            Logger2.verbose(tag, "mVideoView setVisibility");
                        }
                    }
                }
                , 350);
        if (videoView != null) {
            videoView.onActivityResume();
        }
        initLoginOnResume();
        // Applies a rate key left in the data center once, then clears it so a later setup does
        // not apply it again.
        if (SpeakerPlayerDataCenter.getInstance().lastKey != null) {
            voiceSdk.changeRate(SpeakerPlayerDataCenter.getInstance().lastKey);
            SpeakerPlayerDataCenter.getInstance().lastKey = null;
        }
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()));
        System.gc();
        if (videoView != null) {
            videoView.onActivityStart();
        }
        BuildConfigUtils.logVersion();

        // extra must be a Boolean or the cast throws. The long component id is narrowed to int
        // before it reaches showError.
        videoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            @Override
            public void onPlayerComponentClicked(long component, Object extra) {
                showError((Boolean) extra, (int) component);
            }
        });
    }

    protected void initPlaybackData() {
        if (playData != null) {
            // Episodes are initialised from playData's ids here, before playCurrentData clears
            // playData.
            EpisodeDataHelper.initEpisodes(playData.getAlbumId(), playData.getTvId(), playData.getCid(), videoView.getPresenter());
        }
        playCurrentData();
    }

    private void playCurrentData() {
        Logger2.info(tag, "doPlay");
        // Returns when playData is null or when album id, tv id and H5 URL are all empty. For
        // example, ids "" and "" with H5 URL "" returns, while a non-empty tv id alone is enough
        // to play.
        if (playData == null || (StringUtils2.isEmpty(playData.getAlbumId()) && StringUtils2.isEmpty(playData.getTvId()) && StringUtils2.isEmpty(playData.getH5Url()))) {
            Logger2.info(tag, "playData error return");
            return;
        }
        // 配置缓存
        configurePumaCache();
        // On the second and later plays, the running playback is stopped before the new doPlay.
        if (!firstPlay && videoView != null) {
            videoView.stopPlayback(true);
        }
        if (voiceSdk == null && videoView != null) {
            voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
        }
        // If the SDK is still unavailable after the fallback fetch, a toast is shown and the
        // service finishes instead of playing.
        if (voiceSdk == null || videoView == null) {
            ToastUtils2.showToastText(getBaseContext(), "数据异常，请退出重试");
            finishService();
            return;
        }
        voiceSdk.doPlay(playData);
        if (firstPlay) {
            firstPlay = false;
        }
        // Cleared so that calling again without a new initPlayData returns at the guard above.
        playData = null;
    }

    protected void updateLayoutForConfiguration(Configuration newConfig) {
        try {
            if (videoView != null) {
                // Assumes the view sits in a RelativeLayout. A cast failure lands in the catch
                // below.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (BuildConfigUtils.isDevMode()) {
                    // In dev mode the view keeps a 16:9 ratio from the screen width and is
                    // centred. For example, a width of 1920 gives a height of round(1920 × 9 / 16)
                    // = 1080. Otherwise it fills the parent.
                    params.height = Math.round(ScreenUtils2.getScreenWidth(this) * 9f / 16f);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                videoView.setLayoutParams(params);
                videoView.onConfigurationChanged(newConfig);
                // On the first call, made from initViews, decorLayout has not been looked up yet
                // and is still null here.
                ViewHelperLocator.forView(decorLayout).release();
            }
        } catch (Exception e) {

            // Debug builds rethrow so layout errors surface. Other builds only print the stack
            // trace.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    @Override
    public float getSizeInDp() {
        // Large screens get a fixed design size of 2180 dp. Other screens return -1.
        if (DeviceFeatures.isLargeScreen()) {
            return 2180f;
        } else {
            return -1f;
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // Follows the global AutoSize setting instead of fixing the adaptation axis here.
        return AutoSizeConfig.getInstance().isBaseOnWidth();
    }

    @Override
    public void onScaleChanged(float oldValue, float newValue) {
        if (Logger2.isDebug()) {
            Logger2.debug(tag, "onDecorViewScaleChanged() called with: oldScale = [" + oldValue + "], newScale = [" + newValue + "]");
        }
        // Only large or scaled screens react. A scale of exactly 1 calls setMode(FLAG_LOCKED), and
        // any other value, such as 0.98, calls setOrientation(FLAG_LOCKED). The helper is released
        // either way.
        if (DeviceFeatures.isLargeScreen() || DeviceFeatures.isScaledScreen()) {
            ViewHelper viewHelper = ViewHelperLocator.forView(decorLayout);
            if (newValue == 1) {
                viewHelper.setMode(ViewHelper.FLAG_LOCKED);
            } else {
                viewHelper.setOrientation(ViewHelper.FLAG_LOCKED);
            }
            viewHelper.release();
        }
    }

    public void registerMaskLayerListener() {
        videoView.setMaskLayerComponentListener(new IMaskLayerComponentListener() {
            @Override
            public void onComponentClickEvent(int componentId, int clickEvent) {

                // Click event 1 finishes the service and 19 opens the member page. Every other
                // event is ignored.
                if (clickEvent == 1) {
                    finishService();
                } else if (clickEvent == 19) {
                    CashierUtils.openMemberPage(QyContext.getAppContext());
                }
            }

            @Override
            public void onMaskLayerShowing(int layerType) {
            }

            @Override
            public void onShowRightPanel(int rightPanelType) {

            }

            @Override
            public int getInteractType() {
                // Reports no interaction type (-1), and each of the boolean queries below answers
                // false. The other callbacks do nothing.
                return -1;
            }

            @Override
            public boolean isInteractMainVideo() {
                return false;
            }

            @Override
            public boolean isCustomVideo() {
                return false;
            }

            @Override
            public void showStoryLine() {

            }

            @Override
            public void clickInteractReplay() {
            }

            @Override
            public boolean isDlanMode() {
                return false;
            }

            @Override
            public void exitCastVideo() {
            }
        });
    }

    protected void registerVideoViewListener() {

        registerMaskLayerListener();
        // An empty anonymous subclass, so the interceptor keeps only MaskLayerInterceptor's own
        // behaviour.
        videoView.setMaskLayerInterceptor(new MaskLayerInterceptor() {
        });
        videoView.setVideoViewListener(new VideoViewListener() {

            @Override
            public void onAdStateChange(int adStatus) {
                super.onAdStateChange(adStatus);
                SpeakerLog.info(tag, "onAdStateChange:" + adStatus);
                 // Ad status 1 turns on the click tracker. Any other status clears the saved click
                 // URL and turns the tracker off.
                 if (adStatus == 1) {
                     CupidClickTracker.enabled = true;
                 } else {
                     CupidClickTracker.clickThroughUrl = "";
                     CupidClickTracker.enabled = false;
                }
            }

            @Override
            public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
                // Saves the ad's click URL under the session id before the base class handles the
                // data source.
                CupidClickTracker.saveClickUrl(qyAdDataSource.getObject(), videoSessionId);
                super.onAdDataSourceReady(qyAdDataSource);
            }

            @Override
            public void onPlayerUIShow(boolean show) {
                super.onPlayerUIShow(show);

                // Showing the player UI calls setOrientation(FLAG_VISIBLE) on the decor helper,
                // and hiding it calls setMode(FLAG_VISIBLE).
                if (show) {
                    ViewHelperLocator.forView(decorLayout).setOrientation(ViewHelper.FLAG_VISIBLE);
                } else {
                    ViewHelperLocator.forView(decorLayout).setMode(ViewHelper.FLAG_VISIBLE);
                }
            }

            @Override
            public void onPrepared() {
                SpeakerLog.debug(tag, "onPrepared");
                // Per-session state is reset before the base class handles preparation.
                CurrentVideoTallaRa.getInstance(videoSessionId).reset();
                super.onPrepared();
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                // Stops after the base call if the service has already released the view.
                if (videoView == null) {
                    return;
                }
                initProgress();
                AutoCockpitPresenter.getInstance().onMovieStar();
                SpeakerLog.info(tag, "onMovieStart:");
                SpeakerPreferences.clearHotlistDataHomeAi();
                // Starting a movie turns off both the ad click tracker and PlayerSettings.enabled.
                CupidClickTracker.enabled = false;
                PlayerSettings.enabled = false;
                SpeakerLog.debug(tag, "onMovieStart: isShowingMode: " + showingMode);
                AutoCockpitPresenter.getInstance().initAtmos(new IAtmosInitCallback() {
                    @Override
                    public void onSuccess(String info) {
                        // The atmosphere callback can arrive later, so it checks showingMode and
                        // that the view still exists before calling showMode.
                        if (showingMode && videoView != null) {
                            ((VideoPlayerPresenter) videoView.getPresenter()).showMode();
                        }
                    }
                }, videoView.getVideoPlayerModel().getCurrentPlayerInfo().getVideoInfo().getId());
                // Applies the model's current audio-only state, then marks the watchdog PLAYING.
                applyAudioMode(videoView.getVideoPlayerModel().isAudioMode());
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
            }

            @Override
            public void onMovieStartEnd() {
                super.onMovieStartEnd();
                SpeakerLog.debug(tag, "onMovieStartEnd: isFrom5DFilm: " + is5dFilm);
                if (videoView == null) {
                    return;
                }
            }

            @Override
            public void onPaused() {
                super.onPaused();
                // Sets the play icon to its paused state and marks the watchdog PAUSE.
                updatePlayIcon(false);
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PAUSE);
            }

            @Override
            public void onPlayerCupidAdStateChange(CupidAdState adState) {
                super.onPlayerCupidAdStateChange(adState);
                SpeakerLog.debug(tag, "onPlayerCupidAdStateChange:" + adState.getAdType());
                switch (adState.getAdType()) {
                    case 0:
                        // Only ad type 0 changes state here: ad state 1 or 101 marks the session's
                        // first frame as shown.
                        if (1 == adState.getAdState() || 101 == adState.getAdState()) {
                            CurrentVideoTallaRa.getInstance(videoSessionId).setFirstFrameShown(true);
                        }
                        break;

                    case 2:
                        if (1 != adState.getAdState()) {

                            adState.getAdState();
                        }
                        break;
                }
            }

            private int getOnlyPlayAudioState(String extentInfo) {
                // Reads only_play_audio from the track's extend-info JSON, defaulting to 0. For
                // example, {"only_play_audio":1} gives 1, and unparsable text is logged and gives
                // 0.
                int res = 0;
                try {
                    JSONObject enableObj = new JSONObject(extentInfo);
                    res = enableObj.optInt("only_play_audio", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void onAudioTrackChange(boolean success, AudioTrack oldTrack, AudioTrack newTrack) {
                super.onAudioTrackChange(success, oldTrack, newTrack);
                int oldState = getOnlyPlayAudioState(oldTrack.getExtendInfo());
                int newState = getOnlyPlayAudioState(newTrack.getExtendInfo());
                // Acts only on a successful change where the value differs. A change from 0 to 1
                // passes true, while 1 to 0, or 0 to 2, passes false.
                if (oldState != newState && success) {
                    applyAudioMode(oldState == 0 && newState == 1);
                }
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.COMPLETE);
                // Stores the finished video's info in the data center before the next play
                // replaces it.
                SpeakerPlayerDataCenter.getInstance().setPlayerInfo(videoView.getVideoPlayerModel().getCurrentPlayerInfo());
                // Builds the pingback data that goes with the automatic move to the next episode.
                PlayerPB2NextData data = PlayerPingbacks.createNextDataWithOpType("small_play", "control_bar", "next_ep", PingbackUtils.defaultZero);
                playNext(data);
            }

            @Override
            public void onError(PlayerError error) {
                super.onError(error);
                // Both error callbacks set the watchdog to ERROR after the base handling.
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.ERROR);
            }

            @Override
            public void onErrorV2(PlayerErrorV2 error) {
                super.onErrorV2(error);
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.ERROR);
            }

            @Override
            public void onInitFinish() {
                super.onInitFinish();
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                // Marks the watchdog PLAYING and sets the play icon to its playing state.
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
                updatePlayIcon(true);
            }

            @Override
            public void onProgressChanged(long currentP) {
                super.onProgressChanged(currentP);
                // Forwards each progress tick to setProgress.
                setProgress(currentP);
            }

            @Override
            public void onStopped() {
                super.onStopped();
            }

            @Override
            public void onVolumeChanged(int volume) {
                super.onVolumeChanged(volume);
                SpeakerLog.debug(tag, "onVolumeChanged value: " + volume + " isPlaying: " + videoView.getVideoPlayerModel().isPlaying());

                // resume playback when the volume is raised above zero while paused
                if (DeviceFeatures.isVolumeResumeEnabled() && volume != 0 && !videoView.getVideoPlayerModel().isPlaying()) {
                    videoView.getVideoPlayerModel().start();
                }
                // With the volume-resume feature, the model's volume is never set here. Without
                // it, the volume is applied to both channels and playback is not started. For
                // example, with the feature off a volume of 5 gives setVolume(5, 5).
                if (!DeviceFeatures.isVolumeResumeEnabled()) {
                    videoView.getVideoPlayerModel().setVolume(volume, volume);
                }

            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                super.showVipTip(buyInfo);

            }
        });
    }

    private void playNext(PlayerPB2NextData playerPB2NextData) {
        // Takes the next media from the episode helper. If there is one, it becomes the current
        // media and plays with the given pingback data. If there is none, the current video is
        // replayed.
        IVPlayerContract.IVPlayerMedia media = EpisodeDataHelper.getNextMedia();
        if (media != null) {
            EpisodeDataHelper.setCurrentMedia(media);
            voiceSdk.doPlay(PlayTools.getNextData(media, playerPB2NextData));
        } else {
            videoView.getVideoPlayerModel().rePlay();
        }
    }

    protected boolean initPlayData(boolean setToCurrentData) {

        // Before the extras are read, the player state is set: the p2p logger parameter is "0" and
        // the forced audio flag is added. A JSON error is printed, and the extras are still read.
        try {
            JSONObject mJson = new JSONObject();
            JSONObject mP2PParams = new JSONObject();
            mP2PParams.put("key", "logger");
            mP2PParams.put("value", "0");
            mJson.put("set_p2p_params", mP2PParams);

            Log.i(tag, "InitializeMctoP2PModule: isSupportDolby: " + PlatformChecker.isDolbySupported());
            boolean isCarSupportDolby = RalroVexService.getInstance().isOffline();
            Log.i(tag, "InitializeMctoP2PModule: isCarSupportDolby: " + isCarSupportDolby);
            // The forced Dolby audio flag is 1 only when RalroVexService reports isOffline as true.
            mJson.put("set_force_open_dolby_audio_feature", isCarSupportDolby ? 1 : 0);
            Log.i(tag, mJson.toString());
            PumaPlayer.SetMctoPlayerState(mJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(tag, "initPlayData:" + setToCurrentData);
        // Without extras no PlayData is built, so playData stays null and playCurrentData returns
        // at its guard.
        if (intent.getExtras() != null) {
            {
                Bundle bundleExtra = intent.getExtras();
                if (bundleExtra != null) {
                    int rcCheckPolicy = bundleExtra.getInt("rcCheckPolicy", 1);
                    String albumId = bundleExtra.getString("aid");
                    String tvId = bundleExtra.getString("tvid");
                    String rArea = bundleExtra.getString("r_area");
                    String bkt = bundleExtra.getString("bkt");
                    String e = bundleExtra.getString("e");
                    String recext = bundleExtra.getString("recext");
                    String epv2 = bundleExtra.getString("epv2");
                    int playSource = 0;
                    // An epv2 that is non-empty and not "0" or "2" sets playSource to 138. It
                    // drops back to 0 when the retry count is at most 0 and the stored
                    // LAST_SUIKE_AD_SHOW time is not today; that time is then set to now. The
                    // count goes up on each visit. For example, count 0 with yesterday's time
                    // gives 0 and count 1, and the next launch gives 138.
                    if (!TextUtils.isEmpty(epv2) && !epv2.equals("0") && !epv2.equals("2")) {
                        playSource = 138;
                        if (AppConfig2.INSTANCE.getRetryCount() <= 0 && !DateUtils.isToday(SharedPreferencesFactory.get(this, "LAST_SUIKE_AD_SHOW", 0L))) {
                            playSource = 0;
                            SharedPreferencesFactory.set(this, "LAST_SUIKE_AD_SHOW", System.currentTimeMillis());
                        }
                        AppConfig2.INSTANCE.setRetryCount(AppConfig2.INSTANCE.getRetryCount() + 1);
                    }
                    Log.i(tag, "initPlayData: aid: " + albumId + "  tvid: " + tvId);
                    // An album id that is empty or "0" is replaced by the tv id. For example, aid
                    // "0" with tvid "123" gives an album id of "123".
                    if (StringUtils2.isEmpty(albumId) || albumId.equals("0")) {
                        albumId = tvId;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("playsource", String.valueOf(playSource));
                    if (!TextUtils.isEmpty(albumId)) {
                        params.put("aid", albumId);
                    } else {
                        params.put("aid", tvId);
                    }
                    String cid = bundleExtra.getString("cid");
                    Log.i(tag, "initPlayData: cid: " + cid);
                    // cid is sent as c1 only when it is non-empty and neither "0" nor "-1".
                    if (!TextUtils.isEmpty(cid)
                            && !TextUtils.equals(cid, "0")
                            && !TextUtils.equals(cid, "-1")) {
                        params.put("c1", cid);
                    }
                    // These values may be null when the extras lack them. HashMap stores null as
                    // given.
                    params.put("stype", bundleExtra.getString("stype"));
                    params.put("wint", "4");
                    params.put("r_area", rArea);
                    params.put("bkt", bkt);
                    params.put("e", e);
                    params.put("recext", recext);

                    PlayerPB2NextData nextData = (PlayerPB2NextData) bundleExtra.getSerializable("nextData");
                    // Release builds replace a missing nextData with an error-typed pingback.
                    // Debug builds leave it null.
                    if (nextData == null && !Logger2.isDebug()) {
                        nextData = PlayerPingbacks.createNextDataWithOpType("error", "initplaydata", app.config3.AppConfig2.getTraceId(), "0");
                    }
                    showingMode = bundleExtra.getBoolean("android.intent.extra.SHOWING_MODE");
                    dolbySection = bundleExtra.getBoolean("IS_DOLBY_SECTION");
                    seekTarget = bundleExtra.getInt("TARGET_PROGRESS");
                    SpeakerLog.debug(tag, "isFrom5DFilm : " + is5dFilm);
                    SpeakerLog.debug(tag, "isLastDolbyOpen: " + AudioSettings.INSTANCE.isDolbyOpen(QyContext.getAppContext()));
                    SpeakerLog.debug(tag, "isSupportDolbyB: " + PlatformChecker.isDolbySupported());
                    SpeakerLog.debug(tag, "isCarSupportDolbyOrYueYin: " + videoView.getVideoPlayerModel().isCarSupportDolby());
                    SpeakerLog.debug(tag, "initPlayData: 5d-> setOpeen:false");
                    // The atmosphere lamp is switched off by default. Only the 5d path below can
                    // switch it back on, and only when the lamp feature is enabled.
                    AutoCockpitPresenter.getInstance().setOpen(false);
                    // True when no first-play video is stored yet. It can enable the surround
                    // branch and is recorded after the surround or audio branch.
                    boolean firstPlay = SpeakerPreferences.getFirstPlayVideo(this) == null;
                    // Only the first matching branch builds playData. Each audio branch needs
                    // platform support and car support plus its own condition. The first also
                    // accepts is5dFilm or dolbySection, and surround also accepts a first play.
                    // Any other case falls back to plain play data.
                    if (PlatformChecker.isDolbySupported()
                            && videoView.getVideoPlayerModel().isCarSupportDolby()
                            && (AudioSettings.INSTANCE.isDolbyOpen(QyContext.getAppContext())
                            || is5dFilm
                            || dolbySection)
                    ) {
                        if (is5dFilm) {
                            playData = PlayDataFactory.createBitratePlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, params);
                            int type = videoView.getVideoPlayerModel().getPlayerConfig().getControlConfig().getPlayerType();
                            // Saves a fixed rate of 512 for the current player type alongside the
                            // bitrate play data.
                            QYPlayerRateUtils.saveCurrentRateType(QyContext.getAppContext(), type, new PlayerRate(512));
                            if (DeviceFeatures.isAtmosLampEnabled()) {
                                SpeakerLog.debug(tag, "initPlayData: 5d-> setOpeen:true");
                                AutoCockpitPresenter.getInstance().setOpen(true);
                            }
                            SpeakerLog.debug(tag, "initPlayData: 5d");
                        } else {
                            playData = PlayDataFactory.createMusicPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, params);
                            SpeakerLog.debug(tag, "initPlayData: 杜比专区");
                        }
                    } else if (PlatformChecker.isYueyinSupported()
                            && videoView.getVideoPlayerModel().isCarSupportYueYin()
                            && (AudioSettings.INSTANCE.isYueYinOpen(QyContext.getAppContext())
                            || firstPlay
                    )) {
                        playData = PlayDataFactory.createSurroundPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, params);
                        SpeakerLog.debug(tag, "initPlayData: 乐音");
                        if (firstPlay) {
                            // Stores the tv id, or the album id when the tv id is empty, so later
                            // launches no longer count as a first play.
                            SpeakerPreferences.setFirstPlayVideo(this, TextUtils.isEmpty(tvId) ? albumId : tvId);
                        }
                    } else if (PlatformChecker.isAudioVividSupported()
                            && videoView.getVideoPlayerModel().isCarSupportAudioVivid()
                            && AudioSettings.INSTANCE.isAudioVividOpen(QyContext.getAppContext())
                    ) {
                        playData = PlayDataFactory.createAudioPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, params);
                        SpeakerLog.debug(tag, "initPlayData: audiovivid");
                        if (firstPlay) {
                            SpeakerPreferences.setFirstPlayVideo(this, TextUtils.isEmpty(tvId) ? albumId : tvId);
                        }
                    } else {
                        playData = PlayDataFactory.createPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, params);
                        SpeakerLog.debug(tag, "initPlayData: 普通音效");
                    }
                    int saveRc = bundleExtra.getInt("saveRC", 1);
                    // saveRC defaults to 1, and the PlayData is rebuilt only when there is a seek
                    // target or saveRC is below 1. For example, TARGET_PROGRESS 30000 with saveRC
                    // 1 gives playTime 30000 and isSaveRC true, and saveRC 0 with no seek gives
                    // isSaveRC false.
                    if (seekTarget > 0 || saveRc < 1) {
                        PlayData.Builder builder = new PlayData.Builder()
                                .copyFrom(playData);

                        if (seekTarget > 0) {
                            builder.playTime(seekTarget);
                        }
                        builder.isSaveRC(saveRc > 0);
                        playData = builder.build();
                    }
                    // Sets the ad source on the final PlayData, whether or not it was rebuilt, to
                    // the playSource worked out above.
                    playData.setCupidSource(playSource);
                }
            }
        }
        return false;
    }

    /**
     * pumaPlayer 配置缓存.
     */
    private void configurePumaCache() {
        // Runs before every doPlay from playCurrentData. A JSON error is only printed, and
        // playback continues.
        try {
            // 禁用广告缓存
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("set_open_ad_temp_cache", 0);
            jsonObject.put("set_puma_adcache_size", 20);

            // set state
            PumaPlayer.SetMctoPlayerState(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Overridable. initViews applies its result before onActivityCreate.
     */
    protected VideoViewConfig createVideoViewConfig() {
        // 构造默认播放器配置,
        return PlayerConfigFactory.getInstance().createDefaultConfig();
    }

    /**
     * Empty here. onMovieStart calls it with the model's audio-only state, and onAudioTrackChange
     * calls it when only_play_audio changes.
     */
    protected void applyAudioMode(boolean audioOnly) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the width and height rules and passes the new configuration on to the video
        // view.
        updateLayoutForConfiguration(newConfig);
    }

    @Override
    public boolean accepts(Object target) {
        // Answers true for any target.
        return true;
    }


    private void registerLoginReceiver() {
        // Registers only when the flag is unset and the user is logged out, so a logged-in start
        // never listens for login.
        if (!loginReceiverRegistered && !PassportHelper.isLoggedIn()) {
            Log.d(tag, "registerLoginBroadcast");
            // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU), so older releases use the
            // two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"));
            }
            loginReceiverRegistered = true;
        }
    }

    private void unregisterLoginReceiver() {
        // unregisterReceiver runs only when the flag shows the receiver was registered.
        if (loginReceiverRegistered) {
            Log.d(tag, "unregisterLoginBroadcast");
            unregisterReceiver(loginReceiver);
        }
    }

    private void releasePlayer() {
        if (videoView != null) {
            // Marks the watchdog OTHER, stops and destroys the view, then sets videoView to null
            // so later null checks skip view work.
            PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.OTHER);
            videoView.stopPlayback(true);
            videoView.onActivityDestroy();
            videoView = null;
        }
        // The data center, episode helper and global state are reset even when there was no view.
        SpeakerPlayerDataCenter.getInstance().reset();
        EpisodeDataHelper.reset();
        GlobalPlayerState.INSTANCE.setEnabled(false);
    }

    private void initLoginOnResume() {
        // Hands a Runnable labelled onResume_InitLogin to JobManagerUtils.j. The Runnable sends a
        // ClientExBean built with 208 to the client module.
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                ClientExBean obtain = new ClientExBean(208);
                ModuleManager.getInstance().getClientModule().sendDataToModule(obtain);
            }
        }, "onResume_InitLogin");
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onLoginSuccess, isLogin = " + PassportHelper.isLoggedIn() + ", isVip = " + PassportHelper.isVip());
            // Without a voice SDK, for example after finishService, the broadcast only logs.
            if (voiceSdk != null) {
                Log.d(tag, "replayOnLogin");
                voiceSdk.replayOnLogin();
                AlbumManager albumManager = ServiceManager.getService(PersonalService.class).getPageFragment();
                albumManager.loadAlbums(new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                    @Override
                    public void onSuccess(List<VideoAlbum> data) {
                        // The albums load after a delay, so a service that has since released its
                        // view returns here.
                        if (videoView == null) {
                            return;
                        }
                        PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();
                        albumManager.cacheAlbums(data);
                        if (EpisodeDataHelper.getCurrentDetail() != null) {
                            // Marks the current detail as collected when the cached albums match
                            // the current video id and album id.
                            EpisodeDataHelper.getCurrentDetail().setCollected(albumManager.isSameAlbum(Long.valueOf(playerInfo.getVideoInfo().getId()), Long.valueOf(playerInfo.getAlbumInfo().getId())));
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }
    };
}
