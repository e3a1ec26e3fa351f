/*
 * Wraps a lazily created QYVideoView behind a player facade, holding a QYPlayerConfig plus
 * listener, adapters and interceptor until the first doPlay builds the view from them.
 * Configuration setters only rebuild the stored config; the view receives it at creation, on each
 * doPlay, or through updateQYPlayerConfig, so settings changed after playback starts apply from
 * the next doPlay. Most other methods forward to the view and return a neutral value (0, false,
 * null, "" or an empty list) when no view exists yet. Activity lifecycle calls record a target
 * state on pause so that resume restarts playback only if it was not already paused. Preload-list
 * calls go to the shared PlayerPreloadManager, gated by a feed_preload_switch preference that
 * defaults to on.
 */
package com.video.qiyi.sdk.v2.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import playerstate.PlayerContext;

import app.ads.VVCollector;

import app.player2.ScreenSizeHelper;

import app.preload.PreloadOptions;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.LegacyAdapter;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import player.dispatch.StateFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadStatus;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.player.PlayerStatusChangeListener;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import app.log4.PlayerLog;

/**
 * Owns at most one QYVideoView at a time, created by init() on the first doPlay or supplied
 * through setQYVideoView, plus the RelativeLayout root that the view is anchored into.
 */
@Deprecated
public class QYVideoPlayerSimple {
    public static final String TAG = "QYVideoPlayerSimple ";
    public static final int TIME_2_PRELOAD = 30;
    /**
     * Null until doPlay calls init() or setQYVideoView assigns it; nearly every forwarding method
     * checks this field first, and the getters without that check need a view to exist.
     */
    private QYVideoView mQYVideoView;
    /**
     * Starts as QYPlayerConfig.DEFAULT and is replaced, never edited in place: each setter copies
     * it through a builder, overrides one value and stores the newly built config.
     */
    private QYPlayerConfig mQYPlayerConfig = QYPlayerConfig.DEFAULT;
    private IDoPlayInterceptor mDoplayInterceptor;
    private IPassportAdapter mPassportAdapter;
    private IPlayerRecordAdapter mPlayerRecordAdapter;
    private PlayerCallback mNetWorkReqInterceptor;
    private LegacyAdapter mPlayerRatePlayAdapter;
    private QYListenerAdapterSimple mPlayerDefaultListener;
    private Context mContext;
    private RelativeLayout mRootView;
    private PlayData mPlayData;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Playback intent kept across activity pause and resume: onActivityPaused sets it to
     * STATE_PAUSED when the view was already paused, and start() or a pause forced by
     * onActivityPaused sets it back to STATE_PLAYING.
     */
    private int mTargetState = STATE_PLAYING;

    /**
     * Activity constructors keep the application context rather than the activity, so the root
     * layout and any later video view are built on a context that outlives the activity.
     */
    public QYVideoPlayerSimple(Activity activity) {
        this(activity, null, null);
    }

    public QYVideoPlayerSimple(Activity activity, View view) {
        this(activity, null, view);
    }

    public QYVideoPlayerSimple(Activity activity, QYListenerAdapterSimple listener) {
        this(activity, listener, null);
    }

    /**
     * Creates only the root layout and the ad-aware config; no video view exists until doPlay, so
     * adapters and listeners set after construction but before the first doPlay still reach the
     * view.
     */
    public QYVideoPlayerSimple(Activity activity, QYListenerAdapterSimple listener, View parentView) {
        mContext = activity.getApplicationContext();
        mPlayerDefaultListener = listener;
        createParentView();

        //set QYPlayerConfig
        initQYPlayerConfig();
    }

    /**
     * Context constructors store the given context as is; the same root layout and config setup
     * follows as in the Activity forms.
     */
    public QYVideoPlayerSimple(Context context) {
        this(context, null, null);
    }

    public QYVideoPlayerSimple(Context context, View view) {
        this(context, null, view);
    }

    public QYVideoPlayerSimple(Context context, QYListenerAdapterSimple listener) {
        this(context, listener, null);
    }

    /**
     * Same sequence as the Activity variant: the listener is stored first, then the root layout is
     * created, then the ad UI strategy is written into the config.
     */
    public QYVideoPlayerSimple(Context context, QYListenerAdapterSimple listener, View view) {
        this.mContext = context;
        this.mPlayerDefaultListener = listener;
        createParentView();

        //set QYPlayerConfig
        initQYPlayerConfig();
    }

    /**
     * Static, so it reaches QYVideoView's debug switch without needing an instance or a created
     * view.
     */
    public static void setIsDebug(boolean isDebug) {
        QYVideoView.setIsDebug(isDebug);
    }

    /**
     * Builds the root layout only when none exists; in the constructors it is always null, so each
     * instance starts with its own full-size RelativeLayout, which setParentAnchor may later
     * replace.
     */
    private void createParentView() {
        if (mRootView == null) {
            mRootView = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Both dimensions use MATCH_PARENT, so the root fills whatever container the caller
            // adds it to, with one layout rule added on top.
            layoutParams.addRule(13);
            mRootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Creates the view once and injects, in a single builder chain, the passport adapter,
     * listener, root anchor, config, record adapter and doPlay interceptor as they stand at this
     * moment; changing these fields later does not reach an existing view, except the interceptor
     * and listener, which have setters that also push to it.
     */
    private void init() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "init()->");
        if (mQYVideoView == null) {
            // The same listener object serves as player listener, fetch-play-info callback and ad
            // parameter fetcher, so a null listener leaves all three unset on the view.
            mQYVideoView = new QYVideoView(mContext, mPassportAdapter)
                    .setPlayerListener(mPlayerDefaultListener)
                    .setParentAnchor(this.mRootView)
                    .setQYPlayerConfig(mQYPlayerConfig)
                    .setFetchPlayInfoCallback(mPlayerDefaultListener)
                    .setPlayerRecordAdapter(mPlayerRecordAdapter)
                    .setDoPlayInterceptor(mDoplayInterceptor)
                    .setAdCommonParameterFetcher(mPlayerDefaultListener)
                    .setBigcoreVPlayInterceptor(null);
        }
    }

    //设置 QYPlayerConfig
    private void initQYPlayerConfig() {
        // Chooses the ad UI strategy from the client type: 3 by default, and 0 for BASELINE,
        // PLUGIN_GAMELIVE and GAMELIVE clients; only the ad section's strategy changes, the other
        // config sections are copied through.
        IQIYIClientType clientType = PlayerContext.getInstance().getClientType();
        int adUiStrategy = 3;
        //对于主端进行限制
        if (clientType == IQIYIClientType.BASELINE || clientType == IQIYIClientType.PLUGIN_GAMELIVE) {
            adUiStrategy = 0;
        } else if (clientType == IQIYIClientType.GAMELIVE) {
            //游戏直播类型
            adUiStrategy = 0;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ", initQYPlayerConfig. clientType: ",
                clientType, ", adsUiStrategy: ", adUiStrategy);
        // The ad config is rebuilt from the current one so that any ad settings already present
        // survive and only adUIStrategy is overridden; a later setQYPlayerConfig replaces the
        // whole config, including this strategy.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .adUIStrategy(adUiStrategy)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    /**
     * Shortcut that treats the call as a non-refresh change, so orientation 1 (portrait) is passed
     * on, as the next overload shows.
     */
    public void doChangeVideoSize(int orientation) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doChangeVideoSize()->", orientation + "");
        doChangeVideoSize(orientation, false);
    }

