/*
 * Runs full-screen playback of one album or episode inside a QiyiVideoView and reacts to the
 * platform lifecycle around it. onCreate configures the view and captures its presenter and
 * PlayerVoiceSDK, then initPlayerUi reads the launch intent into playData and queues a handler
 * message that calls realPlay, which passes playData to doPlay or reuses the shared
 * PlayerState.playData when an arc role is set. The video view listener callbacks keep
 * PlayerWatchDog status and the audioController flags current while playing. onNewIntent repeats
 * the intent-to-play path with skipNextPrepare set. finish decides whether audio moves to a
 * foreground service and whether a caller-supplied intent is launched before the activity closes.
 */
package com.galrivan.iv.player.newplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.transition.TransitionManager;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.CupidClickTracker;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.PlayerSettings;
import com.iqiyi.videoview.PlayerVoiceSDK;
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
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.provider.DataShareProvider;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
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
import com.galrivan.iv.player.app.PlayerSessionController;
import com.galrivan.iv.player.app.PlayerWatchDog;
import com.galrivan.iv.player.player.FloatingVideoService;
import com.norvabex.ads.AdsClient;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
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

import app.casting.dialog.PSMediaSession;
import app.locator.ServiceManager;
import app.config.AppConfig2;
import app.album2.AlbumManager;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.pingback.PingbackStatistics;
import app.pingback.PingbackUtils;
import app.pingback.PlayerPingbacks;
import app.util5.BuildConfigUtils;
import app.util5.CashierUtils;
import app.passport2.PassportHelper;
import app.playerutil.RequestParamFactory;
import app.player4.PlayerConfigFactory;
import app.screencast.ShareEvent;
import app.res.ids.DrawableRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.ThemeRes;
import audio.settings.AudioSettings;
import audio.play.AudioPlayRepository;
import audio.play.PlayerCallback;
import carapi.PlayerListener;
import ralrovex.service.RalroVexService;
import coupons.CouponConfig;
import coupons.CouponManager;
import episode.EpisodeDataHelper;
import playback.PlayDataFactory;
import player.control.ControlPresenter;
import player.arc.ArcPlayerActHelper;
import player2.DefaultPlayerObserver;
import player2.MediaSessionFactory;
import player2.PlayerController;
import player2.SimpleStateToggle;
import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;
import ui.theme.ThemeManager2;
import error.PlayerErrorV2;
import masklayer.MaskLayerInterceptor;
import app.screen.ScreenUtils2;
import app.logging.Logger2;
/**
 * Besides the activity role, the class answers IvDecorView scale changes through onScaleChanged,
 * ScaleCheckable through accepts, the screen-adaptation CustomAdapt contract through getSizeInDp
 * and isBaseOnWidth, and PlayerCallback because onCreate registers it with RalroVexService and
 * onDestroy unregisters it.
 */
@ActivityManagerService.ActivityTag(tag = "PlayerActivity")
public class PlayerActivity extends BaseActivity implements IvDecorView.ScaleChangeListener, ScaleCheckable, CustomAdapt, PlayerCallback {
    /**
     * onPrepared compares the top activity's simple class name against this value, so changing the
     * text changes which top activity counts as this player.
     */
    private static final String LOG_TAG = "PlayerActivity";
    public final String logTag = "PlayerActivity";
    /**
     * Set in onCreate and set to null by release during onDestroy; most callbacks check for null
     * because player events can still arrive after release.
     */
    protected QiyiVideoView videoView;
    /**
     * Captured once in onCreate from the video view; it receives the speed listener in
     * initPlayerUi and picture-in-picture changes.
     */
    IVideoPlayerContract.Presenter presenter;
    private QiyiDraweeView coverView;
    /**
     * Created in initPlayerUi from MediaSessionFactory; every playback and lifecycle callback
     * pushes the current playing, foreground and audio-mode flags into it.
     */
    private PlayerController audioController;
    private RelativeLayout rootLayout;
    /**
     * Bound to the main looper; message 0 runs realPlay and message 1 makes the video view
     * visible. onDestroy clears its queue and sets it to null.
     */
    private PlayerHandler uiHandler;
    /**
     * These four values are written as the "endtp" statistic: next episode, previous episode,
     * activity destroyed, and replay of the same data when no next episode exists.
     */
    private final String nextEndType = "4";
    private final String prevEndType = "-4";
    private final String destroyEndType = "7";
    private final String loopEndType = "11";
    /**
     * Built by initPlayData from intent extras and cleared by doPlay after it is handed to the
     * SDK, so each value is played at most once.
     */
    protected PlayData playData;
    protected int sessionId;
    /**
     * shouldKeepAudioPlaying compares topMenuType, read from the "current_top_menu_type" extra
     * with default 0, against this value.
     */
    private final int audioMenuType = 7;
    private int topMenuType;
    /**
     * These flags are copied from intent extras in initPlayData; the last three select which
     * PlayData flavour is built.
     */
    private boolean showingMode = false;
    private boolean dolbySection = false;
    private boolean audioVividSection = false;
    private long startTime;
    /**
     * Set by the login receiver when the activity stack dump contains the pay activity; onResume
     * then calls replayOnLogin once and clears it.
     */
    private boolean payActivityShown = false;
    private boolean is5DFilm = false;
    private String elreLioId = "";
    private final int typeAudio = 1;
    private final int typeVideo = 2;
    private boolean loginReceiverRegistered = false;
    /**
     * doPlay stops the current playback before starting new data only after the first play, so a
     * later intent replaces what is playing.
     */
    protected boolean firstPlay = true;
    /**
     * From the TARGET_PROGRESS extra; a positive value becomes the PlayData start time, and any
     * nonzero value is also seeked to in onMovieStartEnd.
     */
    private int targetProgress;
    /**
     * Set in onPrepared and cleared in onMovieStart; if it is still set when onResume runs,
     * playback is started there.
     */
    boolean pendingPlay = false;
    /**
     * Holds the time of the previous ACTION_DOWN so dispatchTouchEvent can log the gap between
     * presses; zero means no touch yet.
     */
    private long lastTouchTime = 0L;
    /**
     * A listener with no overrides, registered with RalroVexService under "NormalPlayer" in
     * onResume and removed by that name in onPause.
     */
    PlayerListener stateListener = new PlayerListener() {
    };

    /**
     * Without overlay permission no floating window could be showing, so nothing is sent;
     * otherwise the CLOSE action goes to FloatingVideoService. onCreate calls this before
     * super.onCreate.
     */
    private void closeFloatingWindow() {
        if (!Settings.canDrawOverlays(QyContext.getAppContext())) {
            return;
        }
        Intent closeIntent = new Intent(this, FloatingVideoService.class);
        closeIntent.setAction("com.example.floatingwindow.CLOSE");
        startService(closeIntent);
    }

    /**
     * Taken from the video player model in onCreate and re-fetched by doPlay when null; onDestroy
     * releases it after super.onDestroy and sets it to null.
     */
    protected PlayerVoiceSDK voiceSdk;
    private final int REQUEST_OVERLAY_PERMISSION = 1234;
    /**
     * Set by onNewIntent so the next onPrepared does not pause playback even when the activity is
     * not in the foreground; onPrepared clears it.
     */
    private boolean skipNextPrepare = false;

    /**
     * Called from finish when shouldKeepAudioPlaying is true; it packs the current album, episode,
     * position, track and statistics into an intent for a foreground service. Any exception is
     * caught and logged, so finish still completes.
     */
    private void transferAudioToService() {
        try {

            // Without player info there is nothing to resume elsewhere, so no service is started.
            PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();
            if (playerInfo == null) {
                Logger2.warn(logTag, "transferAudioPlayingToService: playerInfo is null");
                return;
            }

            String albumId = playerInfo.getAlbumInfo().getId();
            String tvId = playerInfo.getVideoInfo().getId();
            int cid = playerInfo.getAlbumInfo().getCid();
            long currentPosition = videoView.getVideoPlayerModel().getCurrentPosition();
            boolean isPlaying = videoView.getPresenter() != null && videoView.getPresenter().isPlaying();
            boolean isFilmMode = videoView.getVideoPlayerModel().isAudioMode();
            boolean isRecMode = videoView.getVideoPlayerModel().isSpeeding();
            // Reported as playing only when the player is also in audio mode or speeding; a plain
            // video that is playing reports false.
            isPlaying = isPlaying && (isFilmMode || isRecMode);

            // Defaults sent when no current audio track is known; otherwise the current track's
            // type and sound channel replace them.
            int audioType = 2;
            int channelType = 1;
            AudioTrackInfo audioTrackInfo = videoView.getVideoPlayerModel().getAudioTrackInfo();
            if (audioTrackInfo != null && audioTrackInfo.getCurrentAudioTrack() != null) {
                AudioTrack currentTrack = audioTrackInfo.getCurrentAudioTrack();
                audioType = currentTrack.getType();
                channelType = currentTrack.getSoundChannel();
            }

            QYVideoView qyVideoView = videoView.getVideoPlayerModel().getQYVideoView();
            // Each statistic falls back to an empty string when the underlying QYVideoView is
            // missing.
            String s2 = qyVideoView != null ? qyVideoView.retrieveStatisticsBiz2("s2") : "";
            String s3 = qyVideoView != null ? qyVideoView.retrieveStatisticsBiz2("s3") : "";
            String s4 = qyVideoView != null ? qyVideoView.retrieveStatisticsBiz2("s4") : "";

            Logger2.info(logTag,
                    "transferAudioPlayingToService: albumId=" + albumId +
                            ", tvId=" + tvId +
                            ", cid=" + cid +
                            ", position=" + currentPosition);

            Intent transferIntent = new Intent("com.velreren.video.ACTION_TRANSFER_FROM_PLAYER");
            // Setting the package restricts the intent to services inside this app.
            transferIntent.setPackage(QyContext.getAppContext().getPackageName());
            transferIntent.putExtra("extra_album_id", albumId);
            transferIntent.putExtra("extra_tv_id", tvId);
            transferIntent.putExtra("extra_cid", cid);
            transferIntent.putExtra("extra_current_position", currentPosition);
            transferIntent.putExtra("extra_is_playing", isPlaying);
            transferIntent.putExtra("extra_audio_type", audioType);
            transferIntent.putExtra("extra_channel_type", channelType);
            transferIntent.putExtra("extra_s2", s2);
            transferIntent.putExtra("extra_s3", s3);
            transferIntent.putExtra("extra_s4", s4);

            // Android requires a service started this way to call startForeground shortly after
            // starting, or the system stops it.
            startForegroundService(transferIntent);
            Logger2.info(logTag, "transferAudioPlayingToService: Service started successfully");
        } catch (Exception e) {
            Logger2.error(logTag, "transferAudioPlayingToService: error", e);
        }
    }

