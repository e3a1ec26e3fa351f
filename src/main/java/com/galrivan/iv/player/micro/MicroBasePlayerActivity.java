/*
 * Hosts a full-screen video player activity that subclasses finish through four abstract hooks.
 * onCreate builds the QiyiVideoView and reads the launch intent into playData. It then posts
 * realPlay2 to run 300 ms later, which starts playback through the voice SDK. In arc mode
 * realPlay2 instead adopts the shared PlayerState.playData. Listener callbacks keep the
 * PlayerWatchDog status, the media-session controller's flags and the ad click-tracker fields in
 * step with playback. New intents rebuild playData and replay, and onDestroy stops playback and
 * tears down the view, controller and receivers in a fixed order.
 */
package com.galrivan.iv.player.micro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.videoview.PlayerSettings;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.CupidClickTracker;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.transition.TransitionCache;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.screen.IvDecorView;
import com.galrivan.iv.ivcore.screen.ScaleCheckable;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.player.app.PlayerWatchDog;
import com.norvabex.ads.AdsClient;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import app.album2.AlbumManager;
import app.util5.BuildConfigUtils;
import app.util5.CashierUtils;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import audio.settings.AudioSettings;
import ralrovex.service.RalroVexService;
import app.casting.dialog.PSMediaSession;
import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;
import app.config.AppConfig2;
import player.control.ControlPresenter;
import coupons.CouponConfig;
import coupons.CouponManager;
import app.screen.ScreenUtils2;
import episode.EpisodeDataHelper;
import error.PlayerErrorV2;
import app.locator.ServiceManager;
import app.logging.Logger2;
import masklayer.MaskLayerInterceptor;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.pingback.PingbackUtils;
import app.pingback.PlayerPingbacks;
import playback.PlayDataFactory;
import player2.DefaultPlayerObserver;
import player2.MediaSessionFactory;
import player2.PlayerController;
import app.player4.PlayerConfigFactory;
import res.AnimRes;
import app.res.ids.DrawableRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.screencast.ShareEvent;
import app.speed.SpeedManager;
import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;
import ui.theme.ThemeManager2;

import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;
import org.velreren.speaker.player.CurrentVideoTallaRa;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Subclasses supply setAdPlaying, afterRealPlay, showVipPanel and setAudioModeUi. The interfaces
 * supply onScaleChanged (ScaleChangeListener), accepts (ScaleCheckable), and getSizeInDp with
 * isBaseOnWidth (the AutoSize CustomAdapt contract).
 */
@ActivityManagerService.ActivityTag(tag = "MicroBasePlayerActivity")
public abstract class MicroBasePlayerActivity extends BaseActivity implements IvDecorView.ScaleChangeListener, ScaleCheckable, CustomAdapt {

    private final String tag = "MicroBasePlayerActivity";

    /**
     * Passed to CurrentVideoTallaRa.getInstance in onPrepared and to
     * CupidClickTracker.saveClickUrl. This class only reads it, so it stays 0 unless a subclass
     * assigns it.
     */
    protected int playerChannel;
    /**
     * Stamped once in onCreate and handed to RoleState both there and in onDestroy, so the create
     * and destroy notifications carry the same value.
     */
    private long startTimeMillis;

    /**
     * Built by initPlayData from the current intent. realPlay2 publishes it to
     * PlayerState.playData, or replaces it from there in arc mode, and doPlay hands it to the
     * voice SDK.
     */
    protected PlayData playData;

    /**
     * Read from the SHOWING_MODE intent extra. When it is true, a successful atmosphere init in
     * onMovieStart2 makes the presenter call showMode.
     */
    private boolean showingMode = false;

    /**
     * Read from the IS_DOLBY_SECTION extra. It is one of the three conditions that let
     * initPlayData take the Dolby branch when platform and car both support Dolby.
     */
    private boolean isDolbySection = false;

    /**
     * Read from the 5D_FILM extra. In initPlayData it selects the bitrate play data and saves rate
     * type 512, and in onMovieStartEnd it triggers playDolbyRate.
     */
    private boolean is5dFilm = false;

    /**
     * Read from the TARGET_PROGRESS extra, where an absent extra gives 0. A positive value becomes
     * the play data's start time, and any non-zero value also causes a seekTo in onMovieStartEnd.
     * For example, 90000 does both, while 0 does neither.
     */
    private int targetProgress;

    /**
     * Passed to setAdPlaying when a target ad reports state 101; the end state 102 passes a
     * literal 0 instead.
     */
    private final int firstState = 1;
    private final int secondState = 2;

    /**
     * Assigned from IdRes.layout_root in initViews. It is the view that every ViewHelperLocator
     * mode, orientation and release call in this class is keyed on.
     */
    private RelativeLayout containerLayout;