    /**
     * change SurfaceView or TextureView size to the size computed for the given mode.
     * The boolean selects landscape (orientation 2) or portrait (orientation 1).
     */
    public void doChangeVideoSize(int orientation, boolean refreshImage) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doChangeVideoSize()->", orientation + "", refreshImage + "");
        // The helper computes the target width and height from the mode value and the flag; the
        // Pair's first is the width and second is the height.
        Pair<Integer, Integer> pair = ScreenSizeHelper.getPlayerSize(orientation, refreshImage);
        // The flag selects the orientation passed on (true gives 2, false gives 1) and the mode
        // value picks the scale type: 0 or 6 gives 3, any other gives 0. For example mode 6 with
        // true calls the four-argument form with orientation 2 and scale type 3.
        doChangeVideoSize(pair.first, pair.second, refreshImage ? 2 : 1, orientation == 0 || orientation == 6 ? 3 : 0);
    }

    /**
     * Unlike the four and five argument forms, this one does nothing without a view instead of
     * storing the size settings in the config, and it always passes scale type 0.
     */
    public void doChangeVideoSize(int width, int height, int orientation) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " +
                width, " " + height, " " + orientation);
        if (mQYVideoView != null) {
            // The trailing 0 is the scale type, so this form always resets scaling while resizing.
            mQYVideoView.doChangeVideoSize(width, height, orientation, 0);
        }
    }

    /**
     * Delegates with orientationAlwaysChange false, so the same path decides whether to store the
     * settings or resize the live view.
     */
    public void doChangeVideoSize(int width, int height, int orientation, int ratio) {
        doChangeVideoSize(width, height, orientation, ratio, false);
    }

    /**
     * When no video view exists yet, the size settings are stored in the player config.
     *
     * @param width                      videoview width
     * @param height                     videoview height
     * @param orientation                videoview orientation 1:竖屏播放；2:横屏播放
     * @param ratio                      video scale type
     * @param orientationAlwaysChange    oritationChange
     */
    public void doChangeVideoSize(int width, int height, int orientation, int ratio, boolean
            orientationAlwaysChange) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " +
                width, " " + height, " " + orientation, " " + ratio);
        // Before playback there is no surface to resize, so the scale type and orientation are
        // saved into the control config, and init() or the next doPlay hands them to the view;
        // width and height are only logged on this branch.
        if (mQYVideoView == null) {
            PlayerLog.infoArgs("PLAY_SDK_CORE", " doChangeVideoSize ", " setVideoSize:width=", width,
                    " height=", height, " orien=", orientation, " scaleType=", ratio);
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom(mQYPlayerConfig
                    .getControlConfig()).videoScaleType(ratio).screenOrientation(orientation)
                    .build();
            mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig
                    (controlConfig).build();
        } else {
            // With a live view the change is applied immediately; the -1 and true arguments are
            // fixed for every call from this class.
            mQYVideoView.doChangeVideoSize(width, height, orientation, ratio,
                    orientationAlwaysChange, -1, true);
        }
    }

    /**
     * Passes a freshly built config whose sections are all unset, so updateQYPlayerConfig keeps
     * every stored section and only refreshes the skip-title preference.
     */
    public void doPlay(PlayData video) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doPlay()->", video);
        doPlay(video, new QYPlayerConfig.Builder().build());
    }

    /**
     * 播放视频
     *
     * @param video
     * @param config
     */
    public void doPlay(PlayData video, QYPlayerConfig config) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doPlay()->", video, " " + config);
        if (mQYVideoView == null) {
            init();
        }
        // Runs after init so the merged config reaches a newly created view, and before the play
        // call so that call sees it. doPlay(video) passes a config with no section set, so the
        // merge keeps every stored section.
        updateQYPlayerConfig(config);
        // The view gets the merged stored config, not the caller's argument, so settings made
        // through this class's setters still apply when the caller sets only some sections.
        mQYVideoView.doPlay(video, mQYPlayerConfig);
        // Saved after the play call so that doLivePlay can replay the same data;
        // onActivityDestroyed clears it.
        mPlayData = video;
        // A new next-video provider and preload options are registered on every play, replacing
        // the previous ones on the view.
        setPreloadFunction();
    }

    /**
     * @param video video info
     * @param from  the parameter is useless
     * @param value the parameter is useless
     */
    @Deprecated
    public void doPlay(PlayData video, int from, Object... value) {
        // The extra arguments are only logged; behaviour is identical to doPlay(video).
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doPlay()->", video, " " + from, " " + Arrays.toString(value));
        doPlay(video);
    }

    /**
     * Reads the feed_preload_switch preference on every call, defaulting to true when it was never
     * written, so the three preload list methods honour changes without restarting.
     */
    private boolean shoulePreload() {
        return SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "feed_preload_switch", true);
    }

	/**
	 * 获取跳过片头片尾的设置
	 */
	private QYPlayerConfig updateSettingSkipTitleAndTrailer() {
		//设置为 "-1" 时不自动跳过片头片尾
		boolean isAutoSkipTitleAndTrailer = !"-1".equals(
				SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_SKIP", "0"));
		// The skip flag is true for any stored KEY_SETTING_SKIP value other than "-1"; the default
		// "0" therefore enables skipping. The flag is written into a copy of the current control
		// config.
		QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
				.copyFrom(mQYPlayerConfig.getControlConfig())
				.isAutoSkipTitleAndTrailer(isAutoSkipTitleAndTrailer)
				.build();
		// Returns a new config and leaves the field unchanged; updateQYPlayerConfig is what stores
		// the result.
		QYPlayerConfig config = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig)
				.controlConfig(controlConfig).build();
		return config;
	}


    /**
     * add multi feed video list for preloading
     */
    @Deprecated
    public void addPreloadFeeds(List<PreloadVideoData> items) {
        // Logging happens only when PlayerLog.isLogSuppressed() returns true; the preload push
        // below does not depend on it.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "addPreloadFeeds()->", items);
        }
        // With the switch off the items are not queued anywhere, so items offered while it is off
        // are not preloaded once it turns on again.
        if (shoulePreload()) {
            PlayerPreloadManager.getInstance().pushPreloadList(items);
        } else {
            PlayerLog.verbose(TAG, "preloadSwitch is off");
        }
    }
	
    /**
     * 正在播放的画面截屏
     */
    public void capturePicture() {
        // Forwarded only when a view exists; otherwise the call is dropped without any callback.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " captureVideo()->");
        if (mQYVideoView != null) {
            mQYVideoView.capturePicture();
        }
    }

    /**
     * 视频片段剪切
     *
     * @param captureStartTime
     * @param stopTime
     */
    public void captureVideo(long captureStartTime, long stopTime) {
        // The start and stop times go to the view unchanged; nothing here checks that stopTime is
        // after captureStartTime.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "captureVideo()->", captureStartTime, stopTime);
        if (mQYVideoView != null) {
            mQYVideoView.captureVideo(captureStartTime, stopTime);
        }
    }

    /**
     * 切换音轨
     *
     * @param track
     */
    public void changeAudioTrack(AudioTrack track) {
        // Forwarded only when a view exists; getAudioTruckInfo lists the tracks that can be passed
        // here.
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "changeAudioTrack()->", track);
        if (mQYVideoView != null) {
            mQYVideoView.changeAudioTrack(track);
        }
    }

    /**
     * 切换内嵌字幕
     *
     * @param subtitle
     */
    public void changeSubtitle(Subtitle subtitle) {
        // Forwarded only when a view exists; getSubtitleInfo lists the embedded subtitles that can
        // be passed here.
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "changeSubtitle()->", subtitle);
        if (mQYVideoView != null) {
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    /**
     * 控制倍速
     */
    public void changeVideoSpeed(int videoSpeed) {
        // The speed value is passed through unchecked; without a view the request is dropped.
        if (mQYVideoView != null) {
            mQYVideoView.changeVideoSpeed(videoSpeed);
        }
    }

    //移动网络下继续播放
    public void continuePlayerByTips() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "continuePlayerByTips()->");
    }

    /**
     * 控制码率接口
     *
     * @param bitRate
     */
    public boolean doChangeCodeRate(int bitRate) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "getCupidVvId()->", bitRate + "");
        // The int is wrapped into a PlayerRate before forwarding. The boolean reports only whether
        // a view received the request, not whether the player switched rate.
        if (mQYVideoView != null) {
            mQYVideoView.changeBitRate(new PlayerRate(bitRate));
            return true;
        }
        return false;
    }

    public void doLivePlay() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doLivePlay()->");
        // Replays with the PlayData stored by the last doPlay, which is null after
        // onActivityDestroyed or before any play.
        if (mQYVideoView != null) {
            mQYVideoView.doReplayLive(mPlayData);
        }
    }

    @Deprecated
    public void doReplay() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "doReplay()->");
    }

    /**
     * 获取音轨列表以及当前使用的音轨
     *
     * @return
     */
    public AudioTrackInfo getAudioTruckInfo() {
        // Returns null both when no view exists and when the view has no track info yet.
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getAudioTruckInfo()->");
        return mQYVideoView != null ? mQYVideoView.getNullableAudioTrackInfo() : null;
    }

    /**
     * 获取播放器的缓冲长度
     *
     * @return
     */
    public long getBufferLength() {
        // Reports 0 buffered length before a view exists.
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getBufferLength()->");
        if (mQYVideoView != null) {
            return mQYVideoView.getBufferLength();
        }
        return 0;
    }

    /**
     * 获取播放器内核版本号
     *
     * @return
     */
    @Deprecated
    public String getCoreVersion() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "getCoreVersion()->");
        // Returns an empty string when the system core is in use, since only the other core
        // reports a version through PumaPlayer.
        if (DLController.getInstance().isSystemCore()) {
            return "";
        }
        return PumaPlayer.GetMctoPlayerVersion();
    }

    /**
     * 获取播片vvid
     *
     * @return
     */
    public int getCupidVvId() {
        // Reports 0 as the vv id when no view exists.
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getCupidVvId()->");
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentVvId();
        }
        return 0;
    }

    /**
     * Reports mode 0 without a view; onActivityPaused compares this value with 1 to decide whether
     * to pause.
     */
    public int getCurrentAudioMode() {
        return mQYVideoView != null ? mQYVideoView.getCurrentAudioMode() : 0;
    }

    /**
     * 获取当前播放的音轨
     *
     * @return
     */
    public AudioTrack getCurrentAudioTrack() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getCurrentAudioTrack()->");
        // Two null checks in sequence: no view or no track info both yield null rather than an
        // exception.
        AudioTrackInfo trackInfo = mQYVideoView != null ? mQYVideoView.getNullableAudioTrackInfo() : null;
        return trackInfo != null ? trackInfo.getCurrentAudioTrack() : null;
    }

    /**
     * 返回码率信息何当前播放的码率
     *
     * @return
     */
    public BitRateInfo getCurrentCodeRateInfo() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getCurrentCodeRateInfo()->");
        // Returns null without a view; the view may also return null, which getCurrentCodeRates
        // and getDolbyRateForLive check for.
        if (mQYVideoView == null) {
            return null;
        } else {
            return mQYVideoView.getCurrentCodeRates();
        }
    }

    /**
     * 获取码流类型列表
     *
     * @return
     */
    @Deprecated
    public List<PlayerRate> getCurrentCodeRates() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getCurrentCodeRates()->");
        // The view is queried twice, once for the null check and once for the list; both no view
        // and no rate info give an immutable empty list.
        if ((mQYVideoView != null) && (mQYVideoView.getCurrentCodeRates() != null)) {
            return mQYVideoView.getCurrentCodeRates().getAllBitRates();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 获取当前内核类型
     *
     * @return
     */
    public int getCurrentCoreType() {
        // Has no null guard, so a view must already exist from doPlay or setQYVideoView before
        // this is called.
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "getCurrentCoreType()->");
        return mQYVideoView.getCurrentCoreType();
    }

    /**
     * 获取当前播放状态
     */
    @Deprecated
    public PlayerStatusChangeListener.PlayerStatus getCurrentPlayerStatus() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "getCurrentPlayerStatus()->");
        // Maps only the playing state; any other state, or no view, gives null, and the cast
        // assumes the view's state is a BaseState.
        if ((mQYVideoView != null) && ((BaseState) mQYVideoView.getCurrentState()).isOnPlaying()) {
            //映射现有状态
            return PlayerStatusChangeListener.PlayerStatus.PLAYING;
        }
        return null;
    }

    /**
     * 获取当前的播放时间
     *
     * @return
     */
    public int getCurrentPosition() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getCurrentPosition()->");
        // The view's long position is narrowed to int; 0 is returned when no view exists.
        return mQYVideoView == null ? 0 : (int) mQYVideoView.getCurrentPosition();
    }

    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    /**
     * 获取当前播放状态
     */
    public IState getCurrentState() {
        // Falls back to StateFactory's idle state when no view exists, so callers such as
        // onActivityPaused can inspect the result without a view check.
        if ((mQYVideoView != null)) {
            return mQYVideoView.getCurrentState();
        }
        return StateFactory.createIdleState();
    }

    /**
     * 获取当前的解码方式
     *
     * @return
     */
    public int getDecodetype() {
        // Reports decode type 0 when no view exists.
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "getDecodetype()->");
        if (mQYVideoView != null) {
            return mQYVideoView.getDecodetype();
        }
        return 0;
    }

    /**
     * for live 支持的杜比码率列表
     */
    public List<PlayerRate> getDolbyRateForLive() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "getDolbyRateForLive()->");
        // An empty list comes back both when no view exists and when the view has no bit rate
        // info.
        if (mQYVideoView != null) {
            BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
            if (bitRateInfo != null) {
                return bitRateInfo.getLiveDolbyRates();
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取杜比试看结束时间
     *
     * @return
     */
    public long getDolbyTrialWatchingEndTime() {
        // Reports 0 as the Dolby trial end time when no view exists.
        return mQYVideoView != null ? mQYVideoView.getDolbyTrialWatchingEndTime() : 0L;
    }

    /**
     * 返回当前播放视频的时间长度
     *
     * @return
     */
    public int getDuration() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getDuration()->");
        // Narrows the view's long duration to int, 0 without a view.
        return mQYVideoView == null ? 0 : (int) mQYVideoView.getDuration();
    }

    /**
     * 直播时移功能，返回直播时移时间
     */
    public long getEpgServerTime() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "getEpgServerTime()->");
        // Returns 0 when no view exists rather than a server time.
        if ((mQYVideoView != null)) {
            return mQYVideoView.getEPGServerTime();
        }
        return 0L;
    }

    /**
     * 获取内核日志
     */
    @Deprecated
    public String getIQiyiPlayerLog() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "getIQiyiPlayerLog()->");
        // The log is only fetched when the SDK core or HCDN kernel is active; any other kernel
        // yields an empty string.
        if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
            return PumaPlayer.GetMctoPlayerLog();
        }
        return "";
    }

    @Deprecated
    public int getMediaCode() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "getMediaCode()->");
        // This class does not override hashCode, so the value is the object's identity hash and
        // differs between instances.
        return this.hashCode();
    }

    /**
     * get the movie json
     */
    public String getMovieJson() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "getMovieJson()->");
        // No null guard: callable only after a view exists.
        return mQYVideoView.getMovieJson();
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getNullableAudioTrackInfo()->");
        // Same lookup as getAudioTruckInfo: null without a view or without track info.
        return mQYVideoView == null ? null : mQYVideoView.getNullableAudioTrackInfo();
    }

    /**
     * 返回当前播放信息，可能为空
     */
    public PlayerInfo getNullablePlayerInfo() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getNullablePlayerInfo()->");
        // Null when no view exists; the view may return null too.
        if ((mQYVideoView != null)) {
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }

    @Deprecated
    public String getPlayVideoInfo() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "getPlayVideoInfo()->");
        if ((mQYVideoView != null)) {
            // Builds a JSON string from the panorama type. For example panorama type 3 gives
            // {"video_type":2,"t_pano":3}, and type 1 gives {"video_type":0,"t_pano":1}.
            String vtype = "video_type";
            QYVideoInfo videoInfo = mQYVideoView.getVideoInfo();
            JSONObject jsonObject = new JSONObject();
            try {
                // Any exception inside the try, including a null video info, is caught and
                // printed, and the JSON built so far (possibly "{}") is still returned.
                jsonObject.put(vtype, videoInfo.getPanoramaType() > 1 ? 0x02 : 0x00);
                jsonObject.put("t_pano", videoInfo.getPanoramaType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * Exposes the live view, which is null before doPlay unless setQYVideoView supplied one.
     */
    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }

    public int getSavedBitRate(int tvid) {
        // No null guard: callable only after a view exists.
        return mQYVideoView.getSavedBitRate(tvid);
    }

    /**
     * 获取内嵌字幕列表以及当前正在使用的内嵌字幕
     *
     * @return
     */
    public SubtitleInfo getSubtitleInfo() {
        // Null when no view exists or the view has no subtitle info.
        if (mQYVideoView != null) {
            return mQYVideoView.getNullableSubtitleInfo();
        }
        return null;
    }

    /**
     * @return status code from AudioTrackUtils, 4 when there is no video view
     */
    public int getSupportDolbyStatus() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "getSupportDolbyStatus()->");
        // Combines the track info and player info from the view, either of which may be null, in
        // AudioTrackUtils.
        if (mQYVideoView != null) {
            return AudioTrackUtils.getSupportDolbyStatus(mQYVideoView.getNullableAudioTrackInfo(),
                    mQYVideoView.getNullablePlayerInfo());
        }
        return 4;
    }

    public QYVideoInfo getVideoInfo() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getVideoInfo()->");
        if ((mQYVideoView != null)) {
            return mQYVideoView.getVideoInfo();
        }
        return null;
    }

    /**
     * 获取播放View
     */
    public View getVideoView() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "getVideoView()->");
        // Returns the root layout, not the video view, so the caller can add it to its hierarchy
        // before any view exists; init() anchors the player inside it.
        return mRootView;
    }

    /**
     * 返回当前播放视频的水印数据
     *
     * @return VideoWaterMarkInfo, maybe null
     */
    @Deprecated
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getVideoWaterMarkInfo()->");
        return mQYVideoView != null ? mQYVideoView.getVideoWaterMarkInfo() : null;
    }

    public int getViewHeight() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getViewHeight()->");
        // Surface height, 0 before a view exists.
        return mQYVideoView != null ? mQYVideoView.getSurfaceHeight() : 0;
    }

    public int getViewWidth() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "getViewWidth()->");
        // Surface width, 0 before a view exists.
        return mQYVideoView != null ? mQYVideoView.getSurfaceWidth() : 0;
    }

    /**
     * Forwarded only when a view exists.
     */
    public void hidePelraVoLayer() {
        if (mQYVideoView != null) {
            mQYVideoView.hidePelraVoLayer();
        }
    }

    /**
     * Same as the five-argument form with no VideoViewStatus2.
     */
    public void showPelraVoLayer(int layerType, ViewGroup parent, boolean show, InteractInfo interactInfo) {
        if (mQYVideoView != null) {
            mQYVideoView.showPelraVoLayer(layerType, parent, show, interactInfo, null);
        }
    }

    /**
     * Forwarded only when a view exists; the parent passed here is used for the layer, not the
     * root layout.
     */
    public void showPelraVoLayer(int layerType, ViewGroup parent, boolean show, InteractInfo interactInfo,
            VideoViewStatus2 videoViewStatus) {
        if (mQYVideoView != null) {
            mQYVideoView.showPelraVoLayer(layerType, parent, show, interactInfo, videoViewStatus);
        }
    }


    /**
     * 插件给播放器透传的消息,用来改变播放器的状态和数据
     *
     * @param what
     * @param extra
     * @return
     */
    public String invokeQYPlayerCommand(int what, String extra) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "invokeQYPlayerCommand()->", what + "", extra);
        // Returns an empty string, not null, when no view exists.
        if ((mQYVideoView != null)) {
            return mQYVideoView.invokeQYPlayerCommand(what, extra);
        }
        return "";
    }

    @Deprecated
    public boolean isAllowedDownload() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "isAllowedDownload()->");
        return false;
    }

    /**
     * 当前播放内容是否是直播
     */
    public boolean isLiving() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "isLiving()->");
        // The player info may be null; PlayerInfoUtils decides the result for it. Without a view
        // the answer is false.
        return mQYVideoView != null ?
                PlayerInfoUtils.isLiving(mQYVideoView.getNullablePlayerInfo()) : false;
    }

    /**
     * 判断当前是否播放了
     *
     * @return
     */
    @Deprecated
    public boolean isPlaying() {
        PlayerLog.infoArgs("PLAY_SDK_API", TAG, "isPlaying()->");
        // False when no view exists; onActivityResumed also uses this to override a recorded
        // paused state.
        return mQYVideoView != null ? mQYVideoView.isPlaying() : false;
    }

    public boolean isSupportAutoRate() {
        // False when no view exists.
        return mQYVideoView == null ? false : mQYVideoView.isSupportAutoRate();
    }

    /**
     * 当前内核是否支持音频模式， 支持true，否则 false
     */
    public boolean isSurpportAudioMode() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "isSurpportAudioMode()->");
        // False when no view exists.
        return mQYVideoView == null ? false : mQYVideoView.isSurpportAudioMode();
    }

    /**
     * SurfaceView和TextureView的切换时释放或不释放底层TextureView
     *
     * @param needSkip 是否跳过destroy textureview
     * @deprecated use {@link #useSameSurfaceTexture(boolean)} instead
     */
    @Deprecated
    public void needSkipDestroyTexture(boolean needSkip) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "needSkipDestroyTexture()->", needSkip);
        // The flag is inverted: skipping the destroy (true) calls useSameSurfaceTexture(false),
        // and false calls it with true.
        useSameSurfaceTexture(!needSkip);
    }

    /**
     * 当前Activity的的onCreate()
     */
    @Deprecated
    public void onActivityCreated(Activity activity) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityCreated()->", activity);
    }

    /**
     * 当前Activity的onDestroy()
     */
    public void onActivityDestroyed() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityDestroyed()->");
        // Only the view's lifecycle hook runs; the view itself stays referenced, so later calls on
        // this object still reach it.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
        // Cleared so doLivePlay after destruction passes null instead of the old data.
        mPlayData = null;
    }

    /**
     * 当前Activity的onNewIntent()
     *
     * @return always false
     */
    @Deprecated
    public boolean onActivityNewIntent(Intent intent) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityNewIntent()->");
        return false;
    }

    /**
     * 当前Activity的onStart()
     */
    public void onActivityStarted() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityStarted()->");
        // Forwarded only when a view exists.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityStart();
        }
    }

    /**
     * 当前Activity的onStop()
     */
    public void onActivityStopped() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityStopped()->");
        // Forwarded only when a view exists.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityStop();
        }
    }

    /**
     * 当前Activity的onConfigurationChanged()
     */
    @Deprecated
    public void onConfigurationChanged(boolean isLandSapce) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onConfigurationChanged()->", isLandSapce);

        // Mode 0 selects scale type 3, and the flag selects orientation 2 for landscape or 1 for
        // portrait.
        doChangeVideoSize(0, isLandSapce);

    }

    /**
     * @return always false
     */
    @Deprecated
    public boolean onKeyVolume(KeyEvent event) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onKeyVolume()->");
        return false;
    }

    /**
     * 网络状态变化通知
     */
    @Deprecated
    public void onNetStatusChange() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onNetStatusChange()->");
    }

    public void onActivityPaused() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityPaused()->");
        // Records the intent before the view's lifecycle hook runs, so onActivityResumed knows
        // whether playback should resume.
        if (mQYVideoView != null) {
            IState currentState = getCurrentState();
            int currentAudioMode = getCurrentAudioMode();
            PlayerLog.verboseArgs(TAG, " onActivityPaused currentState:", currentState, ", audioMode:", currentAudioMode);
            // A view that was already paused records STATE_PAUSED, so resume will not start it.
            // With audio mode 1 and the view not paused, neither branch runs: playback continues
            // and the target state keeps its previous value.
            if (((BaseState) currentState).isOnPaused()) {
                mTargetState = STATE_PAUSED;
            } else if (currentAudioMode != 1) {
                // keep playing in audio mode, pause otherwise
                mTargetState = STATE_PLAYING;
                // Pausing here while recording STATE_PLAYING means the pause came from the
                // lifecycle, not the user, so resume restarts playback.
                mQYVideoView.pause();
            }
            // Called on every path where a view exists, after any pause above.
            mQYVideoView.onActivityPaused();
        }
    }

    /**
     * @param fullPause
     * @see #onActivityPaused()
     */
    public void onActivityPaused(boolean fullPause) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityPaused()->" + fullPause);
        // true runs the full pause with target state tracking; false only notifies the view and
        // neither pauses nor changes the target state.
        if (fullPause) {
            onActivityPaused();
        } else {
            if (mQYVideoView != null) {
                mQYVideoView.onActivityPaused();
            }
        }
    }

    /**
     * @param activity
     */
    @Deprecated
    public void onActivityResumed(Activity activity) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityResumed()->", activity);
        onActivityResumed();
    }

    public void onActivityResumed() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityResumed()->");
        if (mQYVideoView != null) {
            // Always passes true to the view's resume hook; the boolean overload lets the caller
            // choose.
            mQYVideoView.onActivityResumed(true);
            // Restarts unless the last pause recorded STATE_PAUSED, though an already playing view
            // still passes. Example: user paused, activity stopped, then resumed: the target is
            // STATE_PAUSED and isPlaying() is false, so start() is skipped.
            if (!(mTargetState == STATE_PAUSED) || isPlaying()) {
                // Also requires the state to be at or past playing, so a view still preparing or
                // idle is not started here.
                if (((BaseState) mQYVideoView.getCurrentState()).isOnOrAfterPlaying()) {
                    mQYVideoView.start();
                }
            }
        }
    }

    /**
     * @param symbol
     * @see #onActivityResumed()
     */
    public void onActivityResumed(boolean symbol) {
        // Same target check as onActivityResumed() but without the at-or-after-playing state
        // check, so start() can be called on a view that has not reached playing yet.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityResumed(symbol);
            if (!(mTargetState == STATE_PAUSED) || isPlaying()) {
                mQYVideoView.start();
            }
        }
    }

    /**
     * @param symbol
     * @param fullResume true to also restart playback, see {@link #onActivityResumed(boolean)}
     */
    public void onActivityResumed(boolean symbol, boolean fullResume) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "onActivityResumed()->" + fullResume);
        // true also restarts playback through onActivityResumed(symbol); false only notifies the
        // view.
        if (fullResume) {
            onActivityResumed(symbol);
        } else {
            if (mQYVideoView != null) {
                mQYVideoView.onActivityResumed(symbol);
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "pause()->");
        // A direct pause does not set mTargetState; only onActivityPaused records STATE_PAUSED, so
        // a resume after this call can restart playback.
        if ((mQYVideoView != null)) {
            mQYVideoView.pause();
        }
    }

    /**
     * int overload, forwarded unchanged.
     */
    public void seekTo(int position) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "seekTo()->", "" + position);
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(position);
        }
    }

    /**
     * long overload, kept separate so positions beyond int range reach the view without narrowing.
     */
    public void seekTo(long position) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "seekTo()->", "" + position);
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(position);
        }
    }

    public void stopPlayback() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "stopPlayback()->");
        stopPlayback(false);
    }

    public void stopPlayback(boolean release) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "stopPlayback()->", release);
        PlayerLog.debug("PlayerTraceInfo", " doPlay begin---------");
        // The release flag is passed to the view; without a view nothing is stopped.
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(release);
        }
    }

    public void updateStatistics(int key, long value) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "updateStatistics()->", "" + key, "" + value);
        // No null guard: a view must exist before statistics can be updated.
        mQYVideoView.updateStatistics(key, value);
    }

    public void updateStatistics(int key, String value) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "updateStatistics()->", "" + key, "" + value);
        // String-valued variant; same precondition that a view exists.
        mQYVideoView.updateStatistics(key, value);
    }

    /**
     * 根据Tvid查询对应的PreloadStatus对象
     *
     * @param tvid
     * @return
     * @deprecated use {@link PlayerPreloadManager#findPreloadItem(String)} instead
     */
    @Deprecated
    public PreloadStatus queryStatusByTvid(String tvid) {
        // Returns null, not an empty result, when the preload switch is off.
        if (shoulePreload()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "queryStatusByTvid()->", tvid);
            return PlayerPreloadManager.getInstance().findPreloadItem(tvid);
        }
        PlayerLog.info(TAG, "preloadSwitch is off");
        return null;
    }

    /**
     * 获取预加载集合
     *
     * @return
     * @deprecated use {@link PlayerPreloadManager#getPreloadItems()} instead
     */
    @Deprecated
    public List<PreloadStatus> qureyALLStatus() {
        // Returns null when the preload switch is off, so callers must distinguish that from an
        // empty list.
        if (shoulePreload()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "qureyALLStatus()->");
            return PlayerPreloadManager.getInstance().getPreloadItems();
        }
        PlayerLog.info(TAG, "preloadSwitch is off");
        return null;
    }

    /**
     * remove feed videos from the preload list
     */
    @Deprecated
    public void removePreLoadList(List<PreloadVideoData> removeList) {
        // The delete is skipped when the switch is off, so items queued earlier stay in the
        // manager.
        if (shoulePreload()) {
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "removePreLoadList()->", removeList);
            }
            PlayerPreloadManager.getInstance().deleteItems(removeList);
        } else {
            PlayerLog.info(TAG, "preloadSwitch is off");
        }
    }

    public void saveRCByUser() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "saveRCByUser()->");
    }

    public void setAdButtonVisibility(int adButtonId, boolean isVisible) {
        PlayerLog.infoArgs("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setAdButtonVisibility ",
                adButtonId, ", visible: ", isVisible);
        // Only the stored config changes; the view sees the button setting on its next doPlay or
        // updateQYPlayerConfig.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().copyFrom(mQYPlayerConfig.getAdConfig()).adButton(adButtonId, isVisible).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).adConfig(adConfig).build();
    }

    /**
     * 设置移动网络下是否异步播放
     *
     * @param isAsyncPlay
     */
    public void setAsyncPlayInMobileNetwork(boolean isAsyncPlay) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setAsyncPlayInMobileNetwork()->", isAsyncPlay);
        // Stored only; applies to the view from the next doPlay or at view creation.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom
                (mQYPlayerConfig.getControlConfig()).isAsyncPlayInMobileNetwork
                (isAsyncPlay).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig
                (controlConfig).build();
    }

    /**
     * 自动码率模式 0 非自动码率 1 自动码率
     *
     * @param isAutoVV
     */
    public void setAutoRateModeVV(boolean isAutoVV) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "setAutoRateModeVV()->", isAutoVV);
        if (mQYVideoView != null) {
            // Written as statistics key 82 with string value "1" or "0"; dropped when no view
            // exists.
            mQYVideoView.updateStatistics(82, isAutoVV ? "1" : "0");
        }
    }

    public void setAutoRateRange(int maxRate, int minRate) {
        if (mQYVideoView != null) {
            // Forwarded unchanged; no check that maxRate is at least minRate.
            mQYVideoView.setAutoRateRange(maxRate, minRate);
        }
    }

    @Deprecated
    public void setAutoReplay(boolean auto) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setAutoReplay()->", auto);
    }

    /**
     * @param type 1：强制使用软解, 2 在设置界面设置硬解模式
     */
    @Deprecated
    public void setCodecTypeTransitionRule(int type) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setCodecTypeTransitionRule()->", type + "");
        QYPlayerControlConfig.Builder controlBuilder = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig());
        QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig);
        // Type 1 sets codec type 0; type 2 sets 5 when the hardware decode switch is on and 0
        // otherwise; any other type leaves the copied control config unchanged.
        switch (type) {
            case 1:
                controlBuilder.codecType(0);
                break;
            case 2:
                if (PlayerSPUtility.isHardwareDedoceSwitch()) {
                    controlBuilder.codecType(5);
                } else {
                    controlBuilder.codecType(0);
                }
                break;
        }
        // The config is rebuilt even for unmatched types, which yields an equivalent config.
        configBuilder.controlConfig(controlBuilder.build());
        mQYPlayerConfig = configBuilder.build();
    }


    @Deprecated
    public void setCurrentRateType(int type) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "setCurrentRateType()->", type + "");
    }

    public void setDoPlayInterceptor(IDoPlayInterceptor interceptor) {
        //设置doplay 拦截
        this.mDoplayInterceptor = interceptor;
        // Stored for init() and also pushed to an existing view, so it applies whether set before
        // or after the first doPlay.
        if ((mQYVideoView != null)) {
            mQYVideoView.setDoPlayInterceptor(interceptor);
        }
    }

    /**
     * 设置是否自动跳过片头片尾
     */
    @Deprecated
    public void setEnableSkipTitles(boolean enable) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setEnableSkipTitles()->", enable);
        // Stored only; updateQYPlayerConfig at the next doPlay may overwrite this from the
        // KEY_SETTING_SKIP preference.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom
                (mQYPlayerConfig.getControlConfig()).isAutoSkipTitleAndTrailer(enable).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig
                (controlConfig).build();
    }

    @Deprecated
    public void setForceSoftWare() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setForceSoftWare()->");
        // Codec type 0, the same value setCodecTypeTransitionRule(1) writes.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom
                (mQYPlayerConfig.getControlConfig()).
                codecType(0)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig
                (controlConfig)
                .build();
    }

    /**
     * VR模式设置
     *
     * @param isOpen true VR模式
     */
    @Deprecated
    public void setIsVRMode(boolean isOpen) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setIsVRMode()->", isOpen);
    }

    public void setLiveMessage(int type, String playParam) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setLiveMessage()->", type + "", playParam);
        // Forwarded only when a view exists.
        if ((mQYVideoView != null)) {
            mQYVideoView.setLiveMessage(type, playParam);
        }
    }

    /**
     * 设置播放器静音
     *
     * @param mute
     */
    public void setMute(boolean mute) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setMute()->", mute);
        // Forwarded only when a view exists; the mute state is not kept here for a view created
        // later.
        if ((mQYVideoView != null)) {
            mQYVideoView.setMute(mute);
        }
    }

    public void setNeedCheckHalfPauseAdShow(boolean needCheck) {
        PlayerLog.infoArgs("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG,
                ", setNeedCheckHalfPauseAdShow needCheck ? ", needCheck);
        // Ad config change stored for the next play or view creation.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .neeCheckHalfPauseAdShow(needCheck)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    @Deprecated
    public void setNeedIgnorNetStatus(boolean needIgnorNetStatus) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setNeedIgnorNetStatus()->", needIgnorNetStatus);
    }

    /**
     * 设置网络请求拦截
     */
    public void setNetWorkReqInterceptor(PlayerCallback networkInterceptor) {
        // The interceptor reaches only an existing view; it is not stored, and init() always sets
        // this interceptor to null on a new view.
        if (mQYVideoView != null) {
            mQYVideoView.setBigcoreVPlayInterceptor(networkInterceptor);
        }
    }

    /**
     * @param anchor
     * @return
     */
    public QYVideoPlayerSimple setParentAnchor(RelativeLayout anchor) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setParentAnchor()->", anchor);
        // Must run before the first doPlay to matter, since init() reads mRootView only when
        // creating the view; getVideoView returns this anchor from then on.
        this.mRootView = anchor;
        return this;
    }

    /**
     * setPassportAdapter
     */
    public void setPassportAdapter(IPassportAdapter passportAdapter) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPassportAdapter()->", passportAdapter);
        // Read only by init() when building the view, so it must be set before the first doPlay.
        this.mPassportAdapter = passportAdapter;
    }

    public void setPlayRecordTimeListener(IPlayRecordTimeListener playRecordTimeListener) {
        // Forwarded only when a view exists; earlier calls are dropped.
        if (mQYVideoView != null) {
            mQYVideoView.setPlayRecordTimeListener(playRecordTimeListener);
        }
    }

    public void setPlayTime(int playTime) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPlayTime()->", playTime + "");
    }

    /**
     * 设置播放器含外置广告等在内的状态回调
     *
     * @param listener
     */
    public QYVideoPlayerSimple setPlayerListener(QYListenerAdapterSimple listener) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPlayerListener()->", listener);
        // Only stored: init() and the preload provider read it, but an existing view keeps its
        // previous listener.
        mPlayerDefaultListener = listener;
        return this;
    }

    /**
     * 注册适配接口
     */
    public void setPlayerRatePlayAdapter(LegacyAdapter adapter) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPlayerRatePlayAdapter()->", adapter);
    }

    /**
     * 设置记录回调接口
     *
     * @param adapter
     */
    public void setPlayerRecordAdapter(IPlayerRecordAdapter adapter) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPlayerRecordAdapter()->", adapter);
        // Read only by init() when building the view, so it must be set before the first doPlay.
        this.mPlayerRecordAdapter = adapter;
    }

    /**
     * set player type (e.g MAIN, SUB)
     */
    public void setPlayerType(int type) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPlayerType()->", type);
        // Stored only; the view sees the player type when created or on the next doPlay.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .playerType(type)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(controlConfig).build();
    }

    /**
     * 支持自定义自适应状态回调
     */
    @Deprecated
    public void setQYListenerAdapterSimple(QYListenerAdapterSimple listenerAdapter) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setQYListenerAdapterSimple()->", listenerAdapter);
        // Unlike setPlayerListener, this also pushes the listener to an existing view as next
        // listener and fetch-play-info callback.
        mPlayerDefaultListener = listenerAdapter;
        if (mQYVideoView != null) {
            mQYVideoView.setNextPlayerListener(listenerAdapter);
            mQYVideoView.setFetchPlayInfoCallback(mPlayerDefaultListener);
        }
    }

    /**
     * 设置播放器初始化配置
     * 注意设置的任何参数仅在播放前设置有效，播放后设置的任何控制信息不回影响当前播放内容，需要退出后重新进入
     *
     * @param config
     */
    public QYVideoPlayerSimple setQYPlayerConfig(QYPlayerConfig config) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setQYPlayerConfig()->", config);
        // Replaces the whole stored config, discarding the ad UI strategy and every earlier
        // setter's change; doPlay later merges its own argument on top of this.
        this.mQYPlayerConfig = config;
        return this;
    }

    /**
     * 用于展示图像的QYVideoView
     *
     * @param qyVideoView
     */
    public void setQYVideoView(QYVideoView qyVideoView) {
        // Once set, init() is skipped because the field is non-null, so the adapters, listener,
        // anchor and config held here are not injected into this view by this class.
        mQYVideoView = qyVideoView;
    }

    /**
     * 是否显示贴片广告暂停按钮
     *
     * @param show
     */
    public void setShowRollAdPauseButton(boolean show) {
        PlayerLog.infoArgs("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setShowRollAdPauseButton show ? ", show);
        // Ad config change stored for the next play or view creation.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .showPause(show)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    @Deprecated
    public void setUseTextureView(boolean isUseTextureView) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setUseTextureView()->", isUseTextureView);
        // Surface type 2 for TextureView, 1 otherwise.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig
                .Builder().copyFrom(mQYPlayerConfig.getControlConfig())
                .surfaceType(isUseTextureView ? 2 : 1)
                .build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    /**
     * 用户在分段下载设置切换
     *
     * @param userSwitchOnSpitSlot
     */
    public void setUserSwitchOnSpitSlot(boolean userSwitchOnSpitSlot) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "setUserSwitchOnSpitSlot()->", userSwitchOnSpitSlot);
        if (mQYVideoView != null) {
            // Written as statistics key 57 with value 1 or 0; dropped when no view exists.
            mQYVideoView.updateStatistics(57, userSwitchOnSpitSlot ? 1L : 0L);
        }
    }

    /**
     * 设置vvcollector信息采集类，需要在播放前设置
     */
    public void setVVCollector(VVCollector collector) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setVVCollector()->", collector);
        // Reaches the view only once it exists, after the first doPlay or setQYVideoView; calls
        // before that are dropped.
        if (mQYVideoView != null) {
            mQYVideoView.setVVCollector(collector);
        }
    }

    public void setVolume(int leftVolume, int rightVolume) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setVolume()->", leftVolume + "", rightVolume + "");
        // Forwarded only when a view exists.
        if (mQYVideoView != null) {
            mQYVideoView.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 播放已经准备好的视频
     */
    public void start() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "start()->");
        if ((mQYVideoView != null)) {
            mQYVideoView.start();
            // Set only when a view exists, so a later activity resume restarts playback.
            mTargetState = STATE_PLAYING;
        }
    }

    /**
     * 支持外部调用接口startLoad:起缓冲，预加载功能
     */
    public void startLoad() {
        if ((mQYVideoView != null)) {
            // Forwarded only when a view exists.
            mQYVideoView.startLoad();
        }
    }

    /**
     * 支持外部调用接口close:关缓冲，预加载功能
     */
    public void stopLoad() {
        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.stopLoad();
        }
    }

    /**
     * 设置音频模式
     *
     * @param audioMode
     * @return
     */
    public AudioTrack switchAudioMode(int audioMode) {
        if ((mQYVideoView != null)) {
            // Returns the view's result, or null without a view.
            return mQYVideoView.switchAudioMode(audioMode);
        }
        return null;
    }

    /**
     * 开关自动码率功能
     *
     * @param autoRateEnabled autoRate on and off
     */
    public void switchAutoRate(boolean autoRateEnabled) {
        if ((mQYVideoView != null)) {
            // Forwarded only when a view exists.
            mQYVideoView.openOrCloseAutoRateMode(autoRateEnabled);
        }
    }

    /**
     * 切换杜比音轨
     *
     * @param open
     */
    public void switchDolby(boolean open) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "switchDolby()->");
        if ((mQYVideoView != null)) {
            // Without track info there is nothing to choose from, so the call returns without
            // changing tracks.
            AudioTrackInfo trackInfo = mQYVideoView.getNullableAudioTrackInfo();
            if (trackInfo == null) {
                return;
            }
            List<AudioTrack> audioTrackList = trackInfo.getAllAudioTracks();
            // AudioTrackUtils picks a track from the list relative to the current one, with 1 for
            // open and 0 for closed as the last argument.
            AudioTrack audioTrack = AudioTrackUtils.getAudioTrack(audioTrackList,
                    trackInfo.getCurrentAudioTrack(), -1,
                    open ? 1 : 0);
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    /**
     * 注销当前Activity和播放器监听器
     */
    public void unRegisterActivityAndListener() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "unRegisterActivityAndListener()->");
        if (mQYVideoView != null) {
            // Clears the listener on the view only; the field stays set, so the preload provider
            // keeps delegating to it.
            mQYVideoView.setPlayerListener(null);
        }
    }

    /**
     * 主要做播放器配置更新
     *
     * @param config
     */
    public void updateQYPlayerConfig(QYPlayerConfig config) {
        // The skip-title preference is applied to the stored config first, on every call including
        // null, so the preference is re-read at each doPlay.
        mQYPlayerConfig = updateSettingSkipTitleAndTrailer();
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "updateQYPlayerConfig()->", config);
        // A null config leaves the video view unchanged; the stored config takes only the skip
        // setting above.
        if (config == null) {
            return;
        }
        // Each of the six sections comes from the argument unless it is the matching UNSET
        // sentinel, compared by reference. Example: a config with only an ad section takes that ad
        // config and keeps stored control, download, record, statistics and function configs. A
        // supplied control config replaces the one carrying the skip setting above. Values outside
        // these six sections come from a fresh builder, not the stored config.
        QYPlayerConfig tempQYPlayerConfig = new QYPlayerConfig.Builder()
                //控制配置，未设置时使用之前的配置
                .controlConfig(config.getControlConfig() != QYPlayerConfig.UNSET_CTRL ? config.getControlConfig() : mQYPlayerConfig.getControlConfig())
                //广告配置
                .adConfig(config.getAdConfig() != QYPlayerConfig.UNSET_AD ? config.getAdConfig() : mQYPlayerConfig.getAdConfig())
                //下载配置
                .downloadConfig(config.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD ? config.getDownloadConfig() : mQYPlayerConfig.getDownloadConfig())
                //播放记录配置
                .playerRecordConfig(config.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD ? config.getPlayerRecordConfig() : mQYPlayerConfig.getPlayerRecordConfig())
                //统计配置
                .statisticsConfig(config.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS ? config.getStatisticsConfig() : mQYPlayerConfig.getStatisticsConfig())
                //功能配置
                .functionConfig(config.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION ? config.getFunctionConfig() : mQYPlayerConfig.getFunctionConfig())
                .build();
        // Stored before pushing to the view, so doPlay's next line sends the same merged config.
        mQYPlayerConfig = tempQYPlayerConfig;
        // Without a view the merge is only stored; init() passes it when the view is created.
        if (mQYVideoView != null) {
            mQYVideoView.setQYPlayerConfig(tempQYPlayerConfig);
        }
    }

    /**
     * registers the next-video provider and preload options on the video view
     */
    private void setPreloadFunction() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, "setPreloadFunction()->");
        if (mQYVideoView != null) {
            // Built anew on each call; the methods read mPlayerDefaultListener when the view calls
            // them, so a listener set later is still used.
            NextVideoProvider provider = new NextVideoProvider() {
                @Override
                public String fetchNextTvId() {
                    return "";
                }

                public PlayData fetchNextVideoInfo(int step) {
                    return null;
                }

                @Override
                public QYPlayerConfig fetchNextVideoConfig() {
                    // Null when no listener is set.
                    return mPlayerDefaultListener != null ? mPlayerDefaultListener.fetchNextVideoConfig() : null;
                }

                @Override
                public PlayData getNextVideoInfo(int i) {
                    // The step index is not passed on; the listener's parameterless
                    // getNextVideoInfo decides the next video.
                    return mPlayerDefaultListener != null ? mPlayerDefaultListener.getNextVideoInfo() : null;
                }

                @Override
                public PlayData retrieveNextLocalEpisodeVideo(String aid, String tvid) {
                    return null;
                }
            };
            // Preloading of the next video is enabled with a 30-second threshold.
            mQYVideoView.setPreloadFunction(provider, new PreloadOptions.PreloadOptionsBuilder().setEnabled(true).
                    setThresholdSeconds(30).build());
        }
    }

    /**
     * 使用同一个SurfaceTexture
     *
     * @param use
     */
    public void useSameSurfaceTexture(boolean use) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "useSameSurfaceTexture()->", use);
        // Forwarded only when a view exists; needSkipDestroyTexture calls this with its flag
        // inverted.
        if (mQYVideoView != null) {
            mQYVideoView.useSameSurfaceTexture(use);
        }
    }
}