    private void unregisterLoginReceiver() {
        // Only a receiver registered by registerLoginReceiver is unregistered; unregisterReceiver
        // throws IllegalArgumentException for a receiver that was never registered.
        if (loginReceiverRegistered) {
            Log.d(LOG_TAG, "unregisterLoginBroadcast");
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Registered only while the user is logged out. On the login broadcast it notes whether the
     * pay page is on the stack, reloads the user's album list and recomputes whether the current
     * episode is collected.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onLoginSuccess, isLogin = " + PassportHelper.isLoggedIn() + ", isVip = " + PassportHelper.isVip());
            if (voiceSdk != null) {
                Log.d(LOG_TAG, "replayOnLogin");
                String dumpStack = ActivityStackManager.getInstance().dumpActivityStack();
                if (dumpStack != null && dumpStack.contains("IVPayActivity")) {
                    payActivityShown = true;
                }
                // The album list is loaded asynchronously, so the activity may already have
                // released its view when the callback runs.
                AlbumManager albumManager = ServiceManager.getService(PersonalService.class).getPageFragment();
                albumManager.loadAlbums(new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                    @Override
                    public void onSuccess(List<VideoAlbum> albums) {
                        if (videoView == null) {
                            return;
                        }
                        PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();
                        albumManager.cacheAlbums(albums);
                        // The collected flag comes from matching the current episode and album
                        // ids, converted to Long, against the cached albums.
                        if (EpisodeDataHelper.getCurrentDetail() != null) {
                            EpisodeDataHelper.getCurrentDetail()
                                    .setCollected(albumManager.isSameAlbum(Long.valueOf(playerInfo.getVideoInfo().getId()), Long.valueOf(playerInfo.getAlbumInfo().getId())));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                    }
                });
            }
        }
    };

    /**
     * Reaches the presenter through the concrete VideoPlayerModel field; any other model type
     * leaves the panel as it is. Called after next and previous episode changes.
     */
    private void refreshCommonPanel() {
        IVideoPlayerModel videoPlayerModel = videoView.getVideoPlayerModel();
        if (videoPlayerModel instanceof VideoPlayerModel) {
            IVideoPlayerContract.Presenter presenter = ((VideoPlayerModel) videoPlayerModel).mPresenter;
            ControlPresenter mControlPresenter = presenter == null ? null : presenter.getCommonPanelPresenter();
            if (mControlPresenter != null) {
                mControlPresenter.updatePanel();
            }
        }
    }

    /**
     * Called from onCreate and onNewIntent after setIntent; when "fromType" is absent the previous
     * backCaller value is kept, and a stored preference can turn the lookup off entirely.
     */
    private void updateBackCaller() {
        Intent intent = getIntent();
        Log.i(LOG_TAG, "updateForceFinish:" + intent.hasExtra("fromType"));
        if (SpeakerPreferences.isIgnorePlayerBackCaller(QyContext.getAppContext())) {
            Log.i(LOG_TAG, "updateForceFinish: ignorePlayerBackCaller");
            return;
        }
        if (intent.hasExtra("fromType")) {
            Bundle extras = intent.getExtras();
            backCaller = extras.getString("fromType");
            Log.i(LOG_TAG, "updateForceFinish:" + backCaller);
        }

    }

    /**
     * Empty means no caller intent to launch from finish; onDestroy resets it to empty.
     */
    private String backCaller = "";

    /**
     * Returns null when the view, model, QYVideoView or its config is missing. With the flag false
     * the current config is copied unchanged; with true the control config is rebuilt from the
     * current one with onlyPlayAudio(1).
     */
    private QYPlayerConfig buildAudioOnlyConfig(boolean onlyPlayAudio) {
        if (videoView == null || videoView.getVideoPlayerModel() == null)
            return null;

        QYVideoView qyVideoView = videoView.getVideoPlayerModel().getQYVideoView();
        if (qyVideoView == null)
            return null;
        QYPlayerConfig config = qyVideoView.getPlayerConfig();

        if (config == null)
            return null;

        QYPlayerControlConfig controlConfig = config.getControlConfig();

        if (onlyPlayAudio) {
            controlConfig = new QYPlayerControlConfig.Builder().
                    copyFrom(controlConfig).
                    onlyPlayAudio(1).
                    build();
        }

        return new QYPlayerConfig.Builder().copyFrom(config).controlConfig(controlConfig).build();
    }

    /**
     * Only PS videos consult PSMediaSession; a true result makes finish return before launching
     * the caller or closing, and any exception counts as false.
     */
    private boolean checkPsExit() {
        try {
            if (IVPassportWrapper.obtain(PlayerActivity.this).isPSVideo()) {
                return PSMediaSession.exitPlayer();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "checkPsExit: ", e);
        }
        return false;
    }

    /**
     * Reached only from realPlay. It needs playData with at least one of album id, episode id or
     * H5 url; otherwise it logs and returns without playing.
     */
    private void doPlay() {
        Logger2.debug(logTag, "doPlay");
        if (playData == null || (StringUtils2.isEmpty(playData.getAlbumId()) && StringUtils2.isEmpty(playData.getTvId()) && StringUtils2.isEmpty(playData.getH5Url()))) {
            Logger2.debug(logTag, "playData error return");
            return;
        }
        // The cache settings are sent before every play, including replays from a new intent.
        configurePumaCache();
        if (!firstPlay && videoView != null) {
            videoView.stopPlayback(true);
        }
        if (voiceSdk == null) {
            if (videoView != null) {
                voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
            }
        }
        // No SDK or view means playback cannot start, so a toast is shown and the activity
        // finishes.
        if (voiceSdk == null || videoView == null) {
            ToastUtils2.showToastText(getBaseContext(), "数据异常，请退出重试");
            finish();
            return;
        }
        // AI audio mode is one-shot: it is cleared here, so the next play from a later intent uses
        // the normal path unless the extra sets it again.
        if (aiAudioMode) {
            QYPlayerConfig audioPlayerConfig = buildAudioOnlyConfig(true);
            aiAudioMode = false;
            voiceSdk.doPlay(playData, audioPlayerConfig);
        } else {
            voiceSdk.doPlay(playData);
            // Records that this play did not come from AI audio mode, undoing a flag an earlier
            // audio-only play may have left.
            AudioPlayRepository.obtain().setPlayFromAiAudioMode(false);
        }

        if (firstPlay) {
            firstPlay = false;
        }

        // Clearing playData means realPlay finds nothing to replay unless initPlayData builds it
        // again.
        playData = null;
    }