    /**
     * Set once the login receiver is registered, so registerLoginBroadcast never registers it
     * twice and unregisterLoginBroadcast knows there is something to remove.
     */
    private boolean loginReceiverRegistered = false;
    /**
     * Reacts to the login broadcast by passing the new login state to the presenter. If the voice
     * SDK exists, it also replays and reloads the user's albums to refresh the collected flag of
     * the current episode.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MicroBasePlayerActivity", "onLoginSuccess, isLogin = " + PassportHelper.isLogin() + ", isVip = " + PassportHelper.isVip());
            if (presenter != null) {
                presenter.onLogin(PassportHelper.isLogin());
            }

            if (voiceSdk != null) {
                Log.d("MicroBasePlayerActivity", "replayOnLogin");
                voiceSdk.replayOnLogin();

                // The album list is loaded asynchronously, so the success callback below may run
                // after the activity has been destroyed.
                AlbumManager albumManager = ServiceManager.getService(PersonalService.class).getPageFragment();
                albumManager.loadAlbums(new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                    }

                    @Override
                    public void onSuccess(List<VideoAlbum> albumList) {
                        // release sets videoView to null in onDestroy. This check stops a late
                        // album callback from reaching into a torn-down player.
                        if (videoView == null) {
                            return;
                        }
                        PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();

                        // The albums are cached first so that isSameAlbum can check the current
                        // video and album ids against the fresh list. The result is then written
                        // to the episode collect target when one exists.
                        albumManager.cacheAlbums(albumList);
                        if (EpisodeDataHelper.getCollectTarget() != null) {
                            EpisodeDataHelper.getCollectTarget().setCollected(
                                    albumManager.isSameAlbum(Long.valueOf(playerInfo.getVideoInfo().getId()),
                                            Long.valueOf(playerInfo.getAlbumInfo().getId())));
                        }
                    }
                });
            }
        }
    };

    /**
     * When the controller is suspended, the player info goes straight to it. Otherwise the album's
     * desktop image is loaded and handed over as a snapshot bitmap. Only floatingController is
     * null-checked here, so callers must ensure videoView is set.
     */
    protected void updateBackgroundCover(boolean isAudio) {
        if (floatingController == null)
            return;

        PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();

        if (floatingController.isSuspended()) {
            floatingController.onPlayerInfoChanged(isAudio, playerInfo);
        } else {
            // The load completes asynchronously. The callbacks use the isAudio and playerInfo
            // captured at call time, not the state when the image arrives.
            ImageLoaderHelper.loadImageWithListener(this, null, playerInfo.getAlbumInfo().getDesktopImg(), new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int status) {
                    SpeakerLog.info(tag, "gitBitmap errorCode: " + status);
                    // On a load error the bundled default cover is decoded and passed on, so the
                    // controller still receives a bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.default_cover);
                    floatingController.onVideoSnapshot(isAudio, playerInfo, bitmap);
                }

                @Override
                public void onSuccessResponse(Bitmap bit, String url) {
                    SpeakerLog.info(tag, "gitBitmap url: " + url);
                    floatingController.onVideoSnapshot(isAudio, playerInfo, bit);
                }
            });
        }
    }

    @Override
    protected boolean shouldHandleNightMode() {
        return false;
    }

    /**
     * Once the split-screen overlay is gone, the video view is resumed whether or not it was
     * playing before the overlay appeared.
     */
    @Override
    protected void removeSplitScreenOverlay() {
        super.removeSplitScreenOverlay();
        if (videoView != null) {
            videoView.onActivityResume();
        }
    }


    /**
     * Called with 1 (firstState) when an ad of a type accepted by isTargetAdType starts, and with
     * 0 when it ends.
     */
    public abstract void setAdPlaying(int playing);

    /**
     * Pauses the video view behind the overlay only if it is playing, so a paused player is not
     * paused again.
     */
    @Override
    protected void showSplitScreenOverlay() {
        super.showSplitScreenOverlay();
        if (isPlaying2()) {
            videoView.onActivityPause();
        }
    }

    /**
     * Created in initVideoView and set to null by release in onDestroy. Callbacks and async
     * listeners null-check it for that reason.
     */
    protected QiyiVideoView videoView;
    /**
     * Taken from the video view's model. It is the entry point for doPlay, play, pause, rate
     * changes and login replays, and onDestroy releases it and sets it to null.
     */
    protected PlayerVoiceSDK voiceSdk;

    /**
     * Sets the width to match the parent. In dev mode the height is 16:9 of the screen width and
     * the view is centred; for example, a width of 1920 gives a height of 1080. Otherwise the view
     * fills the parent, and the configuration is then forwarded to the view. initVideoView calls
     * this with a null configuration.
     */
    protected void adjustVideoLayout(Configuration configuration) {
        try {
            if (videoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (BuildConfigUtils.isDevMode()) {
                    params.height = Math.round(ScreenUtils2.getScreenWidth(this) * 9F / 16F);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                videoView.setLayoutParams(params);
                videoView.onConfigurationChanged(configuration);
                ViewHelperLocator.forView(containerLayout).release();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                // Debug builds rethrow so layout problems surface at once; other builds print the
                // stack trace and keep running with whatever layout was applied.
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Overridable hook used once, by initVideoView, to configure the new video view; by default it
     * returns the micro player configuration.
     */
    protected VideoViewConfig createVideoViewConfig() {
        return PlayerConfigFactory.getInstance().createMicroConfig();
    }

    /**
     * Empty hook run from onCompletion after the watchdog is set to COMPLETE and the controller is
     * stopped.
     */
    public void onPlayCompleted() {
    }


    /**
     * Runs from the listener's onMovieStart. It marks the movie as started, disables click
     * tracking and player settings, starts the atmosphere light for this video, refreshes the
     * background cover and reports PLAYING to the watchdog.
     */
    public void onMovieStart2() {

        // onPrepared sets pendingPlay and onResume calls play while it is set. Clearing it here
        // stops onResume from issuing a second play once playback has begun.
        pendingPlay = false;

        if (videoView == null) {
            return;
        }

        AutoCockpitPresenter.getInstance().onMovieStar();

        SpeakerLog.info(tag, "onMovieStart:");
        SpeakerPreferences.clearHotlistDataHomeAi();
        // Both flags are switched off at movie start. onAdStateChange turns click tracking back on
        // only for ad state 1.
        CupidClickTracker.enabled = false;
        PlayerSettings.enabled = false;
        SpeakerLog.debug(tag, "onMovieStart: isShowingMode: " + showingMode);

        // The callback may arrive after the activity is gone, so it re-checks videoView before
        // casting the presenter and showing the mode.
        AutoCockpitPresenter.getInstance().initAtmos(new IAtmosInitCallback() {
            @Override
            public void onSuccess(String type) {
                if (showingMode && videoView != null) {
                    ((VideoPlayerPresenter) videoView.getPresenter()).showMode();
                }
            }
        }, videoView.getVideoPlayerModel().getCurrentPlayerInfo().getVideoInfo().getId());

        // The cover is refreshed with the model's current audio-mode flag so the controller
        // matches what is playing.
        updateBackgroundCover(videoView.getVideoPlayerModel().isAudioMode());

        PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
    }

    public void onPlayerReady() {
    }

    /**
     * Clears the transition cache first. An arc follower then closes through finishSilently and
     * sends no back pingback, while every other role reports a back click before finishing
     * normally.
     */
    @Override
    public void finish() {
        TransitionCache.getInstance().clear("finish");
        if (RoleState.isArcFollower()) {
            finishSilently();
            return;
        }
        PingbackStatistics.sendClick(new SpeakerPB2Statics().setRpage(PlayerLauncher.getPlayMode()).setBlock("").setRseat("back"), true);

        super.finish();
    }

    /**
     * Replaces the shared-element return with a plain finish. The custom exit animation is applied
     * unless the device is flagged to skip it.
     */
    @Override
    public void finishAfterTransition() {
        finish();
        if (!DeviceFeatures.skipExitAnimation()) {
            overridePendingTransition(0, AnimRes.exit_transition);
        }
    }

    /**
     * Large screens use 2180 as the AutoSize design size; every other device returns -1.
     */
    @Override
    public float getSizeInDp() {
        return DeviceFeatures.isLargeScreen() ? 2180.0f : -1.0f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AutoSizeConfig.getInstance().isBaseOnWidth();
    }

    protected abstract void afterRealPlay();

    protected abstract void showVipPanel();


    protected abstract void setAudioModeUi(boolean isAudioMode);

    /**
     * The argument is not examined. Scaling is accepted while in picture-in-picture, or on any of
     * the six listed screen kinds.
     */
    @Override
    public boolean accepts(Object type) {
        if (PictureInPictureUtils.isActivityInPipMode(this)) {
            return true;
        }
        return DeviceFeatures.isLargeScreen() || DeviceFeatures.isWideScreen() || DeviceFeatures.isScalableScreen() || DeviceFeatures.isScalablePanel() || DeviceFeatures.isScalableCockpit() || DeviceFeatures.isScalableImmersiveScreen();
    }

    /**
     * The order matters. The play mode and play count are reset before anything reads them, and
     * the content-transitions feature is requested before super.onCreate and setContentView. Then
     * the view is built, playback is scheduled, and initViews fills playData before the delayed
     * play runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PlayerLauncher.setPlayMode("full_play_wj");
        PlayerLauncher.playCount = 0;

        // Only requested when a shared image URL is waiting. requestFeature must run before any
        // content is set, or the window rejects it.
        if (TransitionCache.getInstance().getImageUrl() != null) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Only a fresh launch records the task id in the intent. onNewIntent copies it into
            // each replacement intent so it survives setIntent.
            getIntent().putExtra("currentTaskId", getTaskId());
        }

        startTimeMillis = System.currentTimeMillis();
        RoleState.onPlayerCreate(startTimeMillis);
        // Resets the stored adBlockList preference to 0 each time the player is created.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "adBlockList", 0);
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onCreate");
        Logger2.verbose(tag, "onCreate");

        SpeakerLog.logDetail(tag, "MicroBasePlayerActivity",
                "isLogin:" + PassportHelper.isLogin() + ",isvip:" + PassportHelper.getVipState().toString(), false);

        setContentView(LayoutRes.microplayer_layout);

        // Loaded before the video view exists, so the poster and its shared-element transition
        // show while the player is still starting.
        loadCoverImage();

        ThemeManager2.getInstance().setBackgroundColor(this, Color.BLACK);

        initVideoView();

        // realPlay2 runs 300 ms later on the main thread. The synchronous steps below, including
        // initViews which calls initPlayData, have therefore filled in presenter, voiceSdk and
        // playData by then.
        new Handler(Looper.getMainLooper()).postDelayed(this::realPlay2, 300);

        presenter = videoView.getPresenter();
        // initVideoView already set voiceSdk from the same model; this reassignment reads it again
        // after the view is configured.
        voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();

        initViews();


        ViewHelperLocator.forView(videoView).reset();


        // EventBus refuses to register a subscriber twice, so the check keeps a repeated call from
        // failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdsClient.initContext(getApplicationContext());
    }


    /**
     * Runs once from onCreate. initPlayData dereferences the video view's model, so this must
     * follow initVideoView. Listeners are installed before the floating controller exists, which
     * is why their callbacks null-check it.
     */
    public void initViews() {


        // On devices flagged as having no danmaku, the service is set not to open by default and
        // is disabled before the player starts.
        if (DeviceFeatures.isDanmakuDisabled()) {
            DanmakuService.getInstance().setDefaultOpen(false);
            DanmakuService.getInstance().setEnabled(false);
        }

        initListeners();

        initPlayData(true);

        if (videoView != null && videoView.getPresenter() != null)
            videoView.getPresenter().initSpeedListener(null);

        if (!ScreenUtils.hasInited()) {
            ScreenUtils.init(this);
        }

        registerLoginBroadcast();

        SpeakerPlayerDataCenter.getInstance().setSourceType(0);
        // Marks the data center as loading only when it already holds play data, and requests a
        // refresh.
        SpeakerPlayerDataCenter.getInstance().isLoading = SpeakerPlayerDataCenter.getInstance().hasPlayData;
        SpeakerPlayerDataCenter.getInstance().shouldRefresh = true;

        containerLayout = findViewById(IdRes.layout_root);

        if (DeviceFeatures.needsFitSystemWindows()) {
            View navi = findViewById(IdRes.navigation_bar_layout);
            if (navi != null) {
                navi.setFitsSystemWindows(true);
            }
        }

        // The controller is built for this activity and video view and initialised once here.
        // onStart, onStop, onResume and the listener callbacks then drive it.
        floatingController = MediaSessionFactory.getInstance().createSessionWithTag(this, videoView);
        this.floatingController.init();

        TimerUtil.INSTANCE.logElapsed("PlayerActivity onCreate end");

        // Any one of these fourteen screen kinds hides the navigation bar; all other devices reset
        // the container helper to FLAG_NONE. onResume applies a narrower test covering only two of
        // them.
        if (DeviceFeatures.isImmersiveScreen()
                || DeviceFeatures.isScalableImmersiveScreen()
                || DeviceFeatures.isNoNavBarScreen()
                || DeviceFeatures.isNoNavBarPanel()
                || DeviceFeatures.isFullScreenHeadUnit()
                || DeviceFeatures.isFullScreenCockpit()
                || DeviceFeatures.isBorderlessScreen()
                || DeviceFeatures.isBorderlessPanel()
                || DeviceFeatures.isEdgeToEdgeScreen()
                || DeviceFeatures.isEdgeToEdgePanel()
                || DeviceFeatures.isGestureNavScreen()
                || DeviceFeatures.isSystemBarlessScreen()
                || DeviceFeatures.isResumeImmersiveScreen()
                || DeviceFeatures.isNoSystemUiScreen()) {
            hideNavigationBar();
        } else {
            ViewHelperLocator.forView(containerLayout).setMode(ViewHelper.FLAG_NONE);
        }
    }

    /**
     * The layout may lack a poster view, in which case nothing happens. An empty cached URL also
     * skips the image and the transition.
     */
    private void loadCoverImage() {
        posterView = findViewById(IdRes.poster_view);
        if (posterView == null)
            return;

        String url = TransitionCache.getInstance().getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            posterView.setImageURI(url, this);
            TransitionCache.getInstance().applyTransition(this, posterView, null);
        }
    }

    /**
     * Null-safe query used when the listener callbacks update the controller's flags; it returns
     * false when the view or model is absent.
     */
    protected boolean isAudioMode2() {
        return videoView != null && videoView.getVideoPlayerModel() != null && videoView.getVideoPlayerModel().isAudioMode();
    }

    /**
     * Null-safe query that returns false when the view or presenter is absent;
     * showSplitScreenOverlay and the listener callbacks rely on it.
     */
    protected boolean isPlaying2() {
        return videoView != null && videoView.getPresenter() != null && videoView.getPresenter().isPlaying();
    }

    /**
     * Only PS videos consult PSMediaSession.checkExit. Any exception is logged and treated as
     * false, so the back press then proceeds normally.
     */
    private boolean checkPsExit() {
        try {
            if (IVPassportWrapper.obtain(this).isPSVideo()) {
                return PSMediaSession.checkExit();
            }
        } catch (Exception e) {
            Log.e(tag, "checkPsExit: ", e);
        }
        return false;
    }

    /**
     * A true result from checkPsExit consumes the back press; otherwise the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (!checkPsExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Delivered on the main thread by EventBus. Only request code 3 is acted on: it sends a
     * next-episode click pingback and plays the next episode. Any exception is logged and
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArcMasterReceive(ArcRequestBean arcBean) {
        try {
            ArcLog.infoTagged(tag, "onArcFollowReceive = " + arcBean.toString());
            switch (arcBean.getRequestCode()) {
                case 3:
                    PingbackStatistics.sendClick(new SpeakerPB2Statics().setRpage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setRseat("next_ep"), false);
                    PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(
                            PlayerLauncher.getPlayMode(), "control_bar", "next_ep", PingbackUtils.defaultZero);
                    playNext(nextData);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ArcLog.error(tag, "onArcFollowReceive error!!!  msg = " + e.getMessage());
        }
    }

    /**
     * Unregisters events, drops the fallback coupons and runs release, which stops playback and
     * sets videoView to null. It then removes the login receiver and notifies the cockpit and
     * RoleState with the creation timestamp. The voice SDK is released last, after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Logger2.verbose(tag, "onDestroy");

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        CouponManager.removeCoupons(CouponConfig.INSTANCE.getFallbackKey());
        release();
        unregisterLoginBroadcast();
        AutoCockpitPresenter.getInstance().onActDestory();

        RoleState.onPlayerDestroy(startTimeMillis);

        super.onDestroy();
        if (voiceSdk != null) {
            voiceSdk.release();
            voiceSdk = null;
        }

        // Clears the global player keys so nothing outside this activity keeps references from its
        // session.
        GlobalPlayerState.INSTANCE.setKeys(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DeviceFeatures.needsFitSystemWindows()) {
            return super.onKeyDown(keyCode, event);
        }
        // The pause key pauses through the voice SDK but is still passed on to super. Devices that
        // need fitSystemWindows skip this handling entirely.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (voiceSdk != null) {
                voiceSdk.pause();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a relaunch into the existing activity. The new intent replaces the old one, play
     * data is rebuilt from it, and playback restarts only when the model already holds player
     * info.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The reorder intent sent by onPictureInPictureModeChanged carries this flag. Bringing the
        // activity back to the front therefore does not rebuild data or replay.
        if (intent.getBooleanExtra("ignore_replay", false)) {
            return;
        }

        // Carries the task id recorded in onCreate into the new intent before setIntent, so later
        // relaunches still see it.
        if (getIntent().hasExtra("currentTaskId")) {
            intent.putExtra("currentTaskId", getIntent().getIntExtra("currentTaskId", 0));
        }

        // Must precede initPlayData, which reads its extras from getIntent.
        setIntent(intent);

        // A new intent without an arc_role extra during arc mode ends the shared session:
        // ShareEvent 403 is posted and the role is reset to the default.
        if (RoleState.isArcMode() && intent.getExtras() != null && !intent.getExtras().containsKey("arc_role")) {
            EventBus.getDefault().post(new ShareEvent(403));
            RoleState.setRole(RoleState.defaultRole);
        }

        Log.i(tag, "onNewIntent: ");
        boolean flag = initPlayData(false);
        if (flag && videoView != null) {
            videoView.onActivityStart();
        }

        if (videoView != null) {
            if (flag && !isFirstPlay) {
                videoView.hidePanel();
                if (videoView.getVideoPlayerModel() != null)
                    videoView.getVideoPlayerModel().hidePelraVoLayer();
            }
            // Makes the next onPrepared skip its pause-when-not-on-top check, since this relaunch
            // is itself a request to play.
            newIntentPending = true;
            EpisodeDataHelper.markNewIntent();

            // When the model has no current player info, no new play is started here. Otherwise
            // realPlay2 runs again with the rebuilt playData.
            boolean playerInfoIsNull = videoView.getVideoPlayerModel().getCurrentPlayerInfo() == null;
            Log.i(tag, "playerInfoIsNull is null:" + playerInfoIsNull);

            if (playerInfoIsNull) {
                Log.i(tag, "same episode do not create new episode" + playData.getAlbumId());
            } else {
                realPlay2();
            }
        }
    }

    /**
     * Pauses the cockpit presenter and the video view together after the base class pause.
     */
    @Override
    protected void onPause() {
        Logger2.verbose(tag, "onPause");
        super.onPause();
        AutoCockpitPresenter.getInstance().onActivityPause();
        if (videoView != null) {
            videoView.onActivityPause();
        }
    }

    /**
     * The presenter hears about the change before the base class does. When the activity leaves
     * PiP while the app process is not resumed, it reorders itself to the front with
     * ignore_replay, so onNewIntent returns without replaying.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPipMode, Configuration newConfig) {
        Log.i(tag, "onPictureInPictureModeChanged:" + isInPipMode);
        if (presenter != null) {
            presenter.onPictureInPictureModeChanged(isInPipMode, newConfig);
        }
        super.onPictureInPictureModeChanged(isInPipMode, newConfig);
        if (!isInPipMode && ProcessLifecycleOwner.get().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            Log.i(tag, "onPictureInPictureModeChanged: REORDER_TO_FRONT");
            Intent intent = new Intent(this, getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("ignore_replay", true);
            startActivity(intent);
        }
    }

    /**
     * Re-applies the play mode, resumes the view and issues a deferred play if the player was
     * prepared but never started. It then applies a stored rate change once, reports a page show,
     * restores the system bar mode and sets up the controller.
     */
    @Override
    protected void onResume() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onResume");
        Logger2.verbose(tag, "onResume");
        PlayerLauncher.setPlayMode("full_play_wj");
        super.onResume();
        if (videoView != null) {
            videoView.onActivityResume();
        }
        // pendingPlay is still true when onPrepared ran but onMovieStart2 has not, for example
        // after onPrepared paused because another activity was on top.
        if (pendingPlay) {
            voiceSdk.play();
            pendingPlay = false;
        }

        initLoginOnResume();

        // A rate key left in the data center is applied once and then cleared, so later resumes do
        // not change the rate again.
        if (SpeakerPlayerDataCenter.getInstance().lastKey != null) {
            voiceSdk.changeRate(SpeakerPlayerDataCenter.getInstance().lastKey);
            SpeakerPlayerDataCenter.getInstance().lastKey = null;
        }

        PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.getPlayMode()));

        if (DeviceFeatures.isImmersiveScreen() || DeviceFeatures.isResumeImmersiveScreen()) {
            hideNavigationBar();
        } else {
            ViewHelperLocator.forView(containerLayout).setMode(ViewHelper.FLAG_NONE);
            ViewHelperLocator.forView(containerLayout).release();
        }

        if (this.floatingController != null) {
            this.floatingController.setup();
        }

        System.gc();
    }

    /**
     * Starts the video view and marks the controller active only when the view exists; onStop
     * reverses both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onStart");
        Logger2.verbose(tag, "onStart");
        if (videoView != null) {
            videoView.onActivityStart();
            if (this.floatingController != null) {
                this.floatingController.setActive(true);
            }
        }
        BuildConfigUtils.logVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.verbose(tag, "onStop");
        if (this.floatingController != null) {
            this.floatingController.setActive(false);
        }

        if (videoView != null) {
            videoView.onActivityStop();
        }
    }

    /**
     * On large or wide screens, or on devices that track window size, the new window width and
     * height go to the presenter with mode argument 2. This happens before the base class handles
     * the change.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (DeviceFeatures.isLargeScreen() || DeviceFeatures.isWideScreen() || DeviceFeatures.tracksWindowSize()) {
            if (videoView != null) {
                IVideoPlayerContract.Presenter videoViewPresenter = videoView.mVideoViewPresenter;
                if (videoViewPresenter != null) {
                    videoViewPresenter.onConfigurationChanged(params.width, params.height, 2);
                    Logger2.info(tag, "onWindowAttributesChanged:" + params.width + ",h:" + params.height);
                }
            }
        }
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Read after super has applied the new configuration, then compared again after the layout
        // adjustment. A difference is only logged.
        boolean previousInPip = PictureInPictureUtils.isActivityInPipMode(this);
        Log.i(tag, "onConfigurationChanged: " + previousInPip + "," + getTaskId());
        adjustVideoLayout(newConfig);

        if (PictureInPictureUtils.isActivityInPipMode(this) != previousInPip) {
            Log.i(tag, "onConfigurationChanged: pipModeChanged just now, " + previousInPip + " changed " + PictureInPictureUtils.isActivityInPipMode(this));
        }

        // Devices flagged as needing it re-query speed support after each configuration change.
        if (DeviceFeatures.needsSpeedRefresh()) {
            SpeedManager.getInstance().isSpeedSupported();
        }
    }

    /**
     * Acts only on large or wide screens. A target scale of exactly 1.0 locks the helper's mode,
     * and any other scale locks its orientation instead, so 0.8 to 1.0 calls setMode and 1.0 to
     * 0.8 calls setOrientation.
     */
    @Override
    public void onScaleChanged(float fromScale, float toScale) {
        if (Logger2.isDebug()) {
            Logger2.info(tag, "onDecorViewScaleChanged() called with: oldScale = [" + fromScale + "], newScale = [" + toScale + "]");
        }
        if (DeviceFeatures.isLargeScreen() || DeviceFeatures.isWideScreen()) {
            ViewHelper viewHelper = ViewHelperLocator.forView(containerLayout);


            if (toScale == 1.0f) {
                viewHelper.setMode(ViewHelper.FLAG_LOCKED);
            } else {
                viewHelper.setOrientation(ViewHelper.FLAG_LOCKED);
            }
            viewHelper.release();
        }
    }

    /**
     * Installs a mask-layer listener that reports no interactive, cast or custom video. Only click
     * events do anything: event type 1 finishes the activity, and 19 opens the member page with
     * the application context. realPlay2 installs it again in arc mode.
     */
    public void setMaskLayerListener() {
        videoView.setMaskLayerComponentListener(new IMaskLayerComponentListener() {
            @Override
            public void onMaskLayerShowing(int i) {

            }

            @Override
            public void clickInteractReplay() {

            }

            @Override
            public boolean isInteractMainVideo() {
                return false;
            }

            @Override
            public int getInteractType() {
                return -1;
            }

            @Override
            public boolean isDlanMode() {
                return false;
            }

            @Override
            public void exitCastVideo() {

            }

            @Override
            public void showStoryLine() {

            }

            @Override
            public boolean isCustomVideo() {
                return false;
            }

            @Override
            public void onShowRightPanel(int i) {

            }

            @Override
            public void onComponentClickEvent(int maskLayerType, int eventType) {
                if (eventType == 1) {
                    finish();
                } else if (eventType == 19) {
                    CashierUtils.openMemberPage(QyContext.getAppContext());
                }
            }
        });
    }

    /**
     * Installs the mask listener, an interceptor that keeps every default, and the video view
     * listener whose callbacks keep the watchdog, controller and ad state in step with playback.
     */
    protected void initListeners() {
        setMaskLayerListener();
        videoView.setMaskLayerInterceptor(new MaskLayerInterceptor() {
        });
        videoView.setVideoViewListener(new VideoViewListener() {
            @Override
            public void onPlaying() {
                super.onPlaying();
                // Each transition to playing reports PLAYING to the watchdog and pushes the
                // playing, resumed and audio-mode flags to the controller.
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
                if (floatingController != null) {
                    floatingController.setPlaybackFlags(isPlaying2(),
                            isActivityResumed(), isAudioMode2());
                }
                Log.i(tag, "onPlaying: isPlaing: " + isPlaying2());
                Log.i("pip", "onPlaying");
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                onMovieStart2();
            }

            // Runs when the movie start sequence finishes. A 5D film switches to the Dolby rate,
            // and a non-zero target progress seeks there; this seek happens even for negative
            // values, which never set a start time in initPlayData.
            @Override
            public void onMovieStartEnd() {
                super.onMovieStartEnd();

                SpeakerLog.debug(tag, "onMovieStartEnd: isFrom5DFilm: " + is5dFilm);


                if (videoView == null) {
                    return;
                }

                if (is5dFilm) {
                    ((VideoPlayerPresenter) videoView.getPresenter()).playDolbyRate();
                }

                IVideoPlayerModel model = videoView.getVideoPlayerModel();
                if (targetProgress != 0 && model != null) {
                    model.seekTo(targetProgress);
                }
            }

            @Override
            public void onPaused() {
                super.onPaused();
                if (floatingController != null) {
                    floatingController.setPlaybackFlags(isPlaying2(),
                            isActivityResumed(), isAudioMode2());
                }
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.PAUSE);
                Log.i(tag, "onPaused: isPlaying: " + isPlaying2());
                Log.i("pip", "onPaused");
            }

            // On either error callback the watchdog is set to ERROR and the controller gets a
            // fresh default observer.
            @Override
            public void onError(PlayerError playerError) {
                super.onError(playerError);
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.ERROR);
                if (floatingController != null) {
                    floatingController.setObserver(new DefaultPlayerObserver());
                }
            }


            @Override
            public void onErrorV2(PlayerErrorV2 playerError) {
                super.onErrorV2(playerError);
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.ERROR);
                if (floatingController != null) {
                    floatingController.setObserver(new DefaultPlayerObserver());
                }
            }

            // Resets the per-channel tracking state, then inspects the top activity's simple name.
            // Playback is paused unless that name contains one of three player names, the activity
            // is in PiP, or a new intent is pending. For example, a top activity named
            // SettingsActivity pauses, while MicroPlayerActivity does not.
            @Override
            public void onPrepared() {
                SpeakerLog.debug(tag, "onPrepared");
                CurrentVideoTallaRa.getInstance(playerChannel).reset();
                super.onPrepared();
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                // Without a top activity the method returns before pendingPlay is set, so onResume
                // will not issue a play for this preparation.
                if (topActivity == null) {
                    return;
                }
                String name = topActivity.getClass().getSimpleName();
                // Set before the pause decision so that, if the player is paused here, the next
                // onResume resumes it with play.
                pendingPlay = true;
                if (!name.contains("PlayerActivity") && !name.contains("VoiceReceiverActivity")
                        && !name.contains("MicroActivity") && !PictureInPictureUtils.isActivityInPipMode(MicroBasePlayerActivity.this) && !newIntentPending) {
                    SpeakerLog.debug(tag, "pause from top stack is:" + name);
                    voiceSdk.pause();
                } else {
                    // Consumes the flag set by onNewIntent, so only the first preparation after a
                    // relaunch skips the pause check.
                    newIntentPending = false;
                }
            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                // The subclass's VIP panel is shown before the default tip handling runs.
                showVipPanel();
                super.showVipTip(buyInfo);
            }

            // Compares the only_play_audio value of the old and new tracks. On a switch where the
            // new track has empty extend info, the current track is read instead. Equal values end
            // the method. Only 0 to 1 counts as entering audio mode, so 1 to 0 refreshes the cover
            // as video.
            @Override
            public void onAudioTrackChange(boolean isSwitch, AudioTrack oldTrack, AudioTrack newAudioTrack) {
                super.onAudioTrackChange(isSwitch, oldTrack, newAudioTrack);
                int oldVal = getOnlyPlayAudioState(oldTrack.getExtendInfo());
                int newVal = getOnlyPlayAudioState(newAudioTrack.getExtendInfo());
                if (isSwitch && TextUtils.isEmpty(newAudioTrack.getExtendInfo())) {
                    if (getCurrentAudioTrack() != null) {
                        newVal = getOnlyPlayAudioState(getCurrentAudioTrack().getExtendInfo());
                    }
                }
                if (oldVal == newVal) {
                    return;
                }
                boolean isToAudioMode = (oldVal == 0 && newVal == 1);

                // Only a VideoPlayerModel drives the audio-mode UI, and the UI follows the model's
                // own audio flag, not the computed values.
                if (videoView != null && videoView.getVideoPlayerModel() instanceof VideoPlayerModel) {
                    setAudioModeUi(videoView.getVideoPlayerModel().isAudioMode());
                }

                if (isSwitch) {
                    updateBackgroundCover(isToAudioMode);
                }
            }

            // A show-only event sets the helper's orientation to visible; any other show sets its
            // mode to visible.
            @Override
            public void onPlayerUIShow(boolean isOnlyShow) {
                super.onPlayerUIShow(isOnlyShow);
                if (isOnlyShow) {
                    ViewHelperLocator.forView(containerLayout).setOrientation(ViewHelper.FLAG_VISIBLE);
                } else {
                    ViewHelperLocator.forView(containerLayout).setMode(ViewHelper.FLAG_VISIBLE);
                }
            }

            @Override
            public void onStopped() {
                super.onStopped();
                if (floatingController != null) {
                    floatingController.onMediaStop();
                }
            }

            @Override
            public void onProgressChanged(long progress) {
                super.onProgressChanged(progress);
                if (floatingController != null) {
                    floatingController.setPlaybackFlags(isPlaying2(),
                            isActivityResumed(), isAudioMode2());
                }
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.COMPLETE);
                if (floatingController != null) {
                    floatingController.stop();
                }
                onPlayCompleted();
            }

            // State 1 turns ad click tracking on. Every other state clears the stored
            // click-through URL and turns tracking off.
            @Override
            public void onAdStateChange(int state) {
                super.onAdStateChange(state);
                SpeakerLog.info(tag, "onAdStateChange:" + state);
                switch (state) {
                    case 1:
                        CupidClickTracker.enabled = true;
                        break;
                    default:
                        CupidClickTracker.clickThroughUrl = "";
                        CupidClickTracker.enabled = false;
                        break;
                }
            }

            @Override
            public void onAdDataSourceReady(QYAdDataSource dataSource) {
                // The click URL is stored under playerChannel before the base handler sees the
                // data source.
                CupidClickTracker.saveClickUrl(dataSource.getObject(), playerChannel);
                super.onAdDataSourceReady(dataSource);
            }

            // Devices using system volume restart playback when a non-zero volume arrives while
            // the model is paused, and they leave the player volume alone. Other devices apply the
            // value to both channels. For example, volume 0 on a system-volume device does
            // nothing.
            @Override
            public void onVolumeChanged(int volume) {
                super.onVolumeChanged(volume);
                SpeakerLog.debug(tag, "onVolumeChanged value: " + volume
                        + " isPlaying: " + videoView.getVideoPlayerModel().isPlaying());
                if (DeviceFeatures.isSystemVolumeDevice() && volume != 0 && !videoView.getVideoPlayerModel().isPlaying()) {
                    videoView.getVideoPlayerModel().start();
                }

                if (!DeviceFeatures.isSystemVolumeDevice()) {
                    videoView.getVideoPlayerModel().setVolume(volume, volume);
                }
            }


            @Override
            public void onInitFinish() {
                super.onInitFinish();
            }

            // Returns null when the view, model or track info is absent, so the caller keeps its
            // earlier value.
            private AudioTrack getCurrentAudioTrack() {
                if (videoView != null && videoView.getVideoPlayerModel() != null) {
                    AudioTrackInfo info = videoView.getVideoPlayerModel().getAudioTrackInfo();
                    if (info != null) {
                        return info.getCurrentAudioTrack();
                    }
                }
                return null;
            }

            // Yields 0 when the key is absent or the text is not JSON. An empty string fails to
            // parse, so a track with no extend info counts as 0.
            private int getOnlyPlayAudioState(String property) {
                int onlyPlayAudioState = 0;
                try {
                    JSONObject jobj = new JSONObject(property);
                    onlyPlayAudioState = jobj.optInt("only_play_audio", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return onlyPlayAudioState;
            }

            @Override
            public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
                super.onPlayerCupidAdStateChange(cupidAdState);
                SpeakerLog.debug(tag, "onPlayerCupidAdStateChange:" + cupidAdState.getAdType());

                // State 101 marks the start and 102 the end of a target ad type; other states and
                // types leave setAdPlaying untouched.
                if (cupidAdState.getAdState() == 101 && isTargetAdType(cupidAdState)) {
                    setAdPlaying(firstState);
                } else if (cupidAdState.getAdState() == 102 && isTargetAdType(cupidAdState)) {
                    setAdPlaying(0);
                }
            }

        });
    }

    /**
     * Whether the ad type is one of those whose start and end are reported through setAdPlaying.
     */
    private boolean isTargetAdType(CupidAdState cupidAdState) {
        if (cupidAdState == null)
            return false;
        if (cupidAdState.getAdType() == 0 || cupidAdState.getAdType() == 2 || cupidAdState.getAdType() == 22 || cupidAdState.getAdType() == 38) {
            return true;
        }
        return false;
    }

    /**
     * Preference key that holds the time cupidSource was last allowed to stay 0 for an epv2
     * launch. initPlayData allows this at most once per calendar day.
     */
    private static final String LAST_SUIKE_AD_SHOW = "LAST_SUIKE_AD_SHOW";

    /**
     * Pushes the P2P logger and forced Dolby audio settings to PumaPlayer, then turns the intent
     * extras into playData. A role above the default returns early without building play data.
     * Otherwise it chooses Dolby, surround or plain play data, then applies the start time,
     * save-RC and cupid source. Each return value is false.
     */
    protected boolean initPlayData(boolean isFromBroadcast) {
        try {
            JSONObject jsonA = new JSONObject();
            JSONObject jsonB = new JSONObject();
            jsonB.put("key", "logger");
            jsonB.put("value", "0");
            jsonA.put("set_p2p_params", jsonB);

            boolean isDolby = PlatformChecker.isDolbySupported();
            Log.i(tag, "InitializeMctoP2PModule: isSupportDolby: " + isDolby);

            boolean isCarDolbySupport = RalroVexService.getInstance().isCarSupportDolby();

            Log.i(tag, "InitializeMctoP2PModule: isCarSupportDolby: " + isCarDolbySupport);

            // The force-Dolby flag follows the car's Dolby support, not the platform's: 1 when the
            // car supports it, 0 otherwise.
            int value = isCarDolbySupport ? 1 : 0;

            jsonA.put("set_force_open_dolby_audio_feature", value);

            Log.i(tag, jsonA.toString());

            PumaPlayer.SetMctoPlayerState(jsonA.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(tag, "initPlayData:" + isFromBroadcast);
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        } else {
            if (intent.getExtras() != null) {
                Bundle bundle = (intent.getExtras());
                if (bundle != null) {
                    // The current role is the fallback. An intent without arc_role therefore also
                    // returns early when the role is already above the default.
                    int role = bundle.getInt("arc_role", RoleState.getRole());
                    if (role > RoleState.defaultRole) {
                        RoleState.setRole(role);
                        return false;
                    } else {
                        RoleState.setRole(RoleState.defaultRole);
                    }

                    int rcCheckPolicy = bundle.getInt("rcCheckPolicy", 1);
                    String albumId = bundle.getString("aid");
                    String tvId = bundle.getString("tvid");
                    String rArea = bundle.getString("r_area");
                    String bkt = bundle.getString("bkt");
                    String e = bundle.getString("e");
                    String recext = bundle.getString("recext");
                    String epv2 = bundle.getString("epv2");

                    // A non-empty epv2 other than "0" or "2" sets cupidSource to 138. It drops
                    // back to 0 only when the retry count is at most 0 and the last stored show
                    // was not today. The count grows by one on every such launch, so the first one
                    // yields 0 and the next one 138.
                    int cupidSource = 0;
                    if (!TextUtils.isEmpty(epv2)) {
                        if (!epv2.equals("0") && !epv2.equals("2")) {
                            AppConfig2 config = AppConfig2.INSTANCE;
                            cupidSource = 138;
                            if (config.getRetryCount() <= 0
                                    && !DateUtils.isToday(SharedPreferencesFactory.get(this, LAST_SUIKE_AD_SHOW, 0L))) {
                                SharedPreferencesFactory.set(this, LAST_SUIKE_AD_SHOW, System.currentTimeMillis());
                                cupidSource = 0;
                            }

                            config.setRetryCount(config.getRetryCount() + 1);
                        }
                    }

                    Log.i(tag, "initPlayData: aid: " + albumId + "  tvid: " + tvId);

                    // An album id of "0" or empty is replaced by the tv id. The aid check below
                    // falls back to the tv id again when both were empty.
                    if ("0".equals(albumId) || StringUtils2.isEmpty(albumId)) {
                        albumId = tvId;
                    }

                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("playsource", String.valueOf(cupidSource));

                    if (TextUtils.isEmpty(albumId)) {
                        extraParams.put("aid", tvId);
                    } else {
                        extraParams.put("aid", albumId);
                    }

                    String cid = bundle.getString("cid");
                    Log.i(tag, "initPlayData: cid: " + cid);

                    // The category goes out as c1 only when it is present and neither "0" nor
                    // "-1".
                    if (!TextUtils.isEmpty(cid) && !TextUtils.equals(cid, "0") && !TextUtils.equals(cid, "-1")) {
                        extraParams.put("c1", cid);
                    }

                    // An absent stype extra becomes "0". r_area, bkt, e and recext are stored even
                    // when null, since the map accepts null values.
                    extraParams.put("stype", String.valueOf(bundle.getInt("stype")));
                    extraParams.put("wint", "4");
                    extraParams.put("r_area", rArea);

                    extraParams.put("bkt", bkt);
                    extraParams.put("e", e);
                    extraParams.put("recext", recext);

                    // Read as a serializable extra, so it is null when the launcher sent none; it
                    // is passed into every play-data factory.
                    PlayerPB2NextData nextData = (PlayerPB2NextData) intent.getExtras().getSerializable("nextData");
                    is5dFilm = bundle.getBoolean("android.intent.extra.5D_FILM");
                    showingMode = bundle.getBoolean("android.intent.extra.SHOWING_MODE");
                    isDolbySection = bundle.getBoolean("IS_DOLBY_SECTION");
                    targetProgress = bundle.getInt("TARGET_PROGRESS");

                    SpeakerLog.debug(tag, "isFrom5DFilm : " + is5dFilm);
                    SpeakerLog.debug(tag, "isLastDolbyOpen: " + AudioSettings.INSTANCE.isDolbyOpen(this));
                    SpeakerLog.debug(tag, "isSupportDolbyB: " + PlatformChecker.isDolbySupported());
                    SpeakerLog.debug(tag, "isCarSupportDolbyOrYueYin: " + videoView.getVideoPlayerModel().isCarSupportDolby());

                    SpeakerLog.debug(tag, "initPlayData: 5d-> setOpeen:false");
                    // The atmosphere light is closed for every new play data. Only the 5D branch
                    // below reopens it, and only on devices that support 5D atmosphere.
                    AutoCockpitPresenter.getInstance().setOpen(false);

                    String tag_str = "initPlayData: 普通音效";

                    // True until a first-play video has been recorded. It lets the surround branch
                    // run once even while the YueYin setting is off.
                    boolean showYueYinTipsGuide = (SpeakerPreferences.getFirstPlayVideo(this) == null);
                    // Dolby takes priority when both platform and car support it and the setting
                    // is on, the film is 5D, or the launch comes from the Dolby section. The
                    // surround branch is tried only when this fails. The plain play data is the
                    // fallback.
                    if (PlatformChecker.isDolbySupported() && videoView.getVideoPlayerModel().isCarSupportDolby() && (AudioSettings.INSTANCE.isDolbyOpen(this) || is5dFilm || isDolbySection)) {
                        if (is5dFilm) {
                            this.playData = PlayDataFactory.createBitratePlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, extraParams);
                            QYPlayerRateUtils.saveCurrentRateType(this, videoView.getVideoPlayerModel().getPlayerConfig().getControlConfig().getPlayerType(), new PlayerRate(512));
                            if (DeviceFeatures.supports5dAtmosphere()) {
                                SpeakerLog.debug(tag, "initPlayData: 5d-> setOpeen:true");
                                AutoCockpitPresenter.getInstance().setOpen(true);
                            }
                            tag_str = "initPlayData: 5d";
                        } else {
                            this.playData = PlayDataFactory.createMusicPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, extraParams);
                            tag_str = "initPlayData: 杜比专区";
                        }
                    } else if (PlatformChecker.isYueyinSupported() && videoView.getVideoPlayerModel().isCarSupportYueYin() && (AudioSettings.INSTANCE.isYueYinOpen(this) || showYueYinTipsGuide)) {
                        this.playData = PlayDataFactory.createSurroundPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, extraParams);
                        tag_str = "initPlayData: 乐音";
                        if (showYueYinTipsGuide) {
                            // Recording the tv id, or the album id when the tv id is empty, ends
                            // the first-play guide for later launches.
                            SpeakerPreferences.setFirstPlayVideo(this, TextUtils.isEmpty(tvId) ? albumId : tvId);
                        }
                    } else {
                        this.playData = PlayDataFactory.createPlayDataWithMap(albumId, tvId, rcCheckPolicy, nextData, extraParams);
                    }

                    SpeakerLog.debug(tag, tag_str);
                    // saveRC defaults to 1. The play data is rebuilt when a positive target
                    // progress or a saveRC below 1 is given. For example, saveRC 0 with no
                    // progress copies the data with isSaveRC false and no start time.
                    int saveRc = bundle.getInt("saveRC", 1);
                    // 设置参数播放
                    if (targetProgress > 0 || saveRc < 1) {
                        PlayData.Builder newBuilder = new PlayData.Builder().copyFrom(playData);
                        if (targetProgress > 0) {
                            newBuilder.playTime(targetProgress);
                        }
                        newBuilder.isSaveRC(saveRc > 0);

                        this.playData = newBuilder.build();
                    }

                    // Applied to the final play data, including a rebuilt copy. doPlay later sets
                    // it back to 0 before handing the data to the voice SDK.
                    this.playData.setCupidSource(cupidSource);
                }
            }
        }
        return false;


    }

    /**
     * Creates and configures the video view with match-parent layout params, notifies it of
     * activity creation and applies the initial layout with no configuration. Its voice SDK
     * becomes voiceSdk.
     */
    void initVideoView() {
        Logger2.info(tag, "initVideoView ==== ");
        videoView = new QiyiVideoView(this, null);
        videoView.configureVideoView(createVideoViewConfig());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        if (videoView == null) {
            finish();
        }

        videoView.onActivityCreate();
        adjustVideoLayout(null);
        voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
    }

    /**
     * Set in onCreate from the video view. The login receiver and onPictureInPictureModeChanged
     * forward events through it after null checks.
     */
    IVideoPlayerContract.Presenter presenter;

    /**
     * Set by onNewIntent and cleared by the first onPrepared that sees it. While it is set,
     * onPrepared does not pause because of the top activity.
     */
    private boolean newIntentPending = false;
    boolean pendingPlay = false;
    /**
     * Cleared by the first doPlay that reaches the voice SDK. Afterwards doPlay stops the current
     * playback before starting new data, and onNewIntent hides panels and layers.
     */
    protected boolean isFirstPlay = true;

    /**
     * Runs 300 ms after onCreate and again from onNewIntent when player info exists. Without a
     * video view the activity finishes instead of playing.
     */
    protected void realPlay2() {
        Log.i(tag, "realPlay()");
        if (videoView == null) {
            finish();
            return;
        }
        // In arc mode the shared PlayerState.playData replaces this activity's own playData.
        // Otherwise this activity publishes its playData there. afterRealPlay runs in both cases.
        if (RoleState.isArcMode()) {
            playData = PlayerState.playData;
            ArcLog.shareInfo("#realPlay tvId = " + playData.getTvId());
            ((VideoPlayerPresenter) videoView.getPresenter()).changePlayModel(true);
            setMaskLayerListener();
            ((VideoPlayerPresenter) videoView.getPresenter()).doArcPlayer();
        } else {
            PlayerState.playData = playData;
            doPlay();
        }
        afterRealPlay();
    }

    /**
     * Before each play, turns PumaPlayer's temporary ad cache off and sets the ad cache size to
     * 20.
     */
    private void setPumaCacheState() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("set_open_ad_temp_cache", 0);
            obj.put("set_puma_adcache_size", 20);
            PumaPlayer.SetMctoPlayerState(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays the current play data again, as after a failed start; does nothing without one.
     */
    protected void retryPlay() {
        doPlay();
    }

    /**
     * Returns without effect when playData is null or has no album id, tv id or H5 URL. For
     * example, an empty album id with tv id "123" proceeds. A missing voice SDK that cannot be
     * recovered from the view shows a toast and finishes the activity.
     */
    private void doPlay() {
        Logger2.trace(tag, "doPlay");
        if (playData == null || (StringUtils2.isEmpty(playData.getAlbumId()) && StringUtils2.isEmpty(playData.getTvId()) && StringUtils2.isEmpty(playData.getH5Url()))) {
            Logger2.trace(tag, "playData error return");
            return;
        }
        setPumaCacheState();
        if (!isFirstPlay && videoView != null) {
            // Later plays stop the running playback first, so the new data does not start over the
            // old session.
            videoView.stopPlayback(true);
        }
        if (voiceSdk == null) {
            if (videoView != null) {
                voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
            }
        }
        if (voiceSdk == null || videoView == null) {
            ToastUtils2.showToast(getBaseContext(), "数据异常，请退出重试");
            finish();
            return;
        }
        playData.setCupidSource(0);
        voiceSdk.doPlay(playData);

        if (isFirstPlay) {
            isFirstPlay = false;
        }
    }

    /**
     * Reports OTHER to the watchdog, stops and destroys the view and sets it to null. It then
     * resets the shared data center, episode helper and global state and releases the controller.
     * Later callbacks see the null view and return early.
     */
    private void release() {
        if (videoView != null) {
            PlayerWatchDog.forView(videoView.getRootView()).setStatus(PlayerWatchDog.PlayerStatus.OTHER);
            videoView.stopPlayback(true);
            videoView.onActivityDestroy();
            videoView = null;
        }
        SpeakerPlayerDataCenter.getInstance().reset();
        EpisodeDataHelper.clear();
        GlobalPlayerState.INSTANCE.setEnabled(false);

        if (floatingController != null) {
            floatingController.release();
        }
    }

    /**
     * Created in initViews. Callbacks can arrive before that, so every direct use outside
     * updateBackgroundCover checks it for null.
     */
    protected PlayerController floatingController;

    /**
     * Listens only while the user is logged out, and registers at most once. From API 33 the
     * receiver is declared not exported, so broadcasts from other apps do not reach it.
     */
    private void registerLoginBroadcast() {
        if (!loginReceiverRegistered && !PassportHelper.isLogin()) {
            Log.d(tag, "registerLoginBroadcast");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"));
            }
            loginReceiverRegistered = true;
        }
    }

    private void unregisterLoginBroadcast() {
        // Only removes the receiver when registerLoginBroadcast actually added it; otherwise
        // unregisterReceiver would throw for an unknown receiver.
        if (loginReceiverRegistered) {
            Log.d(tag, "unregisterLoginBroadcast");
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * On each resume, queues a job named onResume_InitLogin through JobManagerUtils that sends
     * client message 208 to the client module.
     */
    private void initLoginOnResume() {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                ClientExBean bean = new ClientExBean(208);
                ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
            }
        }, "onResume_InitLogin");
    }

    private QiyiDraweeView posterView;

    /**
     * Plays the episode helper's next media and makes it current. When there is none, it replays
     * the data center's play data. If the model is a VideoPlayerModel with a presenter, the common
     * control panel is then refreshed to show the new episode.
     */
    private void playNext(PlayerPB2NextData nextData) {
        IVPlayerContract.IVPlayerMedia nextMedia = EpisodeDataHelper.getNextMedia();
        if (nextMedia != null) {
            EpisodeDataHelper.setCurrentMedia(nextMedia);
            voiceSdk.doPlay(PlayTools.getNextData(nextMedia, nextData));
        } else {
            voiceSdk.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
        }
        IVideoPlayerModel videoPlayerModel = videoView.getVideoPlayerModel();
        if (videoPlayerModel instanceof VideoPlayerModel) {
            IVideoPlayerContract.Presenter mPresenter = ((VideoPlayerModel) videoPlayerModel).mPresenter;
            ControlPresenter control = mPresenter == null ? null : mPresenter.getCommonPanelPresenter();
            if (control != null) {
                control.updatePanel();
            }
        }
    }
}