    /**
     * Sends player state JSON first, then reads the launch intent. An arc_role extra above
     * ROLE_UNKNOWN only sets the role and leaves playData as it was, since realPlay then uses the
     * shared PlayerState.playData; otherwise it builds a new playData from the extras.
     */
    private boolean initPlayData(boolean beginPlay) {
        try {
            JSONObject o = new JSONObject();
            JSONObject p2pParams = new JSONObject();
            p2pParams.put("key", "logger");
            p2pParams.put("value", "0");
            o.put("set_p2p_params", p2pParams);
            Log.i(LOG_TAG, "InitializeMctoP2PModule: isSupportDolby: " + PlatformChecker.isDolbySupported());
            boolean isCarSupportDolby = RalroVexService.getInstance().isOffline();
            Log.i(LOG_TAG, "InitializeMctoP2PModule: isCarSupportDolby: " + isCarSupportDolby);
            // The force-open value is 1 when RalroVexService reports offline and 0 otherwise; JSON
            // errors are printed and initialization continues.
            o.put("set_force_open_dolby_audio_feature", isCarSupportDolby ? 1 : 0);
            Log.i(LOG_TAG, o.toString());
            PumaPlayer.SetMctoPlayerState(o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "initPlayData:" + beginPlay);
        PlayerPB2NextData pb2NextData;
        String tvid;
        Intent intent = getIntent();
        if (intent == null)
            return false;
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The default is the current role, so when the extra is absent an already set role
                // above ROLE_UNKNOWN is kept.
                int arc_role = extras.getInt("arc_role", RoleState.getSelfRole());
                if (arc_role > RoleState.ROLE_UNKNOWN) {
                    RoleState.setSelfRole(arc_role);
                } else {
                    RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
                    int rcCheckPolicy = extras.getInt("rcCheckPolicy", 1);
                    String aid = extras.getString("aid");
                    tvid = extras.getString("tvid");
                    String r_area = extras.getString("r_area");
                    String bkt = extras.getString("bkt");
                    String e = extras.getString("e");
                    String recext = extras.getString("recext");
                    String epv2 = extras.getString("epv2");
                    aiAudioMode = extras.getBoolean("IS_AI_AUDIO_MODE");
                    AudioPlayRepository.obtain().setAudioModeEnterActivity(aiAudioMode);
                    boolean isAiAudioModePaused = extras.getBoolean("IS_AI_AUDIO_MODE_PAUSED", false);
                    topMenuType = extras.getInt("current_top_menu_type", 0);
                    // An entry counts as an ad only when epv2 is present and neither "0" nor "2";
                    // for example "1" counts and "2" does not.
                    boolean isAd = !TextUtils.isEmpty(epv2) &&
                            !epv2.equals("0") &&
                            !epv2.equals("2");

                    // entryType stays 0 unless this is an ad and either the retry count is already
                    // positive or the last stored show time is today; only the first case stores
                    // now as the show time. Example: retry count 0 and no show today gives
                    // entryType 0, stores the time and raises the count to 1, so the next ad entry
                    // gets 138.
                    int entryType = 0;
                    if (isAd) {
                        if (AppConfig2.INSTANCE.getRetryCount() > 0 || DateUtils.isToday(SharedPreferencesFactory.get(this, LAST_SUIKE_AD_SHOW, 0L))) {
                            entryType = 138;
                        } else {
                            SharedPreferencesFactory.set(this, LAST_SUIKE_AD_SHOW, System.currentTimeMillis());
                        }
                        AppConfig2.INSTANCE.setRetryCount(AppConfig2.INSTANCE.getRetryCount() + 1);
                    }
                    elreLioId = extras.getString("cloudcinemaid");
                    Log.i(LOG_TAG, "initPlayData: aid: " + aid + "  tvid: " + tvid);
                    // An album id that is empty or "0" is replaced by the episode id, so both ids
                    // can be the same value.
                    if (StringUtils2.isEmpty(aid) || aid.equals("0")) {//空，或者为0
                        aid = tvid;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("playsource", String.valueOf(entryType));
                    if (!TextUtils.isEmpty(aid)) {
                        hashMap.put("aid", aid);
                    } else {
                        hashMap.put("aid", tvid);
                    }
                    String cid = extras.getString("cid");
                    Log.i(LOG_TAG, "initPlayData: cid: " + cid);
                    // c1 is added only for a real category id; empty, "0" and "-1" are left out.
                    if (!TextUtils.isEmpty(cid) && !TextUtils.equals(cid, "0") && !TextUtils.equals(cid, "-1")) {
                        hashMap.put("c1", cid);
                    }
                    // stype is read as an int with default 0 and stored as text; the four string
                    // extras below may be null and are stored as null values.
                    hashMap.put("stype", String.valueOf(extras.getInt("stype")));
                    hashMap.put("wint", "4");
                    hashMap.put("r_area", r_area);
                    hashMap.put("bkt", bkt);
                    hashMap.put("e", e);
                    hashMap.put("recext", recext);
                    pb2NextData = (PlayerPB2NextData) intent.getExtras().getSerializable("nextData");
                    // Without a next-data extra and with debug logging off, a next-data object
                    // with op type "error" and the current trace id is created so the PlayData
                    // still carries one.
                    if (pb2NextData == null && !Logger2.isDebugEnabled())
                        pb2NextData = PlayerPingbacks.createNextDataWithOpType("error", "initplaydata", app.config3.AppConfig2.getTraceId(), "0");

                    is5DFilm = extras.getBoolean("android.intent.extra.5D_FILM");
                    showingMode = extras.getBoolean("android.intent.extra.SHOWING_MODE");
                    dolbySection = extras.getBoolean("IS_DOLBY_SECTION");
                    audioVividSection = extras.getBoolean("IS_AUDIO_VIVID_SECTION");
                    targetProgress = extras.getInt("TARGET_PROGRESS");

                    SpeakerLog.debug(LOG_TAG, "isFrom5DFilm : " + is5DFilm);
                    SpeakerLog.debug(LOG_TAG, "isLastDolbyOpen: " + AudioSettings.INSTANCE.isDolbyOpen(this));
                    SpeakerLog.debug(LOG_TAG, "isSupportDolbyB: " + PlatformChecker.isDolbySupported());
                    SpeakerLog.debug(LOG_TAG, "isCarSupportDolbyOrYueYin: " + videoView.getVideoPlayerModel().isCarSupportDolby());
                    SpeakerLog.debug(LOG_TAG, "initPlayData: 5d-> setOpeen:" + false);
                    // The cockpit atmosphere is turned off before the branch; only the 5D path on
                    // immersive-capable devices turns it back on.
                    AutoCockpitPresenter.getInstance().setOpen(false);
                    // True until a first-played id has been stored; it can force the surround path
                    // below.
                    boolean isFirstPlay = (SpeakerPreferences.getFirstPlayVideo(this) == null);

                    String message = "";
                    // The first matching branch wins: the dolby path needs no audio-vivid section,
                    // platform and car support, and one of the dolby setting, 5D or dolby section;
                    // then audio vivid; then surround when supported and enabled or on first play;
                    // else plain. Example: a 5D launch on a supporting car with audioVividSection
                    // false takes the bitrate flavour even when the dolby setting is off.
                    if (!audioVividSection && PlatformChecker.isDolbySupported() && videoView.getVideoPlayerModel().isCarSupportDolby()
                            && (AudioSettings.INSTANCE.isDolbyOpen(this) || is5DFilm || dolbySection)) {
                        if (is5DFilm) {
                            playData = PlayDataFactory.createBitratePlayDataWithMap(aid, tvid, rcCheckPolicy, pb2NextData, hashMap);
                            // The 5D path also saves rate type 512 for the current player type
                            // before playback starts.
                            QYPlayerRateUtils.saveCurrentRateType(this, videoView.getVideoPlayerModel().getPlayerConfig().getControlConfig().getPlayerType(), new PlayerRate(512));
                            if (DeviceFeatures.isImmersiveCapable()) {
                                SpeakerLog.debug(LOG_TAG, "initPlayData: 5d-> setOpeen:" + true);
                                AutoCockpitPresenter.getInstance().setOpen(true);
                            }
                            message = "initPlayData: 5d";
                        } else {
                            // 杜比专区
                            playData = PlayDataFactory.createMusicPlayDataWithMap(aid, tvid, rcCheckPolicy, pb2NextData, hashMap);
                            message = "initPlayData: 杜比专区";
                        }
                    } else if (videoView.getVideoPlayerModel().isCarSupportAudioVivid() && (AudioSettings.INSTANCE.isAudioVividOpen(this) || audioVividSection)) {
                        // 音效播放
                        playData = PlayDataFactory.createAudioPlayDataWithMap(aid, tvid, rcCheckPolicy, pb2NextData, hashMap);
                        message = "initPlayData: audiovivid";
                    } else if (PlatformChecker.isYueyinSupported() && videoView.getVideoPlayerModel().isCarSupportYueYin()
                            && (AudioSettings.INSTANCE.isYueYinOpen(this) || isFirstPlay)) {
                        //播放乐音
                        playData = PlayDataFactory.createSurroundPlayDataWithMap(aid, tvid, rcCheckPolicy, pb2NextData, hashMap);
                        // Storing the first played id makes isFirstPlay false from then on, so
                        // later plays take the surround path only when its setting is on.
                        if (isFirstPlay)
                            SpeakerPreferences.setFirstPlayVideo(this, TextUtils.isEmpty(tvid) ? aid : tvid);
                        message = "initPlayData: 乐音";
                    } else {
                        playData = PlayDataFactory.createPlayDataWithMap(aid, tvid, rcCheckPolicy, pb2NextData, hashMap);
                        message = "initPlayData: 普通音效";
                    }
                    SpeakerLog.debug(LOG_TAG, message);
                    // saveRC defaults to 1. PlayData is rebuilt only when a start time is given or
                    // saving is turned off; for example saveRC 0 and progress 0 rebuilds with
                    // isSaveRC(false) and no play time.
                    int saveRc = extras.getInt("saveRC", 1);
                    if (targetProgress > 0 || saveRc < 1) {
                        PlayData.Builder playDataBuilder = new PlayData.Builder().copyFrom(playData);
                        if (targetProgress > 0)
                            playDataBuilder.playTime(targetProgress);
                        playDataBuilder.isSaveRC(saveRc > 0);
                        playData = playDataBuilder.build();
                    }
                    // The paused marker is added only when the launch is both AI audio mode and
                    // paused; the bundle carries "isAudioPaused" as "true".
                    if (aiAudioMode && isAiAudioModePaused) {
                        HashMap<String, String> pauseMap = new HashMap<>();
                        pauseMap.put("isAudioPaused", "true");
                        playData = new PlayData.Builder().copyFrom(playData).extraBundle(pauseMap).build();
                    }
                    // Set on the final object after every rebuild above, so no later copy drops
                    // them.
                    playData.setElreLioId(elreLioId);
                    playData.setCupidSource(entryType);
                }
            }
        }

        return false;
    }

    /**
     * Acts only in the listed device modes. An exact scale of 1.0 sets locked mode, any other
     * scale sets locked orientation, and the helper is released afterwards.
     */
    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        if (Logger2.isDebugEnabled()) {
            Logger2.info(logTag, "onDecorViewScaleChanged() called with: oldScale = [" + oldScale + "], newScale = [" + newScale + "]");
        }
        if (DeviceFeatures.isFullScreenMode()
                || DeviceFeatures.isPortraitMode() || DeviceFeatures.isPadMode()
                || DeviceFeatures.isCompactScreen() || DeviceFeatures.isSplitScreenDevice()) {
            final ViewHelper helper = ViewHelperLocator.forView(rootLayout);

            if (newScale == 1.0f) {
                helper.setMode(ViewHelper.FLAG_LOCKED);
            } else {
                helper.setOrientation(ViewHelper.FLAG_LOCKED);
            }

            helper.release();
        }
    }

    /**
     * Does nothing when the model or its QYVideoView is missing, which is the case after release
     * has cleared the view.
     */
    public void updateStatistics(String key, String value) {
        if (videoView == null || videoView.getVideoPlayerModel() == null)
            return;
        QYVideoView qyVideoView = videoView.getVideoPlayerModel().getQYVideoView();
        if (qyVideoView != null) {
            qyVideoView.updateStatistics2(key, value);
        }
    }

    /**
     * Subclasses can override this to supply a different view config; onCreate applies it before
     * the view is created.
     */
    protected VideoViewConfig buildViewConfig() {
        return PlayerConfigFactory.getInstance().createDefaultConfig();
    }

    /**
     * Runs on a JobManagerUtils background job named "onResume_InitLogin", sending client request
     * 208 to the client module; onResume calls it on every resume.
     */
    private void requestLoginInit() {
        JobManagerUtils.j(new Runnable() {

            @Override
            public void run() {
                ClientExBean requestData = new ClientExBean(208);
                ModuleManager.getInstance().getClientModule().sendDataToModule(requestData);
            }
        }, "onResume_InitLogin");
    }

    /**
     * Reports false when no view or model exists, so callbacks can pass it to the controller after
     * release.
     */
    protected boolean isAudioMode() {
        if (videoView != null && videoView.getVideoPlayerModel() != null) {
            return videoView.getVideoPlayerModel().isAudioMode();
        }
        return false;
    }

    /**
     * Reports false when no view or presenter exists.
     */
    protected boolean isVideoPlaying() {
        if (videoView != null && videoView.getPresenter() != null) {
            return videoView.getPresenter().isPlaying();
        }
        return false;
    }

    /**
     * Holds the activity weakly so messages still queued after the activity is gone neither keep
     * it alive nor act on it.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<PlayerActivity> weakReference;
        private static final int MSG_REAL_PLAY = 0;
        private static final int MSG_SHOW_VIDEO_VIEW = 1;

        public PlayerHandler(Looper looper, PlayerActivity playerActivity) {
            super(looper);
            weakReference = new WeakReference<>(playerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerActivity playerActivity = weakReference.get();
            if (playerActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REAL_PLAY:
                    playerActivity.realPlay();
                    break;
                case MSG_SHOW_VIDEO_VIEW:
                    // A missing video view by the time the delayed show message runs means
                    // onCreate failed, so the activity finishes.
                    if (playerActivity.videoView != null) {
                        playerActivity.videoView.setVisibility(View.VISIBLE);
                        Logger2.verbose(LOG_TAG, "mVideoView setVisibility");
                    } else {
                        Log.v(LOG_TAG, "mVideoView ==null finish()");
                        playerActivity.finish();
                    }
                    break;
            }
        }

    }

    /**
     * A suspended controller receives the player info directly. Otherwise the album's desktop
     * image is loaded and handed over as a snapshot, and on load failure the default cover
     * drawable is decoded and used.
     */
    protected void refreshMediaCover(final boolean audioOnly) {
        if (audioController == null)
            return;

        final PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();

        if (audioController.isSuspended()) {
            audioController.onPlayerInfoChanged(audioOnly, playerInfo);
        } else {
            ImageLoaderHelper.loadImageWithListener(this, null, playerInfo.getAlbumInfo().getDesktopImg(), new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                    SpeakerLog.info(LOG_TAG, "gitBitmap errorCode: " + errorCode);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.defaultCover);
                    audioController.onVideoSnapshot(audioOnly, playerInfo, bitmap);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    SpeakerLog.info(LOG_TAG, "gitBitmap url: " + s);
                    audioController.onVideoSnapshot(audioOnly, playerInfo, bitmap);
                }
            });
        }
    }

    /**
     * Order matters: transitions end and the back pingback is sent first, then the audio handoff
     * decision, then the PS exit check, and only then either the caller intent or the normal
     * close.
     */
    @Override
    public void finish() {
        Log.i(LOG_TAG, "finish:" + backCaller);
        TransitionManager.endTransitions((ViewGroup) getWindow().getDecorView());
        TransitionCache.getInstance().clear("finish");
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                .setBlock("")
                .setRseat("back"), true);
        // The stored quit flag is false when audio moves to the service and true otherwise, in
        // which case the manual-pause state is also cleared.
        if (shouldKeepAudioPlaying()) {
            savePlayerQuitAudio(false);
            transferAudioToService();
        } else {
            savePlayerQuitAudio(true);
            AudioPlayRepository.obtain().setManualPause(false);
        }
        // When the PS session handles the exit, the activity is not closed by this call.
        if (checkPsExit())
            return;
        if (!StringUtils2.isEmpty(backCaller)) {
            Intent intent = new Intent();
            // intent: URIs are parsed with their selector cleared and every URI grant flag
            // removed; any other text becomes the data URI of an intent with no action.
            if (backCaller.startsWith("intent:")) {
                try {
                    intent = Intent.parseUri(backCaller, Intent.URI_INTENT_SCHEME);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                } catch (URISyntaxException e) {
                    throw new RuntimeException(e);
                }
            } else {
                intent.setData(Uri.parse(backCaller));
            }
            // Resolution that finds nothing still counts as allowed (another app's activity may be
            // hidden from this app); a launch that then finds no activity is only logged. Only a
            // resolved activity that is not exported blocks the launch.
            if (targetsExportedActivity(intent)) {
                try {
                    // The caller is started from the top activity on the stack instead of from
                    // this activity.
                    ActivityStackManager.getInstance().getTopAllActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(LOG_TAG, "backCaller target not found");
                }
            } else {
                Log.w(LOG_TAG, "backCaller target is not exported");
            }
            // After one launch the caller is replaced by the text "null".
            backCaller = "null";
            // The activity is closed here only when the device does not report back handling by
            // the app.
            if (!DeviceFeatures.isBackHandledByApp()) {
                finishWithoutCheck();
            }
        } else {
            if ("null".equals(backCaller)) {
                Log.i(LOG_TAG, "backRegister already use");
            }
            // A slave arc role closes silently; any other role uses the normal finish.
            if (RoleState.isSelfSlave()) {
                finishSilently();
            } else {
                super.finish();
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits resolution to activities that accept CATEGORY_DEFAULT, which is
     * what an implicit startActivity would use.
     */
    private boolean targetsExportedActivity(Intent intent) {
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null || info.activityInfo.exported;
    }

    /**
     * Skips the return transition: finish runs its normal path, then the exit animation is
     * replaced with no enter animation and the theme's exit.
     */
    @Override
    public void finishAfterTransition() {
        finish();
        overridePendingTransition(0, ThemeRes.themeStyle);
    }

    /**
     * Width always fills the parent. In dev mode the height is a centered 16:9 box, for example
     * 1920 wide gives 1080 high; otherwise it also fills. onCreate calls this with a null
     * configuration.
     */
    protected void updateLayoutForConfig(Configuration configuration) {
        try {
            if (videoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                params.width = -1;
                if (BuildConfigUtils.isDevMode()) {
                    params.height = Math.round(ScreenUtils2.getScreenWidth(this) * 9f / 16f);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    params.height = -1;
                }
                videoView.setLayoutParams(params);
                videoView.onConfigurationChanged(configuration);
                ViewHelper viewHelper = ViewHelperLocator.forView(rootLayout);
                viewHelper.release();
            }
        } catch (Exception e) {
            // In debug builds the exception is rethrown so layout errors surface; otherwise it is
            // printed and the layout is left as it was.
            if (Logger2.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full-screen mode asks for a 2180 dp design size; every other mode returns -1.
     */
    @Override
    public float getSizeInDp() {
        if (DeviceFeatures.isFullScreenMode()) {
            return 2180f;
        } else {
            return -1f;
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // Follows the global screen-adaptation setting instead of fixing width or height here.
        return AutoSizeConfig.getInstance().isBaseOnWidth();
    }

    private void savePlayerQuitAudio(boolean manualQuitAudio) {
        // Writes the quit-audio flag read under "player_quit_audio_player"; finish calls it once
        // per close.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "player_quit_audio_player", manualQuitAudio, true);
    }

    // 配置puma播放器的缓存内容大小
    private void configurePumaCache() {
        // Ad temp cache is turned off and the ad cache size set to 20 before each play; JSON
        // errors are printed and playback continues.
        try {
            JSONObject puma = new JSONObject();
            puma.put("set_open_ad_temp_cache", 0);
            puma.put("set_puma_adcache_size", 20);
            PumaPlayer.SetMctoPlayerState(puma.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment flag is one-shot: when set it is cleared and the answer is false. Otherwise
     * audio stays when the top menu is the audio menu, or when audio mode or speeding is on and
     * playback is running; for example audio mode while paused with menu 0 gives false.
     */
    private boolean shouldKeepAudioPlaying() {
        boolean isFromSuikeFragment = AudioPlayRepository.obtain().isPlayFromSuikeFragment();
        if (isFromSuikeFragment) {
            Logger2.info(logTag, "shouldKeepAudioPlaying: isPlayFromSuikeFragment");
            AudioPlayRepository.obtain().setPlayFromSuikeFragment(false);
            return false;
        }
        if (videoView == null || videoView.getVideoPlayerModel() == null) {
            return false;
        }
        try {
            boolean isAudioMode = videoView.getVideoPlayerModel().isAudioMode();
            boolean isSpeeding = videoView.getVideoPlayerModel().isSpeeding();
            boolean isPlaying = videoView.getPresenter() != null && videoView.getPresenter().isPlaying();
            boolean isAudioModeMenu = topMenuType == audioMenuType;
            Logger2.info(logTag, "shouldKeepAudioPlaying: isAudioMode=" + isAudioMode +
                    ", isSpeeding=" + isSpeeding +
                    ", isPlaying=" + isPlaying +
                    ", mTopMenuType=" + topMenuType);
            return isAudioModeMenu ||
                    ((isAudioMode || isSpeeding) && isPlaying);
        } catch (Exception e) {
            Logger2.error(logTag, "shouldKeepAudioPlaying: error", e);
            return false;
        }
    }

    /**
     * Key holding the last ad show time in milliseconds, compared against today in initPlayData.
     */
    private final String LAST_SUIKE_AD_SHOW = "LAST_SUIKE_AD_SHOW";
    /**
     * Set from IS_AI_AUDIO_MODE in initPlayData and consumed by doPlay.
     */
    private boolean aiAudioMode = false;

    /**
     * Copies the current album, episode, category and position into an intent for
     * FloatingVideoService; the position is cast from long to int milliseconds and rcCheckPolicy
     * is fixed at 2.
     */
    private void startFloatingVideo() {
        Intent serviceIntent = new Intent(this, FloatingVideoService.class);
        PlayerInfo playerInfo = videoView.getVideoPlayerModel().getCurrentPlayerInfo();
        PlayerPB2NextData playerPB2NextData = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "small_play_btn", "small_window_click", "0");

        serviceIntent.putExtra("aid", playerInfo.getAlbumInfo().getId());
        serviceIntent.putExtra("tvid", playerInfo.getVideoInfo().getId());
        serviceIntent.putExtra("ctype", playerInfo.getAlbumInfo().getCtype());
        serviceIntent.putExtra("rcCheckPolicy", 2);
        serviceIntent.putExtra("TARGET_PROGRESS", (int) videoView.getVideoPlayerModel().getCurrentPosition());
        serviceIntent.putExtra("cid", "" + playerInfo.getAlbumInfo().getCid());
        serviceIntent.putExtra("stype", playerInfo.getVideoInfo().getSubType());

        PlayerLauncher.startPlayerService(this, serviceIntent, playerPB2NextData);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // The first press after launch logs -1; later presses log the milliseconds since the
            // previous press.
            long delta = lastTouchTime > 0 ? now - lastTouchTime : -1;
            lastTouchTime = now;
            Log.i(LOG_TAG, "[ANR_TRACE] dispatchTouchEvent "
                    + "ACTION_DOWN, x=" + ev.getX()
                    + ", y=" + ev.getY()
                    + ", deltaSinceLastDownMs=" + delta
                    + ", hasWindowFocus=" + hasWindowFocus());
            logWindowState("dispatchTouchEvent_down");
        }
        // Logging never consumes the event; every touch still goes to the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Missing window or attributes are logged as -1 or false. Any Throwable is caught so this
     * diagnostic never breaks the lifecycle callback that calls it.
     */
    private void logWindowState(String stage) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window != null ? window.getAttributes() : null;
            View decor = window != null ? window.getDecorView() : null;
            Log.i(LOG_TAG, "[ANR_TRACE] stage=" + stage
                    + ", hasWindowFocus=" + hasWindowFocus()
                    + ", decorAttached=" + (decor != null && decor.isAttachedToWindow())
                    + ", decorShown=" + (decor != null && decor.isShown())
                    + ", decorVisibility=" + (decor != null ? decor.getVisibility() : -1)
                    + ", flags=" + (params != null ? params.flags : -1)
                    + ", softInputMode=" + (params != null ? params.softInputMode : -1)
                    + ", taskId=" + getTaskId()
                    + ", isFinishing=" + isFinishing()
                    + ", isDestroyed=" + isDestroyed()
                    + ", thread=" + Thread.currentThread().getName());
        } catch (Throwable t) {
            Log.w(LOG_TAG, "[ANR_TRACE] logWindowState failed, stage=" + stage, t);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logWindowState("onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        // Logged before super so the decor view still reports itself as attached.
        logWindowState("onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        logWindowState("onWindowFocusChanged_" + hasFocus);
    }

    /**
     * With a next episode the end type is next and that episode becomes current; without one the
     * end type is loop and the data center's stored PlayData is played again. The panel is
     * refreshed in both cases.
     */
    private void playNextData(PlayerPB2NextData pb2NextData) {
        IVPlayerContract.IVPlayerMedia nextMedia = EpisodeDataHelper.getNextMedia();
        if (nextMedia != null) {
            updateStatistics("endtp", nextEndType);
            EpisodeDataHelper.setCurrentMedia(nextMedia);
            if (voiceSdk != null) {
                voiceSdk.doPlay(PlayTools.getNextData(nextMedia, pb2NextData));
            } else {
                Log.w(LOG_TAG, "playNextData: mPlayerVoiceSDK is null");
            }
        } else {
            updateStatistics("endtp", loopEndType);
            if (voiceSdk != null) {
                voiceSdk.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
            } else {
                Log.w(LOG_TAG, "playNextData: mPlayerVoiceSDK is null on loop play");
            }
        }
        refreshCommonPanel();
    }

    /**
     * No previous episode shows a toast and returns before any statistic or panel refresh.
     */
    private void playPreviousData(PlayerPB2NextData pb2NextData) {
        IVPlayerContract.IVPlayerMedia nextMedia = EpisodeDataHelper.getPreviousMedia();
        if (nextMedia == null) {
            ToastUtils2.showToastText(QyContext.getAppContext(), "不支持【上一集】操作");
            return;
        }
        updateStatistics("endtp", prevEndType);
        EpisodeDataHelper.setCurrentMedia(nextMedia);
        if (voiceSdk != null) {
            voiceSdk.doPlay(PlayTools.getNextData(nextMedia, pb2NextData));
        } else {
            Log.w(LOG_TAG, "playPreviousData: mPlayerVoiceSDK is null");
        }
        refreshCommonPanel();
    }

    /**
     * The watchdog is moved off its playing states before playback stops and the view is
     * destroyed; the shared data center, episode helper and global state are reset afterwards even
     * when no view exists.
     */
    private void release() {
        if (videoView != null) {
            PlayerWatchDog.forView(videoView.getRootView())
                    .setStatus(PlayerWatchDog.PlayerStatus.OTHER);
            videoView.stopPlayback(true);
            videoView.onActivityDestroy();
            videoView = null;
        }
        SpeakerPlayerDataCenter.getInstance().reset();
        EpisodeDataHelper.reset();
        GlobalPlayerState.INSTANCE.setEnabled(false);

        if (audioController != null) {
            audioController.release();
        }
    }

    private void registerLoginReceiver() {
        // Registration happens once and only while logged out; Android 13 and later require the
        // not-exported flag for this receiver.
        if (!loginReceiverRegistered && !PassportHelper.isLoggedIn()) {
            Log.d(LOG_TAG, "registerLoginBroadcast");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"));
            }
            loginReceiverRegistered = true;
        }
    }

    /**
     * Listeners are attached before initPlayData so no callback from the first play is missed. The
     * realPlay message is only queued, so the rest of this method and of onCreate, including the
     * creation of audioController, finish before playback begins.
     */
    private void initPlayerUi() {
        if (DeviceFeatures.isDanmakuCapable()) {
            DanmakuService.getInstance().setDefaultOpen(false);
            DanmakuService.getInstance().setEnabled(false);
        }
        setupVideoViewListeners();
        initPlayData(true);
        uiHandler.sendEmptyMessage(0);
        if (presenter != null) {
            presenter.initSpeedListener(null);
        }
        if (!ScreenUtils.hasInited()) {
            ScreenUtils.init(this);
        }
        registerLoginReceiver();
        SpeakerPlayerDataCenter.getInstance().setSourceType(0);
        // isLoading mirrors whether the data center already holds play data.
        SpeakerPlayerDataCenter.getInstance().isLoading = SpeakerPlayerDataCenter.getInstance().hasPlayData;
        SpeakerPlayerDataCenter.getInstance().shouldRefresh = true;
        rootLayout = findViewById(IdRes.playerRoot);
        audioController = MediaSessionFactory.getInstance().createSessionWithTag(this, videoView);
        audioController.init();
        TimerUtil.INSTANCE.logElapsed(logTag + " onCreate end");
        // Any listed device feature hides the navigation bar; other devices reset the view helper
        // to FLAG_NONE.
        if (DeviceFeatures.isTvDevice()
                || DeviceFeatures.isCarDevice()
                || DeviceFeatures.isWideScreen()
                || DeviceFeatures.isFoldable()
                || DeviceFeatures.isTabletLayout()
                || DeviceFeatures.isLandscapeOnly()
                || DeviceFeatures.isPadMode()
                || DeviceFeatures.isDualScreen()
                || DeviceFeatures.isCompactScreen()
                || DeviceFeatures.isSplitScreenDevice()
                || DeviceFeatures.isRoundScreen()
                || DeviceFeatures.isCurvedScreen()
                || DeviceFeatures.isProjectionMode()
                || DeviceFeatures.isHeadUnit()
                || DeviceFeatures.isRearDisplay()
                || DeviceFeatures.isCockpitMode()
                || DeviceFeatures.isSmartDisplay()
                || DeviceFeatures.isEmbeddedMode()
                || DeviceFeatures.isNoOverlay()
        ) {
            hideNavigationBar();
        } else {
            final ViewHelper mHelper = ViewHelperLocator.forView(rootLayout);
            mHelper.setMode(ViewHelper.FLAG_NONE);
        }

    }

    @Override
    protected boolean shouldHandleNightMode() {
        return false;
    }

    /**
     * Removing the split-screen overlay resumes the view, and showing it pauses the view only
     * while video is playing.
     */
    @Override
    protected void removeSplitScreenOverlay() {
        super.removeSplitScreenOverlay();
        if (videoView != null) {
            videoView.onActivityResume();
        }
    }

    @Override
    protected void showSplitScreenOverlay() {
        super.showSplitScreenOverlay();
        if (isVideoPlaying()) {
            videoView.onActivityPause();
        }
    }

    /**
     * Without a cached transition image the cover stays empty and no shared-element transition
     * runs.
     */
    private void loadCoverImage() {
        coverView = findViewById(IdRes.coverImage);
        if (coverView == null) {
            return;
        }

        String imageUrl = TransitionCache.getInstance().getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            coverView.setImageURI(imageUrl, this);
            TransitionCache.getInstance().applyTransition(this, coverView, null);
        }
    }

    /**
     * Installs the component click listener, the mask-layer listener, an interceptor with no
     * overrides, and the playback listener on the video view; initPlayerUi calls this once.
     */
    private void setupVideoViewListeners() {
        videoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            @Override
            public void onPlayerComponentClicked(long component, Object o) {
                // Each click maps to one component flag. Flag 1 finishes unless arc playback stops
                // instead; 65536 goes to the next episode; 33554432 to the previous one;
                // 2147483648 opens the floating window; 131072 and 16777216 do nothing.
                long componentFlag = ComponentSpec.getComponent(component);
                Log.i(LOG_TAG, "onPlayerComponentClicked:" + componentFlag);
                if (componentFlag == 1L) {
                    Log.i(LOG_TAG, "onPlayerComponentClicked:" + backCaller);
                    if (!ArcPlayerActHelper.stopArcPlayback()) {
                        finish();
                    }
                } else if (componentFlag == 65536L) {
                    if (audioController != null) {
                        // The toggle is handed to the controller first; if it ends up enabled, the
                        // next-episode click is consumed here.
                        SimpleStateToggle toggle = new SimpleStateToggle();
                        audioController.setStateListener(toggle);
                        if (toggle.isEnabled())
                            return;
                    }
                    if (!ArcPlayerActHelper.handleNext(videoView.getVideoPlayerModel())) {
                        // The click payload must be a PlayerPB2NextData; it becomes the next-data
                        // for the new episode.
                        PlayerPB2NextData pb2NextData = (PlayerPB2NextData) o;
                        playNextData(pb2NextData);
                    }
                } else if (componentFlag == 33554432L) {
                    // Checked before the pingback so a click with no previous episode sends
                    // nothing.
                    IVPlayerContract.IVPlayerMedia previousMedia = EpisodeDataHelper.getPreviousMedia();
                    if (previousMedia == null) {
                        ToastUtils2.showToastText(QyContext.getAppContext(), "不支持【上一集】操作");
                        return;
                    }
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                            .setBlock("control_bar")
                            .setRseat("previous_ep"), false);
                    PlayerPB2NextData playerPB2NextData = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "control_bar", "previous_ep", PingbackUtils.defaultZero);

                    playPreviousData(playerPB2NextData);
                } else if (componentFlag == 131072L) {

                } else if (componentFlag == 16777216L) {

                } else if (componentFlag == 2147483648L) {
                    // 点击悬浮窗按钮
                    if (!Settings.canDrawOverlays(QyContext.getAppContext())) {
                        // If no permission, request permission
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                    } else {
                        finishSilently();
                        startFloatingVideo();
                    }
                }
            }
        });
        setMaskLayerListener();
        videoView.setMaskLayerInterceptor(new MaskLayerInterceptor() {

        });
        videoView.setVideoViewListener(new VideoViewListener() {

            // Reads only_play_audio from a track's extended info JSON; missing keys and unparsable
            // text both give 0.
            private int getOnlyPlayAudioState(String extendInfo) {
                try {
                    final JSONObject json = new JSONObject(extendInfo);
                    return json.optInt("only_play_audio", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void fetchCurrentPlayDetailSuccess(PlayerInfo detailInfo) {
                super.fetchCurrentPlayDetailSuccess(detailInfo);
                // The cover is refreshed on detail fetch only in no-overlay mode.
                if (DeviceFeatures.isNoOverlay()) {
                    IVideoPlayerModel model = videoView == null ?
                            null : videoView.getVideoPlayerModel();
                    if (model != null) {
                        refreshMediaCover(model.isAudioMode());
                    }
                }
            }

            @Override
            public void onAdDataSourceReady(QYAdDataSource data) {
                // The click URL is stored under the current sessionId before the default handling
                // runs.
                CupidClickTracker.saveClickUrl(data.getObject(), sessionId);
                super.onAdDataSourceReady(data);
            }

            @Override
            public void onAdStateChange(int adState) {
                super.onAdStateChange(adState);
                SpeakerLog.info(LOG_TAG, "onAdStateChange:" + adState);
                // State 1 enables click tracking; any other state clears the stored URL and
                // disables it.
                if (adState == 1) {
                    CupidClickTracker.enabled = true;
                } else {
                    CupidClickTracker.clickThroughUrl = "";
                    CupidClickTracker.enabled = false;
                }
            }

            @Override
            public void onAudioTrackChange(boolean isChanged, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
                super.onAudioTrackChange(isChanged, oldAudioTrack, newAudioTrack);

                final int oldState = getOnlyPlayAudioState(oldAudioTrack.getExtendInfo());
                final int newState = getOnlyPlayAudioState(newAudioTrack.getExtendInfo());


                // Tracks whose only-audio states match, or a report marked unchanged, leave the
                // cover alone.
                if (oldState == newState || !isChanged)
                    return;

                // Only a change from 0 to 1 counts as audio-only. Example: old 0 and new 1 gives
                // true; old 1 and new 0 gives false, so the cover goes back to video.
                boolean onlyPlayAudio = (oldState == 0 && newState == 1);

                refreshMediaCover(onlyPlayAudio);
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                // On completion the watchdog is marked complete and the media-session controller
                // stops.
                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.COMPLETE);
                if (audioController != null) {
                    audioController.stop();
                }
            }

            @Override
            public void onError(PlayerError playerError) {
                super.onError(playerError);
                if (videoView == null) {
                    return;
                }
                // Both error callbacks mark the watchdog as errored and give the controller a new
                // default observer.
                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.ERROR);
                if (audioController != null) {
                    audioController.setObserver(new DefaultPlayerObserver());
                }
            }

            @Override
            public void onErrorV2(PlayerErrorV2 playerErrorV2) {
                super.onErrorV2(playerErrorV2);
                if (videoView == null) {
                    return;
                }
                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.ERROR);
                if (audioController != null) {
                    audioController.setObserver(new DefaultPlayerObserver());
                }
            }

            @Override
            public void onInitFinish() {
                super.onInitFinish();
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                // Cleared before the null check so a start after release still cancels the
                // resume-time play.
                pendingPlay = false;
                if (videoView == null) {
                    return;
                }

                AutoCockpitPresenter.getInstance().onMovieStar();

                SpeakerLog.info(LOG_TAG, "onMovieStart:");
                SpeakerPreferences.clearHotlistDataHomeAi();
                CupidClickTracker.enabled = false;
                PlayerSettings.enabled = false;
                SpeakerLog.debug(LOG_TAG, "onMovieStart: isShowingMode: " + showingMode);
                // Once the atmosphere initializes, the presenter switches to showing mode if the
                // launch asked for it and the view still exists.
                AutoCockpitPresenter.getInstance().initAtmos(new IAtmosInitCallback() {
                    @Override
                    public void onSuccess(String volume) {
                        if (showingMode && videoView != null) {
                            ((VideoPlayerPresenter) videoView.getPresenter()).showMode();
                        }
                    }
                }, videoView.getVideoPlayerModel().getCurrentPlayerInfo().getVideoInfo().getId());
                refreshMediaCover(videoView.getVideoPlayerModel().isAudioMode());
                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
            }

            @Override
            public void onMovieStartEnd() {
                super.onMovieStartEnd();
                SpeakerLog.debug(LOG_TAG, "onMovieStartEnd: isFrom5DFilm: " + is5DFilm);
                if (videoView == null) {
                    return;
                }
                // A 5D launch switches to the dolby rate once the start sequence ends.
                if (is5DFilm) {
                    ((VideoPlayerPresenter) videoView.getPresenter()).playDolbyRate();
                }
                IVideoPlayerModel iVideoPlayerModel = videoView.getVideoPlayerModel();
                // Applies the launch's target position after the start sequence, on top of any
                // start time already set in PlayData.
                if (targetProgress != 0 && iVideoPlayerModel != null) {
                    iVideoPlayerModel.seekTo(targetProgress);
                }
            }

            @Override
            public void onPaused() {
                super.onPaused();

                if (audioController != null) {
                    // Each pause pushes the current flags to the controller before the watchdog
                    // records the pause.
                    audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                            isAudioMode());
                }

                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.PAUSE);
                Log.i(LOG_TAG, "onPaused: isPlaying: " + isVideoPlaying());
                Log.i("pip", "onPaused");
            }

            @Override
            public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
                super.onPlayerCupidAdStateChange(cupidAdState);
                SpeakerLog.debug(LOG_TAG, "onPlayerCupidAdStateChange:" + cupidAdState.getAdType());
                switch (cupidAdState.getAdType()) {
                    case 0:
                        if (1 == cupidAdState.getAdState() || 101 == cupidAdState.getAdState()) {
                            // For ad type 0, state 1 or 101 marks the first frame as shown for
                            // this sessionId.
                            CurrentVideoTallaRa.getInstance(sessionId).setFirstFrameShown(true);
                        }
                    case 1:
                        break;
                    case 2:
                        if (1 == cupidAdState.getAdState()) {
                        } else if (2 == cupidAdState.getAdState()) {
                        }
                        break;
                }
            }

            @Override
            public void onPlayerUIShow(boolean show) {
                super.onPlayerUIShow(show);
                if (show) {
                    // Showing the player UI sets orientation to FLAG_VISIBLE; hiding it sets the
                    // mode to FLAG_VISIBLE.
                    ViewHelperLocator.forView(rootLayout).setOrientation(ViewHelper.FLAG_VISIBLE);
                } else {
                    ViewHelperLocator.forView(rootLayout).setMode(ViewHelper.FLAG_VISIBLE);
                }
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                PlayerWatchDog.forView(videoView.getRootView())
                        .setStatus(PlayerWatchDog.PlayerStatus.PLAYING);
                if (audioController != null) {
                    audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                            isAudioMode());
                }
                Log.i(LOG_TAG, "onPlaying: isPlaing: " + isVideoPlaying());
                Log.i("pip", "onPlaying");
                RalroVexService.getInstance().notifyPlaying(PlayerActivity.this);
            }

            @Override
            public void onPrepared() {
                SpeakerLog.debug(LOG_TAG, "onPrepared");
                // Per-session playback state is reset before the default prepare handling runs.
                CurrentVideoTallaRa.getInstance(sessionId).reset();
                super.onPrepared();
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }
                String topActName = topActivity.getClass().getSimpleName();
                // Marked pending so a resume after a pause below restarts playback.
                pendingPlay = true;
                Log.i(LOG_TAG, "onPrepared() topActName: " + topActName + " isFroeground: " + isForeground());
                // No pause when this player or the voice receiver is on top, in
                // picture-in-picture, or on the prepare that follows a new intent, which also
                // clears skipNextPrepare. Otherwise a background activity pauses with source 2.
                if (topActName.contains(LOG_TAG)
                        || topActName.contains("VoiceReceiverActivity")
                        || PictureInPictureUtils.isActivityInPipMode(PlayerActivity.this)
                        || skipNextPrepare) {
                    skipNextPrepare = false;
                } else if (!isForeground()) {
                    SpeakerLog.debug(LOG_TAG, "pause from top stack is:" + topActName);
                    voiceSdk.pause(RequestParamFactory.createForSource(2));
                }
            }

            @Override
            public void onProgressChanged(long progress) {
                super.onProgressChanged(progress);
                if (audioController != null) {
                    audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                            isAudioMode());
                }
            }

            @Override
            public void onStopped() {
                super.onStopped();
                if (audioController != null) {
                    audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                            isAudioMode());
                    audioController.onMediaStop();
                }
            }

            @Override
            public void onVolumeChanged(int value) {
                super.onVolumeChanged(value);
                SpeakerLog.debug(LOG_TAG, "onVolumeChanged value: " + value + " isPlaying: " + videoView.getVideoPlayerModel().isPlaying());
                // On volume-controlled devices a nonzero volume starts paused playback and the
                // player's volume is left alone; other devices set both channels to the reported
                // value.
                if (DeviceFeatures.isVolumeControlled() && value != 0 && !videoView.getVideoPlayerModel().isPlaying()) {
                    videoView.getVideoPlayerModel().start();
                }
                if (!DeviceFeatures.isVolumeControlled()) {
                    videoView.getVideoPlayerModel().setVolume(value, value);
                }
            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                super.showVipTip(buyInfo);

            }


        });
    }

    @Override
    public boolean accepts(Object o) {
        // Picture-in-picture always accepts; otherwise the answer depends only on the listed
        // device modes.
        if (PictureInPictureUtils.isActivityInPipMode(this)) {
            return true;
        }
        return DeviceFeatures.isFullScreenMode()
                || DeviceFeatures.isPortraitMode()
                || DeviceFeatures.isWideScreen()
                || DeviceFeatures.isHalfScreen()
                || DeviceFeatures.isMiniMode()
                || DeviceFeatures.isCompactScreen()
                || DeviceFeatures.isSplitScreenDevice()
                || DeviceFeatures.isFloatingSupported();
    }

    /**
     * Runs from the handler's real-play message. A missing view or presenter closes the activity.
     * With an arc role set the shared PlayerState.playData is replayed through the arc player;
     * otherwise the local playData is shared into PlayerState and played by doPlay.
     */
    protected void realPlay() {
        if (videoView == null || videoView.getPresenter() == null) {
            Log.i(LOG_TAG, "realPlay: failed videoview or presenter is null");
            finish();
            return;
        }
        // Passing null lets the view recompute its layout without a new configuration.
        videoView.onConfigurationChanged(null);
        if (RoleState.isSelfRoleSet()) {
            playData = PlayerState.playData;
            ArcLog.shareInfo("#realPlay tvId = " + playData.getTvId());
            ((VideoPlayerPresenter) videoView.getPresenter()).changePlayModel(true);
            setMaskLayerListener();
            ((VideoPlayerPresenter) videoView.getPresenter()).doArcPlayer();

            // The arc path keys episodes by album id; the local path below uses the cloud cinema
            // id instead when one is set.
            EpisodeDataHelper.initEpisodes(playData.getAlbumId(), playData.getTvId(), playData.getCid(), videoView.getPresenter());
        } else {
            if (playData != null) {
                // Stored before doPlay clears the local field, so an arc session started later can
                // reuse it.
                PlayerState.playData = playData;
                EpisodeDataHelper.initEpisodes(StringUtils2.isEmpty(playData.getElreLioId()) ? playData.getAlbumId() : playData.getElreLioId(), playData.getTvId(), playData.getCid(), videoView.getPresenter());
                doPlay();
            } else {
                // No play data on the local path means the intent could not be read, so the
                // activity closes.
                Log.e(LOG_TAG, "playData == null");
                finish();
            }
        }
    }

    /**
     * Also called from realPlay on the arc path. Key 1 closes the player and key 19 opens the
     * member page; the other members report non-custom, non-interactive, non-DLNA and interact
     * type -1.
     */
    public void setMaskLayerListener() {
        videoView.setMaskLayerComponentListener(new IMaskLayerComponentListener() {
            @Override
            public void onComponentClickEvent(int type, int key) {
                if (key == 1) {
                    finish();
                } else if (key == 19) {
                    CashierUtils.openMemberPage(QyContext.getAppContext());
                }
            }

            @Override
            public void onMaskLayerShowing(int type) {

            }

            @Override
            public void onShowRightPanel(int type) {

            }

            @Override
            public void exitCastVideo() {

            }

            @Override
            public boolean isCustomVideo() {
                return false;
            }

            @Override
            public boolean isInteractMainVideo() {
                return false;
            }

            @Override
            public boolean isDlanMode() {
                return false;
            }

            @Override
            public int getInteractType() {
                return -1;
            }

            @Override
            public void clickInteractReplay() {

            }

            @Override
            public void showStoryLine() {

            }
        });
    }

    /**
     * Delivered by EventBus on the main thread. Request code 3 sends a next-episode pingback and
     * plays the next episode; any exception is logged and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArcMasterReceive(ArcRequestBean bean) {
        try {
            ArcLog.infoTagged(LOG_TAG, "onArcFollowReceive = " + bean.toString());
            if (bean.getRequestCode() == 3) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                        .setBlock("control_bar")
                        .setRseat("next_ep"), false);
                PlayerPB2NextData pb2NextData = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "control_bar", "next_ep", PingbackUtils.defaultZero);

                playNextData(pb2NextData);
            }
        } catch (Exception e) {
            ArcLog.error(LOG_TAG, "onArcFollowReceive error!!!  msg = " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            // Permission is checked again on return; granted starts the floating video after
            // closing silently, otherwise a toast says it was denied.
            if (Settings.canDrawOverlays(this)) {
                // The permission is obtained. Enable the floating window function.
                finishSilently();
                startFloatingVideo();

            } else {
                // If permission is not granted, prompt the user
                Toast.makeText(this, "Overlay permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, so audio handoff and caller launch apply to the back key
        // too.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picture-in-picture state is read before and after the relayout, and a difference is
        // logged.
        boolean tempIsInPipMode = PictureInPictureUtils.isActivityInPipMode(this);
        Log.i(LOG_TAG, "onConfigurationChanged: " + tempIsInPipMode + "," + getTaskId());
        updateLayoutForConfig(newConfig);

        if (PictureInPictureUtils.isActivityInPipMode(this) != tempIsInPipMode) {
            Log.i(LOG_TAG, "onConfigurationChanged: pipModeChanged just now, "
                    + tempIsInPipMode + " changed " + PictureInPictureUtils.isActivityInPipMode(this));
        }
        if (DeviceFeatures.isSizeChangeTracked()) {
            Log.i(LOG_TAG, "onConfigurationChanged() isActivitySizeChanged: " + activitySizeChanged);
            // When size changes are tracked, option 3 is reported only if the base class has not
            // marked the activity size as changed.
            if (!activitySizeChanged) {
                RalroVexService.getInstance().notifyOption(3, this);
            }
        }
        if (DeviceFeatures.isEmbeddedMode()) {
            RalroVexService.getInstance().notifyOption(2, this);
        }

        // The view presenter gets the full configuration after the activity relayout.
        if (videoView != null && videoView.mVideoViewPresenter != null) {
            videoView.mVideoViewPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The floating window is closed before super.onCreate so it does not play alongside this
        // activity.
        PlayerLauncher.setPlayMode("full_play");
        closeFloatingWindow();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The task id is stored only on a fresh create; onNewIntent copies it onto each later
            // intent.
            getIntent().putExtra("currentTaskId", getTaskId());
        }
        this.uiHandler = new PlayerHandler(getMainLooper(), this);
        // The view is revealed after 200 ms, or after 350 ms when a transition cover image is
        // cached.
        this.uiHandler.sendEmptyMessageDelayed(PlayerHandler.MSG_SHOW_VIDEO_VIEW, TextUtils.isEmpty(TransitionCache.getInstance().getImageUrl()) ? 200 : 350);

        startTime = System.currentTimeMillis();
        // The creation time doubles as the role session id; onDestroy passes the same value to
        // onSessionMatch.
        RoleState.setSessionId(startTime);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "adBlockList", 0);
        TimerUtil.INSTANCE.logElapsed(logTag + " onCreate");
        Logger2.verbose(LOG_TAG, "onCreate");
        SpeakerLog.infoArgs(LOG_TAG, LOG_TAG, "isLogin:" + PassportHelper.isLoggedIn() + ",isvip:" + PassportHelper.getUserInfo().toString(), Boolean.FALSE);
        updateBackCaller();
        // The content view must be set before the cover, video view and top menu lookups below.
        setContentView(LayoutRes.playerLayout);
        loadCoverImage();
        ThemeManager2.getInstance().setBackgroundColor(this, Color.BLACK);
        videoView = findViewById(IdRes.videoView);
        PlayerSessionController.instance.setPlayerView(videoView);
        final View topMenu = findViewById(IdRes.topMenu);
        if (topMenu != null && (DeviceFeatures.isPortraitMode() || DeviceFeatures.isPadMode())) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topMenu.getLayoutParams();
            // The top menu is pushed below the status bar using the platform's status_bar_height
            // dimension in portrait and pad modes.
            int height = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            params.topMargin = height;
            topMenu.setLayoutParams(params);
        }

        // A layout without the video view cannot play, so the activity finishes before any player
        // setup.
        if (videoView == null) {
            Log.v(LOG_TAG, "mVideoView ==null finish()");
            finish();
            return;
        }
        PlayerSessionController.instance.setPlayerView(videoView);

        // Order matters: the view is configured and created and its presenter and SDK captured
        // before initPlayerUi, because initPlayData reads the player model.
        videoView.configureVideoView(buildViewConfig());
        videoView.onActivityCreate();
        updateLayoutForConfig(null);
        presenter = videoView.getPresenter();
        voiceSdk = videoView.getVideoPlayerModel().getPlayerVoiceSDK();
        initPlayerUi();
        ViewHelperLocator.forView(videoView).reset();
        // Registration is guarded so a second registration of the same subscriber cannot throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdsClient.initContext(getApplicationContext());
        RalroVexService.getInstance().registerListener(this);


        if (DeviceFeatures.isNavBarHidden()) {
            WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            helper.setAppearanceLightNavigationBars(false);
        }

        if (DeviceFeatures.isNavBarColorAllowed()) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        logWindowState("onCreate_end");
    }

    @Override
    protected void onDestroy() {
        logWindowState("onDestroy_start");
        if (audioController != null) {
            // The controller is told playback stopped before anything is released.
            audioController.setPlaybackFlags(false, isForeground(), isAudioMode());
        }
        RalroVexService.getInstance().unregisterListener(this);
        Logger2.verbose(LOG_TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CouponManager.removeCoupons(CouponConfig.INSTANCE.getFallbackKey());
        // The destroy end type is written before release because release clears the view and
        // updateStatistics then does nothing.
        updateStatistics("endtp", destroyEndType);
        release();
        unregisterLoginReceiver();
        AutoCockpitPresenter.getInstance().onActDestory();
        RoleState.onSessionMatch(startTime);
        super.onDestroy();
        // The SDK is released after super.onDestroy and set to null so later callbacks skip it.
        if (voiceSdk != null) {
            voiceSdk.release();
            voiceSdk = null;
        }
        GlobalPlayerState.INSTANCE.setKeys(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        backCaller = "";
        if (uiHandler != null) {
            // Queued real-play and show messages are dropped so neither runs on a destroyed
            // activity.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        AudioPlayRepository.obtain().setAudioModeEnterActivity(false);
        DataShareProvider.notifyChanged(3);
        logWindowState("onDestroy_end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In no-overlay mode keys pass through untouched; otherwise a media pause key pauses
        // through the SDK before the default handling.
        if (DeviceFeatures.isNoOverlay()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (voiceSdk != null) {
                voiceSdk.pause();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logWindowState("onNewIntent_start");
        // A real-play message still queued from before is dropped before the new intent is read.
        uiHandler.removeMessages(0);
        boolean ignoreReplay = intent.getBooleanExtra("ignore_replay", false);
        // Set by the picture-in-picture exit path, which only brings this activity to the front
        // without replaying.
        if (ignoreReplay) {
            return;
        }

        if (getIntent().hasExtra("currentTaskId")) {
            intent.putExtra("currentTaskId", getIntent().getIntExtra("currentTaskId", 0));
        }
        // The new intent must be installed before updateBackCaller and initPlayData, since both
        // read getIntent.
        setIntent(intent);
        updateBackCaller();
        // A new intent without arc_role while a role is set posts ShareEvent 403 and drops the
        // role to unknown.
        if (RoleState.isSelfRoleSet()
                && intent.getExtras() != null
                && !intent.getExtras().containsKey("arc_role")) {
            EventBus.getDefault().post(new ShareEvent(403));
            RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
        }
        Log.i(LOG_TAG, "onNewIntent: ");
        boolean isReplayPlay = initPlayData(false);
        if (isReplayPlay) {
            if (videoView != null) {
                videoView.onActivityStart();
            }
        }
        if (videoView != null) {
            if (isReplayPlay && !firstPlay) {
                videoView.hidePanel();
                if (videoView.getVideoPlayerModel() != null) {
                    videoView.getVideoPlayerModel().hidePelraVoLayer();
                }
            }
            // The prepare that follows this replay must not be paused, and the new message runs
            // realPlay with the fresh playData.
            skipNextPrepare = true;
            uiHandler.sendEmptyMessage(0);
        }
        logWindowState("onNewIntent_end");
    }

    @Override
    protected void onPause() {
        Logger2.verbose(LOG_TAG, "onPause");
        logWindowState("onPause_start");
        super.onPause();
        AutoCockpitPresenter.getInstance().onActivityPause();
        if (videoView != null) {
            videoView.onActivityPause();
        }
        // Removes the "NormalPlayer" callback registered in onResume.
        RalroVexService.getInstance().removeCallback("NormalPlayer");
        if (audioController != null) {
            audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                    isAudioMode());
        }
        logWindowState("onPause_end");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Log.i(LOG_TAG, "onPictureInPictureModeChanged:" + isInPictureInPictureMode);
        if (presenter != null) {
            // The presenter is told before the base class handles the change.
            presenter.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // Leaving picture-in-picture while the process is not resumed reorders this activity to
        // the front with ignore_replay set, so onNewIntent returns without replaying.
        if (!isInPictureInPictureMode && ProcessLifecycleOwner.get().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            Log.i(LOG_TAG, "onPictureInPictureModeChanged: REORDER_TO_FRONT");
            Intent intent = new Intent(this, getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("ignore_replay", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(LOG_TAG, ">>>>>>>>>onRestoreInstanceState() savedInstanceState: " + savedInstanceState);
        // The bundle, which carries the "isAudiMode" flag saved in onSaveInstanceState, is
        // forwarded only when the view presenter exists.
        if (videoView != null && videoView.mVideoViewPresenter != null && savedInstanceState != null) {
            Log.i(LOG_TAG, ">>>>>>>>>onRestoreInstanceState() isAudiMode: " + savedInstanceState.getBoolean("isAudiMode"));
            videoView.mVideoViewPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onResume");
        Logger2.verbose(LOG_TAG, "onResume");
        // The callback is registered before super.onResume and removed by the same name in
        // onPause.
        RalroVexService.getInstance().registerPlayerCallback(stateListener, "NormalPlayer");
        PlayerLauncher.setPlayMode("full_play");
        super.onResume();
        if (payActivityShown) {
            voiceSdk.replayOnLogin();
            payActivityShown = false;
        }

        if (videoView != null) {
            videoView.onActivityResume();
        }

        // Starts playback that onPrepared left pending, then clears the flag.
        if (pendingPlay) {
            voiceSdk.play();
            pendingPlay = false;
        }

        requestLoginInit();
        // A rate key left in the data center is applied once and then cleared.
        if (SpeakerPlayerDataCenter.getInstance().lastKey != null) {
            voiceSdk.changeRate(SpeakerPlayerDataCenter.getInstance().lastKey);
            SpeakerPlayerDataCenter.getInstance().lastKey = null;
        }
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()));
        if (DeviceFeatures.isCarDevice() || DeviceFeatures.isCockpitMode()) {
            hideNavigationBar();
        } else {
            ViewHelperLocator.forView(rootLayout).setMode(ViewHelper.FLAG_NONE);
            final ViewHelper mHelper = ViewHelperLocator.forView(rootLayout);
            mHelper.release();
        }

        // The controller is set up again on every resume before receiving the current flags.
        if (audioController != null) {
            audioController.setup();
            audioController.setPlaybackFlags(isVideoPlaying(), isForeground(),
                    isAudioMode());
        }

        System.gc();
        logWindowState("onResume_end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (videoView != null && videoView.getVideoPlayerModel() != null) {
            boolean isAudiMode = videoView.getVideoPlayerModel().isAudioMode();
            Log.i(LOG_TAG, ">>>>>>>>>onSaveInstanceState() isAudiMode: " + isAudiMode);
            // Saved under the key "isAudiMode" exactly as spelled, which onRestoreInstanceState
            // reads back.
            outState.putBoolean("isAudiMode", isAudiMode);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerUtil.INSTANCE.logElapsed(logTag + " onStart");
        Logger2.verbose(LOG_TAG, "onStart");
        if (videoView != null) {
            videoView.onActivityStart();

            // The controller becomes active only when a view exists; onStop deactivates it before
            // stopping the view.
            if (audioController != null) {
                audioController.setActive(true);
            }
        }
        BuildConfigUtils.logVersion();
        logWindowState("onStart_end");
    }

    @Override
    protected void onStop() {
        logWindowState("onStop_start");
        super.onStop();
        Logger2.verbose(LOG_TAG, "onStop");
        if (audioController != null) {
            audioController.setActive(false);
        }
        if (videoView != null) {
            videoView.onActivityStop();
        }
        logWindowState("onStop_end");
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // In the listed device modes the new window width and height are passed to the view
        // presenter with mode 2; the base class is always called afterwards.
        if (DeviceFeatures.isFullScreenMode()
                || DeviceFeatures.isPortraitMode()
                || DeviceFeatures.isPadMode()
                || DeviceFeatures.isCarDevice()
                || DeviceFeatures.isCompactScreen()
                || DeviceFeatures.isSplitScreenDevice()
                || DeviceFeatures.isFloatingSupported()) {
            if (videoView != null && videoView.mVideoViewPresenter != null) {
                videoView.mVideoViewPresenter.onConfigurationChanged(params.width, params.height, 2);
                Logger2.info(LOG_TAG, "onWindowAttributesChanged:" + params.width + ",h:" + params.height);
            }
        }
        super.onWindowAttributesChanged(params);
    }

}
