/*
 * Drives a native player core, held as a PumaPlayerDecorator, and turns app-level calls into core
 * method calls and JSON commands: surface lifecycle, play and pause, bitrate, audio and subtitle
 * switches, and sleep. initPlayer builds decoder settings and obtains and initializes the core.
 * setVideoPath turns a VideoRequest into movie params in info, then either hands them to a live
 * controller or calls prepareVideo, which runs PrepareMovie and then startVideo. Starting needs a
 * valid Surface, so startVideo may store OP_START in mTargetOption for onSurfaceCreated to finish
 * later. onSurfaceDestroy detaches the window and may put the core to sleep, leaving mNeedWakeup
 * for the next surface. After release, pumaPlayer is null and most getters return fallback values.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecard.common.utils.CollectionUtils;

import passport.PlayerUtils;
import app.player.model.PlayOptions;
import app.player.model.PlayerFlags;
import app.player.model.PlayerSettings;
import app.player.model.VideoRequest;
import app.tallara.PlayEvent;
import app.tallara.PlayRecorder;
import audio.track.AudioTrackParser;
import app.log4.PlayerLog;
import player.params.PlayParamsFactory;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.BitRateConstants;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;

/**
 * bigcore player 接口
 */
public class QYBigCorePlayer {

    /**
     * Values of mTargetOption. OP_IDLE is set by stop and release. OP_START means a movie is
     * prepared but still waits for a surface. OP_DO_NOTHING is set once Start has been called.
     */
    private static final int OP_IDLE = 1;
    private static final int OP_START = 2;
    private static final int OP_DO_NOTHING = 3;
    /**
     * Put into TAG and handed to the core and to a pooled event handler through setPlayerId, so
     * their callbacks carry this instance's id.
     */
    private final String mInstanceId;
    private final String TAG;

    /**
     * Holds the pending action for the current movie. It is written by prepareVideo, startVideo,
     * stop and release, and read by onSurfaceCreated and the validity checks. Before any of these
     * run it holds 0, which matches no constant and counts as "not idle".
     */
    private volatile int mTargetOption;
    /**
     * Last scale passed to SetVideoScale. Because it starts at 0, an early request for scale type
     * 0 is skipped by setVideoScale.
     */
    private int mCurrentScaleType;

    /**
     * Set true by setSleep and setPumaPlayerSleep and not reset afterwards, so every later
     * onSurfaceCreated that passes the validity check calls Wakeup.
     */
    private volatile boolean mNeedWakeup;
    private Handler mHandler;

    /**
     * Null before initPlayer and after release. The public methods check it and fall back to
     * defaults or do nothing.
     */
    private PumaPlayerDecorator pumaPlayer;

    private final Context mContext;
    private QYPlayerControlConfig mControlConfig;

    private BigCoreCallback mCallBack;
    private PlayerCoreCallback mCoreCallback;

    /**
     * Local flags with reused names: loopPlay backs isPlayAudioModeAd, autoSkipHead backs
     * isPlayBackground, and autoSkipTail backs setPlayBackgroundInAdvance. The sleep and
     * audio-mode checks read all three.
     */
    private PlayerFlags mCorePlayerStatus;
    private LiveControllerDecorator mLiveController;
    private PlayerSettings mSettings;

    /**
     * Last surface size. SetVideoRect uses it again when the surface is recreated or the window is
     * attached inside startVideo.
     */
    private int mRectWidth, mRectHeight;
    private Surface mSurface;
    /**
     * Movie params built by setVideoPath. prepareVideo, onLivePrepareVideo, the movie-info audio
     * check and the sleep and wakeup traffic statistics all read it.
     */
    private MctoPlayerMovieParams info;
    /**
     * Taken from coreCallback in the constructor, so coreCallback must not be null there, even
     * though later code checks mCoreCallback for null.
     */
    private final PlayRecorder mPlayerEventRecorder;
    private MctoPlayerUserInfo mUserInfo;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Last requested play or pause state. It is set before any core check, so a request made while
     * the core or surface is missing is still replayed by onSurfaceCreated and read by the sleep
     * decisions.
     */
    private volatile int mCurrentState = STATE_PLAYING;
    /**
     * Last "open" value seen with command 3, defaulting to 1. It is written only by
     * setCloseVideoStream.
     */
    private int mCloseVideoStream = 1;

    /**
     * Keeps only the application context, substitutes the default config when controlConfig is
     * null, and creates fresh player flags. The core itself is not created until initPlayer.
     */
    public QYBigCorePlayer(Context context, BigCoreCallback callBack,
                           QYPlayerControlConfig controlConfig, PlayerCoreCallback coreCallback, String instanceId) {
        mCurrentScaleType = 0;
        mNeedWakeup = false;
        mInstanceId = instanceId;
        TAG = "{Id:" + mInstanceId + "} " + "{QYBigCorePlayer}";
        mContext = context.getApplicationContext();
        mControlConfig = controlConfig == null ? QYPlayerControlConfig.getDefault() : controlConfig;
        mCallBack = callBack;
        mCoreCallback = coreCallback;
        mPlayerEventRecorder = coreCallback.getBitStreamInfo();
        mCorePlayerStatus = new PlayerFlags();
    }

    /**
     * Accepts a subtitle index and does nothing. Switching goes through the language overload
     * below.
     */
    @Deprecated
    public void changeSubtitle(int subtitleOrder) {}

    /**
     * 切换字幕
     */
    public void changeSubtitle(final String subtitleLanguage) {
        // No-op until the core exists. The same guard applies to Zoom and most forwarding methods
        // below.
        if (pumaPlayer != null) {
            pumaPlayer.SwitchSubtitle(subtitleLanguage);
        }
    }

    /**
     * 设置设置画面放大比例
     *
     * @param magnify       放大的倍数
     * @param magnifyCenter 放大的中心点
     */
    public void Zoom(int magnify, String magnifyCenter) {
        if (pumaPlayer != null) {
            pumaPlayer.Zoom(magnify, magnifyCenter);
        }
    }

    /**
     * Sends SetNextMovie a params object of type 0 whose setting holds empty audio-track and
     * bitstream objects. setPlayBackground(true) calls this.
     */
    public void cancelSetNextMovie() {
        if (pumaPlayer != null) {
            MctoPlayerMovieParams movieparam = new MctoPlayerMovieParams();
            MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
            setting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
            setting.bitstream = new MctoPlayerVideostream();
            movieparam.player_movie_setting = setting;
            movieparam.type = 0;
            pumaPlayer.SetNextMovie(movieparam);
        }
    }

    /**
     * Builds {"snapshotmode":1,"down_sampling":screenCapture} even without a core. A JSON failure
     * only logs and still sends whatever was built.
     */
    public void capturePicture(int screenCapture) {
        JSONObject options = new JSONObject();
        try {
            options.put("snapshotmode", 1);
            options.put("down_sampling", screenCapture);
        } catch (JSONException e) {
            PlayerLog.infoArgs(TAG, "capturePicture with exception, reason = ", e.getMessage());
        }
        if (pumaPlayer != null) {
            pumaPlayer.SnapShot(options.toString());
        }
    }

    public void changeAudioTrack(MctoPlayerAudioTrackLanguage audioTrack) {
        if (pumaPlayer != null) {
            pumaPlayer.switchAudioTrack(audioTrack);
        }
    }

    /**
     * Maps the rate code through BitRateConstants into a core bitstream with HDR type, frame rate
     * and extend info. Switch mode 1 adds smooth-switch params carrying the rate's switch params;
     * any other mode passes null params.
     */
    public void changeRate(PlayerRate rate) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; changeRate(); rate=", rate);
        if (pumaPlayer != null && rate != null) {
            MctoPlayerVideostream videoStream = new MctoPlayerVideostream(
                    BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(rate.getRate()),
                    rate.getHdrType(), rate.getFrameRate(), rate.getExtendInfo()
            );
            MctoPlayerSwitchStreamParams params = null;
            if (rate.getSwitchMode() == 1) {  // 码率平滑切换
                params = new MctoPlayerSwitchStreamParams();
                params.switch_mode = 1;
                params.extend_info = rate.getSwitchParams();
            }
            pumaPlayer.switchBitStream(videoStream, params);
        }
    }

    /**
     * Sends the integer speed under "playback_speed" with command 2018, the same key
     * resetPumaState sets to 100. JSON errors are printed and nothing is sent.
     */
    public void changeVideoSpeed(int speed) {
        try {
            JSONObject params = new JSONObject();
            params.put("playback_speed", speed);
            if (pumaPlayer != null) {
                pumaPlayer.InvokeMctoPlayerCommand(2018, params.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同时切换码率和音轨
     */
    public void changeZqyhRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrack) {
        // Builds the video stream exactly as changeRate does, converts the AudioTrack with
        // AudioTrackParser, and sends both in one SwitchStream call.
        if (pumaPlayer != null && rate != null) {
            MctoPlayerVideostream videoStream = new MctoPlayerVideostream(
                    BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(rate.getRate()),
                    rate.getHdrType(), rate.getFrameRate(), rate.getExtendInfo());
            MctoPlayerSwitchStreamParams params = null;
            if (rate.getSwitchMode() == 1) {  // 码率平滑切换
                params = new MctoPlayerSwitchStreamParams();
                params.switch_mode = 1;
                params.extend_info = rate.getSwitchParams();
            }

            MctoPlayerAudioTrackLanguage audio = AudioTrackParser.toLanguageEntry(audioTrack);
            pumaPlayer.SwitchStream(videoStream, audio, params);
        }
    }

    /**
     * The countdown comes in milliseconds and is rounded to whole seconds. For example, 4600
     * becomes 4.6 and returns 5, while 4400 returns 4.
     */
    public int getAdsTimeLength() {
        if (pumaPlayer != null) {
            float countdown = pumaPlayer.GetADCountDown();
            return Math.round(countdown / 1000.0f);
        } else {
            return 0;
        }
    }

    /**
     * Returns null without a core, unlike getCurrentAudioTrack, which returns an empty object.
     */
    public MctoPlayerAudioTrackLanguage[] getAudioTracks() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetAudioTracks();
        } else {
            return null;
        }
    }

    /**
     * Asks for the bitstreams of the current audio track. Without a core, or when the core returns
     * null, it gives an immutable empty list. Otherwise it gives a fixed-size list over the
     * returned array.
     */
    public List<MctoPlayerVideostream> getBitRates() {
        PlayerLog.infoArgs("PLAY_SDK", TAG, "; #getBitRates.");
        if (pumaPlayer == null) {
            return Collections.emptyList();
        }
        MctoPlayerAudioTrackLanguage track = getCurrentAudioTrack();
        MctoPlayerVideostream[] bitRates = pumaPlayer.GetBitStreams(track);
        return bitRates == null ? Collections.emptyList() : Arrays.asList(bitRates);
    }

    public int getBufferLength() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetBufferLength();
        } else {
            return 0;
        }
    }

    public BigCoreCallback getCallBack() {
        return mCallBack;
    }

    /**
     * Returns a new empty track object rather than null when there is no core. getBitRates passes
     * this to GetBitStreams.
     */
    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentAudioTrack();
        } else {
            return new MctoPlayerAudioTrackLanguage();
        }
    }

    /**
     * Reports bitstream 200 when there is no core, when the native method is not linked, or when
     * the core throws MctoPlayerInvalidException. Any value the core returns, including null, is
     * passed through unchanged.
     */
    public MctoPlayerVideostream getCurrentBitRate() {
        MctoPlayerVideostream bitStream = new MctoPlayerVideostream();
        if (pumaPlayer == null) {
            bitStream.bitstream = 200;
            return bitStream;
        } else {
            try {
                bitStream = pumaPlayer.GetCurrentBitStream();
            } catch (UnsatisfiedLinkError e) {
                bitStream.bitstream = 200;
                return bitStream;
            } catch (MctoPlayerInvalidException e) {
                bitStream.bitstream = 200;
                return bitStream;
            }
        }
        return bitStream;
    }

    public long getCurrentPosition() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetTime();
        }
        return 0L;
    }

    /**
     * Uses -1 as the no-core value, while position and duration use 0.
     */
    public long getCurrentPts() {
        return pumaPlayer == null ? -1 : pumaPlayer.GetCurrentPts();
    }

    public String getCurrentSubtitleLanguage() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentSubtitleLanguage();
        }
        return "";
    }

    public long getDuration() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetDuration();
        }
        return 0;
    }

    public long getEPGServerTime() {
        if (mLiveController != null) {
            return mLiveController.GetServerTime();
        }
        return 0L;
    }

    public String getMovieJSON() {
        return pumaPlayer == null ? "" : pumaPlayer.GetMovieJSON();
    }

    /**
     * Keeps only the low 12 bits of the core state. For example, 0x2003 becomes 3. Without a core
     * it returns 0.
     */
    public int getPlayerState() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetState() & 0xFFF;
        }
        return 0;
    }

    public int getScaleType() {
        return mCurrentScaleType;
    }

    /**
     * Returns null both without a core and when the native method is not linked.
     */
    public String getSubtitleLanguages() {
        if (pumaPlayer == null) {
            return null;
        }
        try {
            return pumaPlayer.GetSubtitleLanguages();
        } catch (UnsatisfiedLinkError ignored) {
            return null;
        }
    }

    /**
     * Wraps the core's video info in a new QYVideoInfo, or returns null when the core is missing
     * or reports none. isOnlineAudioPlaying depends on this.
     */
    public QYVideoInfo getVideoInfo() {
        if (null != pumaPlayer) {
            MctoPlayerVideoInfo videoInfo = pumaPlayer.GetVideoInfo();
            if (null != videoInfo) {
                return new QYVideoInfo(videoInfo);
            }
        }
        return null;
    }

    /**
     * Returns the window object the core currently holds. setWindow and startVideo compare it
     * against mSurface.
     */
    public Object getWindwo() {
        if (null != pumaPlayer) {
            return pumaPlayer.GetWindow();
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the decoder settings and stores the user info on every call, but creates the core
     * only once. On later calls the new mSettings and mUserInfo are not applied to an existing
     * core.
     */
    public void initPlayer(PlayOptions options, MctoPlayerUserInfo userInfo) {
        mSettings = PlayParamsFactory.buildDecoderConfig(options);
        mUserInfo = userInfo;
        if (pumaPlayer == null) {
            initNativePlayer(PlayParamsFactory.getPlatformCode());
        }
    }

    /**
     * Runs the command-3 window check before forwarding, the same as invokeQYPlayerCommand.
     */
    public String invokeQYPlayerAdCommand(int command, String parameter) {
        if (pumaPlayer != null) {
            setCloseVideoStream(command, parameter);
            return pumaPlayer.InvokeAdCommand(command, parameter);
        }
        return "";
    }

    /**
     * setCloseVideoStream runs before the render_effect filter, so command 3 can detach the window
     * here. For command 2002, a parameter with render_effect 6 returns an empty string and nothing
     * reaches the core. Unparsable JSON is printed and the command is still forwarded.
     */
    public String invokeQYPlayerCommand(int command, String parameter) {
        if (null != pumaPlayer) {
            setCloseVideoStream(command, parameter);
            // render_effect 为 6 时不下发给内核
            if (command == 2002) {
                try {
                    JSONObject param = new JSONObject(parameter);
                    if (param.has("render_effect") && param.getInt("render_effect") == 6) {
                        return "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return pumaPlayer.InvokeMctoPlayerCommand(command, parameter);
        }
        return "";
    }

    /**
     * Reads the loopPlay flag, which only setPlayAudioModeAd writes. When true, isCurrentAudioMode
     * reports false.
     */
    public boolean isPlayAudioModeAd() {
        return mCorePlayerStatus != null && mCorePlayerStatus.isLoopPlay();
    }

    /**
     * Reads the autoSkipHead flag, which only setPlayBackground writes.
     */
    public boolean isPlayBackground() {
        return mCorePlayerStatus != null && mCorePlayerStatus.isAutoSkipHead();
    }

    /**
     * A null userInfo keeps the stored user but is still forwarded to the core's Login.
     * initNativePlayer and the live controller's Prepare reuse the stored user.
     */
    public void login(MctoPlayerUserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
        if (pumaPlayer != null) {
            pumaPlayer.Login(userInfo);
        }
    }

    /**
     * Does not clear mUserInfo, so a later core initialization logs the same user in again.
     */
    public void logout() {
        if (pumaPlayer != null) {
            pumaPlayer.Logout();
        }
    }

    /**
     * Creates or reuses the core, binds callbacks, and applies fixed defaults, timing each phase
     * in the logs. The coreInit begin and end events frame the call, except when initialization
     * fails.
     */
    private void initNativePlayer(String platformCode) {
        long beginTickTime = System.currentTimeMillis();
        PlayerLog.infoArgs("PLAY_SDK", TAG, "begin initNativePlayer");
        mPlayerEventRecorder.recordBeginEvent("coreInit");
        // A pooled core is used only when the pool feature is on, settings exist with startIndex
        // -1 and empty extend_info, and DLController reports the pool ready.
        boolean usePool = isUseSynchronizedPool();
        try {
            // On CreatePumaPlayerException the trace is printed and pumaPlayer stays null.
            // Everything below is then skipped except the coreInit end event.
            pumaPlayer = PumaPlayerDecorator.obtain(usePool);
        } catch (CreatePumaPlayerException e) {
            e.printStackTrace();
        }
        PlayerLog.infoArgs("PLAY_SDK", TAG, " get pumaPlayer done. use time:", System.currentTimeMillis() - beginTickTime, "");
        if (pumaPlayer != null) {
            beginTickTime = System.currentTimeMillis();
            // A pooled core's event handler must carry this instance id before it is used, so its
            // callbacks are attributed to this player.
            if (usePool) {
                BigCoreCallback handler = pumaPlayer.getEventHandler();
                if (handler != null) {
                    handler.setPlayerId(mInstanceId);
                }
            }
            pumaPlayer.setPlayerId(mInstanceId);
            // An already initialized core is a reused one. resetPumaState clears speed, loop and
            // related settings left by its previous user before new callbacks are bound.
            if (pumaPlayer.initialized) {
                resetPumaState();
            }
            // For a reused core, the existing event handler receives this player's callback,
            // episode listener, async task and state flags. That handler then replaces mCallBack,
            // so getCallBack and the live controller use it from here on.
            if (pumaPlayer.initialized) {
                pumaPlayer.getEventHandler().setPlayerCallback(mCallBack.getPlayerCallback());
                pumaPlayer.getEventHandler().setEpisodeListener(mCallBack.getEpisodeListener());
                pumaPlayer.getEventHandler().setScheduledAsyncTask(mCallBack.getScheduledAsyncTask());
                pumaPlayer.getEventHandler().setStateFlags(mCallBack.getStateFlags());
                mCallBack = pumaPlayer.getEventHandler();
            } else {
                // For a new core, the app info carries mCallBack as handler and data listener, the
                // decoder settings, and a platform_code extend info.
                MctoPlayerAppInfo appInfo = new MctoPlayerAppInfo();
                appInfo.handler = mCallBack;
                appInfo.settings = mSettings;
                appInfo.data_listener = mCallBack;
                appInfo.extend_info = getAppInfo_extend_info(platformCode);
                appInfo.data_listener = mCallBack;
                // If initialization fails it returns early. No defaults are applied, no coreInit
                // end event is recorded, and pumaPlayer stays set to the uninitialized core.
                if (!pumaPlayer.initializeWithHandler(mCallBack, appInfo, mContext)) {
                    PlayerLog.debugArgs("PLAY_SDK_CORE_API", TAG, "pumaPlayer.Initialize() ", false);
                    return;
                }
            }
            long initDoneTime = System.currentTimeMillis();
            PlayerLog.infoArgs("PLAY_SDK", TAG, " pumaPlayer.Initialize use time:", initDoneTime - beginTickTime, "");
            // Defaults applied to both new and reused cores, in order: skip flags from settings,
            // volume 100 on both channels, login, yoffset 0 through command 110, unmute, threshold
            // 0.2 through command 2045, command 7 with open 1, and the color blindness type.
            pumaPlayer.SkipTitleAndTail(mSettings.skip_titles, mSettings.skip_trailer);
            pumaPlayer.SetVolume(100, 100);
            pumaPlayer.Login(mUserInfo);

            // 初始化偏移量
            pumaPlayer.InvokeMctoPlayerCommand(110, "{\"yoffset\":0}");

            pumaPlayer.SetMute(false);
            // 调整自适应阈值
            JSONObject params = new JSONObject();
            try {
                params.put("threshold", 0.2);
                pumaPlayer.InvokeMctoPlayerCommand(2045, params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pumaPlayer.InvokeMctoPlayerCommand(7, "{\"open\":1}");

            // 初始化色盲模式类型
            initColorBlindnessType();
            PlayerLog.infoArgs("PLAY_SDK", TAG, " set pumaPlayer params use time:", System.currentTimeMillis() - initDoneTime, "");
        }
        mPlayerEventRecorder.recordEndEvent("coreInit");
    }

    /**
     * Forwards the time and track info to the core callback's onPlayerData. Without a core
     * callback it does nothing.
     */
    public void notifyPrepareMovieSync(long time, String trackInfo) {
        if (mCoreCallback != null) {
            mCoreCallback.onPlayerData(time, trackInfo);
        }
    }

    /**
     * Second half of the type-5 live path. It dereferences info, so setVideoPath must have run
     * first. It fills in the start time and track data, then prepares and starts through
     * prepareVideo.
     */
    public void onLivePrepareVideo(long time, String trackInfo) {
        info.start_time = time;
        info.vrs_vd_data = trackInfo;
        prepareVideo();
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; livecallback, PrepareVideo");
    }

    /**
     * Stores the surface and size even without a core, so the next attach uses them. With a core
     * it resizes the render area and, when configured, sends stop_draw 0.
     */
    public void onSurfaceChanged(Surface holder, int format, int width, int height) {
        mSurface = holder;
        mRectWidth = width;
        mRectHeight = height;
        if (pumaPlayer != null) {
            // 设置渲染区域位置
            pumaPlayer.SetVideoRect(0, 0, width, height);

            // 暂停渲染是否开关
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; onSurfaceChanged:  width=", width, " height=", height, " format=", format);
    }

    /**
     * Stores the surface and size and drops queued handler messages before anything else. With a
     * core and a valid play state it attaches the window, wakes the core if it was slept, and
     * finishes a pending start. It then applies the backstage commands, replays the play or pause
     * request, and resizes.
     */
    public void onSurfaceCreated(Surface holder, int width, int height) {
        mSurface = holder;
        mRectWidth = width;
        mRectHeight = height;
        resetHandler();
        if (pumaPlayer == null) return;
        // The surfaceCreate end event is recorded only when a core exists, even if the play state
        // then proves invalid.
        mPlayerEventRecorder.recordEndEvent("surfaceCreate");
        try {
            if (isVaildPlayState()) {
                setWindow();
                PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " mNeedWakeup = ", mNeedWakeup);
                if (mNeedWakeup) {
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(info != null ? info.tvid : "", "wakeup");
                    pumaPlayer.Wakeup();
                }
                // OP_START means prepareVideo ran while no surface was usable. startVideo now
                // attaches the window and calls Start.
                if (mTargetOption == OP_START) {
                    Log.i("MediaPlayerImpl", "{Id:" + mInstanceId + "} onSurfaceCreated startVideo");
                    startVideo();
                }
                if (mControlConfig.isBackstagePlay()) {
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
                }
                if (mControlConfig.isBackstagePlay4Unlive()) {
                    pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":0}");
                }
                // Replays the last request. If pause was called while the surface was gone, pause
                // runs again here after startVideo's Start.
                if (mCurrentState == STATE_PLAYING) {
                    start();
                } else {
                    pause();
                }
                if (pumaPlayer != null) {
                    // 设置渲染区域位置
                    pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);

                    // 暂停渲染是否开关
                    if (mControlConfig.isStopRenderOnPause()) {
                        pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
                    }
                }
                PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; onSurfaceCreated width=", mRectWidth, " height=", mRectHeight, " mTargetOption=", mTargetOption);
            }
        } catch (NullPointerException e) {
            PlayerLog.verboseArgs("PLAY_SDK_CORE", TAG, e.getMessage());
        }
    }

    /**
     * Detaches the surface from the core and, unless the player is idle, notifies the core
     * callback and decides whether the core should sleep.
     */
    public void onSurfaceDestroy() {
        try {
            if (pumaPlayer != null) {
                mSurface = null;

                if (mControlConfig.isBackstagePlay()) {
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
                }
                boolean setPumaPlayerToSleep4BackstageUnlive = false;
                if (mControlConfig.isBackstagePlay4Unlive()) {
                    // Asks the core through command 108 with open 1. A JSON reply with status 1
                    // marks the binding as successful. An empty or unparsable reply leaves the
                    // flag false.
                    String result = pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":1}");

                    try {
                        JSONObject response = new JSONObject(result);
                        if (response.optInt("status") == 1) {
                            setPumaPlayerToSleep4BackstageUnlive = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The window is detached before the idle check, so even an idle player lets go of
                // the destroyed surface.
                pumaPlayer.SetWindow(null, 0);

                // An idle player returns here, with no onSurfaceDestroy callback and no sleep.
                if (mTargetOption == OP_IDLE) {
                    return;
                }
                mCoreCallback.onSurfaceDestroy();
                boolean interrupSleep = isPlayBackground();
                final int playerSleepDelayTime = PlayerCapability.getPlayerSleepDelayTime();
                boolean needCheckInterruptSleep = false;

                // 非暂停状态下绑定成功时不进入睡眠
                boolean interruptSleep4BackstageUnlive = setPumaPlayerToSleep4BackstageUnlive && mCurrentState != STATE_PAUSE;

                PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; needCheckInterruptSleep =  ", needCheckInterruptSleep, ",  isPlayBackground = ", interrupSleep, ",  playerSleepDelayTime = ", playerSleepDelayTime, "interruptSleep4BackstageUnlive = ", interruptSleep4BackstageUnlive);
                PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; setPumaPlayerSleep  =  ", interruptSleep4BackstageUnlive);
                // Passing true skips sleep. For example, a binding with status 1 while playing
                // skips sleep, while the same binding while paused passes false and leaves the
                // decision to interruptSleep.
                setPumaPlayerSleep(interruptSleep4BackstageUnlive);
            }
        } catch (NullPointerException e){
            PlayerLog.verboseArgs("PLAY_SDK_CORE", TAG, e.getMessage());
        }
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; onSurfaceDestroy ", mTargetOption);
    }

    /**
     * The state is recorded first even without a core. PauseLoad runs only when callbacks are not
     * hung up, the capability is supported, and pause-load is enabled by config or capability.
     * stop_draw is 1 when render stop on pause is configured, otherwise 0.
     */
    public void pause() {
        mCurrentState = STATE_PAUSE;
        if (pumaPlayer != null) {
            pumaPlayer.Pause();
            if (!(mControlConfig.isHangUpCallback()) && PlayerCapability.isPauseLoadSupported() && (mControlConfig.isPauseLoadOnPause() || PlayerCapability.isPauseLoadOnPauseEnabled())) {
                pumaPlayer.PauseLoad();
            }
            // 暂停显示当前帧的功能配置
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":1}");
            } else {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }
    }

    /**
     * Unregisters the live controller even without a core. With a core it releases it, marks the
     * target idle, and clears pumaPlayer and mCallBack, so a second call only repeats the live
     * controller step.
     */
    public void release() {
        unRegisterLiveController();
        if (pumaPlayer != null) {
            mPlayerEventRecorder.recordBeginEvent("coreRelease");
            pumaPlayer.Release();
            setTargetOptionLog(OP_IDLE);
            mTargetOption = OP_IDLE;
            pumaPlayer = null;
            mCallBack = null;
            mPlayerEventRecorder.recordEndEvent("coreRelease");
        }
    }

    /**
     * Forwards the position unchanged. Nothing is recorded when there is no core.
     */
    public void seekTo(long position) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; long seekTo: " + position);
        if (pumaPlayer != null) {
            pumaPlayer.SeekTo(position);
        }
    }

    /**
     * Both live methods are no-ops until setVideoPath has created the live controller for a type-5
     * movie.
     */
    public void setLiveMessage(int source, String msg) {
        if (mLiveController != null) {
            mLiveController.SetLiveMessage(source, msg);
        }
    }

    public void setLiveStatus(int playingStatus, int duration) {
        if (mLiveController != null) {
            mLiveController.SetLiveStatus(duration);// 只传入第二个参数
        }
    }

    /**
     * Notifies the core callback even when no core exists, so listeners see the request either
     * way.
     */
    public void setMute(boolean mute) {
        if (pumaPlayer != null) {
            pumaPlayer.SetMute(mute);
        }
        if (mCoreCallback != null) {
            mCoreCallback.onSetMute(mute);
        }
    }

    /**
     * Ignored without a core or while idle. It builds params the same way setVideoPath does,
     * applies skip and loop settings at once, and reports the address returned by SetNextMovie
     * through onSeekStart.
     */
    public void setNextMovieInfo(VideoRequest request) {
        if (pumaPlayer == null || mTargetOption == OP_IDLE) {
            return;
        }
        MctoPlayerMovieParams param = PlayParamsFactory.buildMovieParams(request, mControlConfig, false);
        long nextMovieParamAddress = pumaPlayer.SetNextMovie(param);
        pumaPlayer.SkipTitleAndTail(request.isAutoSkipHead(), request.isAutoSkipTail());
        updateLoopPlyConfig(request.isLoopPlay());
        if (mCoreCallback != null) {
            mCoreCallback.onSeekStart(nextMovieParamAddress);
        }
    }

    /**
     * Stored in the loopPlay flag. When true, isCurrentAudioMode reports false before any other
     * check.
     */
    public void setPlayAudioModeAd(boolean audioModeAd) {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setLoopPlay(audioModeAd);
        }
    }

    /**
     * Stored in the autoSkipHead flag. Turning it on also clears any queued next movie through
     * cancelSetNextMovie.
     */
    public void setPlayBackground(boolean isBackground) {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setAutoSkipHead(isBackground);
        }
        if (isBackground) {
            cancelSetNextMovie();
        }
    }

    /**
     * Stored in the autoSkipTail flag, which isCurrentPlayBackground also counts as background
     * play.
     */
    public void setPlayBackgroundInAdvance(boolean isPlayBackgroundInAdvance) {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setAutoSkipTail(isPlayBackgroundInAdvance);
        }
    }

    /**
     * Marks mNeedWakeup even without a core, so the next valid onSurfaceCreated calls Wakeup.
     */
    public void setSleep() {
        if (pumaPlayer != null) {
            pumaPlayer.Sleep();
        }
        mNeedWakeup = true;
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG,"setSleep mNeedWakeup = ", mNeedWakeup);
    }

    /**
     * Only stores the surface. It is attached later by setWindow or startVideo.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "setSurface");
    }

    /**
     * Runs only on Android R and later and needs mSurface to be set. A rate of 0 uses default
     * compatibility, and any other rate uses fixed-source compatibility. Only
     * IllegalStateException is caught.
     */
    public void setSurfaceFrameRate(float rate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int compatibility = (rate == 0f)
                    ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT
                    : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;
            try {
                mSurface.setFrameRate(rate, compatibility);
            } catch (IllegalStateException e) {
                PlayerLog.errorArgs(TAG, "Failed to call Surface.setFrameRate", e);
            }
        }

    }

    /**
     * A null request is ignored. Skip and loop settings are sent before info is built from the
     * request.
     */
    public void setVideoPath(final VideoRequest request) {
        if (request == null) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " setVideoPath ");
        if (pumaPlayer != null) {
            boolean skipTitleBeginning = request.isAutoSkipHead();
            boolean skipTitleEnding = request.isAutoSkipTail();
            pumaPlayer.SkipTitleAndTail(skipTitleBeginning, skipTitleEnding);
        }
        updateLoopPlyConfig(request.isLoopPlay());
        info = PlayParamsFactory.buildMovieParams(request, mControlConfig, false);
        // Type 5 only sets up live networking and the live controller, and the movie is prepared
        // later through onLivePrepareVideo. Type 11 sets up live networking and then prepares at
        // once. Every other type sends the 2049 settings and prepares.
        if (info.type == 5) {
            DLController.getInstance().initLiveNet();
            initLiveController();
        } else if (info.type == 11) {
            DLController.getInstance().initLiveNet();
            setCommon2049();
            prepareVideo();
        } else {
            setCommon2049();
            prepareVideo();
        }
    }


    /**
     * Width and height are only logged. Only the scale type is applied.
     */
    public void setVideoViewSize(int width, int height, int scaleType) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", TAG, "; setVideoViewSize width=", width, " height=", height, " scaleType=", scaleType);
        setVideoScale(scaleType);
    }

    public void setVolume(int leftVolume, int rightVolume) {
        if (pumaPlayer != null) {
            pumaPlayer.SetVolume(leftVolume, rightVolume);
        }
    }

    public void skipSlide(boolean skipTitleBeginning, boolean skipTitleEnding) {
        if (pumaPlayer != null) {
            pumaPlayer.SkipTitleAndTail(skipTitleBeginning, skipTitleEnding);
        }
    }

    /**
     * Records PLAYING first, then returns unless one of these holds: a valid surface state, audio
     * mode by track, backstage play, unlive backstage play, or online audio. Resume is followed by
     * ResumeLoad under the same condition pause uses for PauseLoad.
     */
    public void start() {
        mCurrentState = STATE_PLAYING;
        if (!isVaildPlayState() && !isAudioModeVaildPlayState() && !mControlConfig.isBackstagePlay() && !mControlConfig.isBackstagePlay4Unlive() && !isOnlineAudioValidPlayState()) {
            return;
        }
        if (pumaPlayer == null) {
            return;
        }
        pumaPlayer.Resume();
        if (!(mControlConfig.isHangUpCallback()) && PlayerCapability.isPauseLoadSupported() && (mControlConfig.isPauseLoadOnPause() || PlayerCapability.isPauseLoadOnPauseEnabled())) {
            pumaPlayer.ResumeLoad();
        }
        // 暂停显示当前帧的功能配置
        if (mControlConfig.isStopRenderOnPause()) {
            pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
        }
    }

    /**
     * startLoad and stopLoad call ResumeLoad and PauseLoad directly, without the config checks
     * that start and pause apply.
     */
    public void startLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.ResumeLoad();
        }
    }

    /**
     * Returns false without a core, otherwise whatever StartNextMovie returns.
     */
    public boolean startNextMovie() {
        return pumaPlayer != null && pumaPlayer.StartNextMovie();
    }

    /**
     * Marks the target idle before stopping, so a later surface creation does not restart.
     * initHcdnIfNeeded runs even without a core, and the live controller is stopped but kept.
     */
    public void stop() {
        setTargetOptionLog(OP_IDLE);
        this.mTargetOption = OP_IDLE;
        if (this.pumaPlayer != null) {
            this.pumaPlayer.Stop();
        }
        BigCoreModuleManager.getInstance().initHcdnIfNeeded(mContext);
        if (mLiveController != null) {
            mLiveController.Stop();
        }
    }

    public void stopLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.PauseLoad();
        }
    }

    /**
     * A null config is replaced with the default, as in the constructor.
     */
    public void updatePlayerCtrlConfig(QYPlayerControlConfig controlConfig) {
        mControlConfig = controlConfig == null ? QYPlayerControlConfig.getDefault() : controlConfig;
    }

    /**
     * 唤醒内核
     */
    public void wakeup() {
        // Does not clear mNeedWakeup, so onSurfaceCreated may wake the core again.
        if (pumaPlayer != null) {
            pumaPlayer.Wakeup();
        }
    }

    /**
     * 功能说明
     * 1. 将色盲模式类型设置给内核
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#initNativePlayer(String)}
     */
    private void initColorBlindnessType() {
        // Sends the settings' endIndex value as color_blindness_type through command 2023.
        // initNativePlayer reaches this only after mSettings has been built.
        JSONObject config = new JSONObject();
        try {
            config.put("color_blindness_type", mSettings.endIndex);
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "initColorBlindnessType:", config.toString());
            pumaPlayer.InvokeMctoPlayerCommand(2023, config.toString());
        } catch (JSONException e) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "initColorBlindnessType error");
        }
    }

    /**
     * 功能说明
     * 1. 创建LiveControllerDecorator对象，当其为空时
     * 2. 更新LiveControllerDecorator对象
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setVideoPath(VideoRequest)}
     */
    private void initLiveController() {
        // Creates the controller once, binds it to mCallBack (the pooled handler when one was
        // adopted), and registers the native player id when a core exists. Prepare runs with the
        // current info and user on every type-5 setVideoPath.
        if (mLiveController == null) {
            mLiveController = new LiveControllerDecorator();
            mLiveController.Initialize(mCallBack);
            if (pumaPlayer != null) {
                mLiveController.RegisterPumaPlayer(pumaPlayer.GetNativePlayerID());
            }
        }
        mLiveController.Prepare(info, mUserInfo);
    }

    /**
     * 功能说明
     * 1. 是否中断内核睡眠
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setPumaPlayerSleep(boolean)}
     */
    private boolean interruptSleep() {
        // Checks in this order: paused returns false, so sleep may go ahead. Audio mode, backstage
        // play and online audio each return true. Otherwise the result follows the background
        // flags.
        boolean isOnPaused = mCurrentState == STATE_PAUSE;
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, ", isOnPaused = ", isOnPaused);
        // 暂停状态下不中断睡眠
        if (isOnPaused) {
            return false;
        }
        boolean isCurrentAudioMode = isCurrentAudioMode();
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, ", isCurrentAudioMode = ", isCurrentAudioMode);
        if (isCurrentAudioMode) {
            return true;
        }
        boolean isBackstagePlay = mControlConfig.isBackstagePlay();
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, ", isBackstagePlay = ", isBackstagePlay);
        if (isBackstagePlay) {
            return true;
        }
        boolean isOnlineAudioPlaying = isOnlineAudioPlaying();
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, ", isBackstagePlay = ", isOnlineAudioPlaying);
        if (isOnlineAudioPlaying) {
            return true;
        }
        boolean isCurrentPlayBackground = isCurrentPlayBackground();
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, ", isCurrentPlayBackground = ", isCurrentPlayBackground);
        return isCurrentPlayBackground;
    }

    /**
     * 功能说明
     * 1. 音频模式下是否可以播放
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#start()}
     */
    private boolean isAudioModeVaildPlayState() {
        // Needs a core, a non-idle target and audio mode by current track. No surface is required,
        // which lets start proceed without one.
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "AudioMode: ", "getTargetOption:" + mTargetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isCurrentAudioMode() && mTargetOption != OP_IDLE;
    }

    /**
     * 功能说明
     * 1. 按影片信息判断音频模式下是否可以播放
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#startVideo()}
     */
    private boolean isAudioModeVaildPlayStateByMovieInfo() {
        // Same as the track-based check, but reads info's extend_info. This lets startVideo decide
        // before the core reports tracks.
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "AudioMode: ", "getTargetOption:" + mTargetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isCurrentAudioModeByMovieInfo() && mTargetOption != OP_IDLE;
    }


    /**
     * 功能说明
     * 1. 是否为音频模式
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#isAudioModeVaildPlayState()}
     * {@link QYBigCorePlayer#interruptSleep()}
     */
    private boolean isCurrentAudioMode() {
        // A set loopPlay flag forces false, and a set background flag forces true. Otherwise the
        // current track's extend_info decides: {"only_play_audio":1} gives true, while 0, a
        // missing key, empty text or malformed JSON gives false.
        if (isPlayAudioModeAd()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, " current isPlayAudioModeAd = true");
            return false;
        } else if (isPlayBackground()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, " current isPlayBackground = true");
            return true;
        } else {
            PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, " current isPlayBackground = false");
            if (pumaPlayer != null) {
                MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage = pumaPlayer.GetCurrentAudioTrack();
                if (mctoPlayerAudioTrackLanguage != null) {
                    String extendInfo = mctoPlayerAudioTrackLanguage.extend_info;
                    if (!TextUtils.isEmpty(extendInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extendInfo);
                            if (jsonObject.has("only_play_audio") && jsonObject.getInt("only_play_audio") == 1) {
                                PlayerLog.debug("PLAY_SDK_CORE","current audio mode = true");
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        PlayerLog.debug("PLAY_SDK_CORE","current audio mode = false");
        return false;
    }

    /**
     * 功能说明
     * 1. 按影片信息判断是否为音频模式
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#isAudioModeVaildPlayStateByMovieInfo()}
     */
    private boolean isCurrentAudioModeByMovieInfo() {
        // Applies the same only_play_audio test to the prepared movie's extend_info. A null info
        // or empty text gives false.
        MctoPlayerMovieParams playerMovieParams = info;
        String extendInfo = null;
        if(playerMovieParams != null){
            extendInfo = playerMovieParams.extend_info;
        }
        if (!TextUtils.isEmpty(extendInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extendInfo);
                if (jsonObject.has("only_play_audio") && jsonObject.getInt("only_play_audio") == 1) {
                    PlayerLog.debug("PLAY_SDK_CORE","current audio mode = true");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 功能说明
     * 1. 是否为后台播放
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#interruptSleep()}
     */
    private boolean isCurrentPlayBackground() {
        // True if either background flag is set, whether the regular one or the in-advance one.
        return mCorePlayerStatus != null && (mCorePlayerStatus.isAutoSkipHead() || mCorePlayerStatus.isAutoSkipTail());
    }

    /**
     * 功能说明
     * {@link QYBigCorePlayer#interruptSleep()}
     */
    private boolean isOnlineAudioPlaying() {
        // Follows the core's video info. No core or no info gives false.
        QYVideoInfo videoInfo = getVideoInfo();
        return videoInfo != null && videoInfo.isOnlineVideo();
    }

    /**
     * 功能说明
     * {@link QYBigCorePlayer#start()}
     */
    private boolean isOnlineAudioValidPlayState() {
        // Needs a core, a non-idle target and an online video. Like the audio check, it lets start
        // proceed without a surface.
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "OnlineVideo: ", "getTargetOption:" + mTargetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isOnlineAudioPlaying() && mTargetOption != OP_IDLE;
    }

    /**
     * 功能说明
     * 1. 是否使用同步池获取内核
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#initNativePlayer(String)}
     */
    private boolean isUseSynchronizedPool() {
        // All five conditions must hold. With null settings it returns false without asking
        // DLController.
        if (PlayerCapability.isSynchronizedPoolEnabled() && mSettings != null && mSettings.startIndex == -1 && TextUtils.isEmpty(mSettings.extend_info) && DLController.getInstance().isSynchronizedPoolReady()) {
            return true;
        }
        return false;
    }

    /**
     * 功能说明
     * 1. 播放是否有效
     */
    private boolean isVaildPlayState() {
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "getTargetOption:" + mTargetOption, "; mSurface:", mSurface, "; mSurface.isValid():", mSurface != null ? mSurface.isValid() : "null", "; pumaPlayer:", pumaPlayer);
        // Requires a core, a valid surface and a non-idle target. The initial target value 0
        // passes, because only OP_IDLE is excluded.
        boolean vaild = pumaPlayer != null && mSurface != null && mSurface.isValid() && mTargetOption != OP_IDLE;
        PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "isVaildPlayState = ", vaild);
        return vaild;
    }

    /**
     * 功能说明
     * 1. 准备视频，执行pumaplayer start动作
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setVideoPath(VideoRequest)}
     * {@link QYBigCorePlayer#onLivePrepareVideo(long, String)}
     */
    private void prepareVideo() {
        // Without a core it does nothing and leaves the target unchanged. Otherwise it records a
        // prepareMovie event with type, tvid and start time, and reports the time returned by
        // PrepareMovie as a position change. It sets OP_START before startVideo, so the target
        // stays OP_START if startVideo has to wait for a surface.
        if (pumaPlayer != null) {
            final PlayEvent preareEvent = new PlayEvent("prepareMovie");
            preareEvent.putExtra("type", info.type + "");
            preareEvent.putExtra("tvid", info.tvid);
            preareEvent.putExtra("start_time", info.start_time + "");
            mPlayerEventRecorder.addEvent(preareEvent);
            long time = pumaPlayer.PrepareMovie(info);
            if (mCoreCallback != null) {
                mCoreCallback.onPositionChanged(time);
            }
            setTargetOptionLog(OP_START);
            mTargetOption = OP_START;
            Log.i("MediaPlayerImpl", "{Id:" + this.mInstanceId + "} prepareVideo startVideo");
            startVideo();
        }
    }

    /**
     * 功能说明
     * 1. 移除handler 队列消息
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#onSurfaceCreated(Surface, int, int)}
     */
    private void resetHandler() {
        // Drops every queued callback and message, then forgets the handler. onSurfaceCreated runs
        // this first.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            PlayerLog.debug(TAG, "mHandler removeSleepCallbacksAndMessages");
        }
    }

    /**
     * 功能说明
     * 1. 复位复用内核的播放状态
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#initNativePlayer(String)}
     */
    private void resetPumaState() {
        // 恢复倍速
        pumaPlayer.InvokeMctoPlayerCommand(2018, "{\"playback_speed\":100}");
        // These commands go straight to the core rather than through invokeQYPlayerCommand, so
        // command 3 here does not run the window detach in setCloseVideoStream.
        pumaPlayer.InvokeMctoPlayerCommand(18,"{\"set_abs_open\":0}");
        pumaPlayer.InvokeMctoPlayerCommand(3,"{\"open\":1}");
        pumaPlayer.InvokeMctoPlayerCommand(108,"{\"open\":0}");
        // 关闭循环播放
        updateLoopPlyConfig(false);

        // Ends the reset by sending enabled 0 through command 2012 and waking the core.
        pumaPlayer.InvokeMctoPlayerCommand(2012, "{\"enabled\":0}");
        // 唤醒内核
        pumaPlayer.Wakeup();
    }

    /**
     * 功能说明
     * 1. 使内核进入睡眠
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#onSurfaceDestroy()}
     */
    private void setPumaPlayerSleep(boolean sleep) {
        // Sleep happens only when interruptSleep is false and the caller did not pass true. Each
        // real sleep reports a traffic statistic with the movie's tvid, or an empty tvid before
        // any movie.
        if (interruptSleep() || sleep) {
            return;
        }
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(info != null ? info.tvid : "", "sleep");
        if (pumaPlayer != null) {
            pumaPlayer.Sleep();
        }
        mNeedWakeup = true;
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "setPumaPlayerSleep mNeedWakeup = ", mNeedWakeup);
    }

    /**
     * Only logs. Each caller assigns mTargetOption itself.
     */
    private void setTargetOptionLog(int op) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " setTargetOption:" + op);
    }

    /**
     * 设置缩放类型，并按需设置 render_effect
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setVideoViewSize(int, int, int)}
     */
    private void setVideoScale(int scaleType) {
        // Does nothing without a core or when the scale is unchanged. The new scale is stored
        // before the render effect is queried.
        PumaPlayerDecorator pumaPlayerDecorator = pumaPlayer;
        if (pumaPlayerDecorator != null && scaleType != mCurrentScaleType) {
            mCurrentScaleType = scaleType;
            pumaPlayerDecorator.SetVideoScale(scaleType);

            int renderEffect = getRenderEffect();
            // A current effect of 2 to 5 is left alone. Otherwise scale type 3 asks for effect 6
            // and any other scale asks for effect 1. invokeQYPlayerCommand holds back a 2002
            // command with effect 6, so for scale 3 only SetVideoScale reaches the core.
            if (renderEffect > 1 && renderEffect < 6) { // render_effect为2-5时不再设置
                return;
            } else {
                boolean isFrameFixed = (scaleType == 3);
                String parameter = "";
                if (isFrameFixed) {
                    parameter = "{\"render_effect\":6}";
                } else {
                    parameter = "{\"render_effect\":1}";
                }
                invokeQYPlayerCommand(2002, parameter);
            }
        }
    }

    /**
     * 将 Surface 设置给内核
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#onSurfaceCreated(Surface, int, int)}
     */
    private void setWindow() {
        // Acts only in a valid play state. When the core holds a different window, or none, it
        // detaches the old one first and attaches mSurface with view type 3, recording the swap as
        // a setWindow event.
        if (isVaildPlayState()) {
            if (pumaPlayer != null) {
                Object window = pumaPlayer.GetWindow();
                PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; setWindow window:", window, " mSurface:", mSurface);
                if (window == null || window != mSurface) {
                    mPlayerEventRecorder.recordBeginEvent("setWindow");
                    if (window != null) {
                        pumaPlayer.SetWindow(null, 0);
                    }
                    pumaPlayer.SetWindow(mSurface, 3);
                    mPlayerEventRecorder.recordEndEvent("setWindow");
                }
            }
        }
    }

    /**
     * 功能说明
     * 准备播放
     * {@link QYBigCorePlayer#onSurfaceCreated(Surface, int, int)}
     * {@link QYBigCorePlayer#prepareVideo()}
     */
    private void startVideo() {
        // Chooses one of three paths and ends by calling Start and setting OP_DO_NOTHING, unless
        // it has to wait for a surface.
        if (pumaPlayer == null) {
            Log.i("MediaPlayerImpl", "{Id:" + this.mInstanceId + "} pumaPlayer ==null");
            return;
        }
        if (!isVaildPlayState()) {
            // With no usable surface, audio-only movies and backstage modes start without a
            // window. Backstage play first sends command 3 with open 0 directly to the core.
            if (isAudioModeVaildPlayStateByMovieInfo() || mControlConfig.isBackstagePlay() || mControlConfig.isBackstagePlay4Unlive()) {
                mPlayerEventRecorder.recordEvent("coreBeginPlay");
                if (mControlConfig.isBackstagePlay()) {
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
                }
                Log.i("MediaPlayerImpl", "{Id:" + this.mInstanceId + "} startVideo");
                pumaPlayer.Start();
                mTargetOption = OP_DO_NOTHING;
                setTargetOptionLog(mTargetOption);
                PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "; AudioMode: call puma Start() target option = ", mTargetOption);
                return;
            }
            // Otherwise start is deferred. OP_START makes the next valid onSurfaceCreated call
            // this again.
            mPlayerEventRecorder.recordEvent("coreWaitForSurface");
            setTargetOptionLog(OP_START);
            mTargetOption = OP_START;
            return;
        } else if (pumaPlayer.GetWindow() == null) {
            pumaPlayer.SetWindow(mSurface, 3);
            pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);

            // 暂停显示当前帧的功能配置
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }

            PlayEvent setWinEvent = new PlayEvent("setWindow");
            setWinEvent.putExtra("viewtype", "3");
            mPlayerEventRecorder.addEvent(setWinEvent);
            PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "; startVideo ==", mSurface);
        } else {
            // The core already holds a window, so it starts without reattaching.
            PlayerLog.debugArgs("PLAY_SDK_CORE",TAG, "; startVideo == GetWindow ", pumaPlayer.GetWindow());
        }
        Log.i("MediaPlayerImpl", "{Id:" + this.mInstanceId + "} startVideo");
        mPlayerEventRecorder.recordEvent("coreBeginPlay");
        pumaPlayer.Start();
        mTargetOption = OP_DO_NOTHING;
        setTargetOptionLog(mTargetOption);
    }

    /**
     * 功能说明
     * 1.释放直播模块
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#release()}
     */
    private void unRegisterLiveController() {
        // Registers id 0 to unbind the core before releasing, then drops the controller so the
        // next type-5 movie creates a new one.
        if (mLiveController != null) {
            mLiveController.RegisterPumaPlayer(0);
            mLiveController.Release();
            mLiveController = null;
        }
    }

    /**
     * 功能说明
     * 1.循环播放配置
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setNextMovieInfo(VideoRequest)}
     * {@link QYBigCorePlayer#setVideoPath(VideoRequest)}
     * {@link QYBigCorePlayer#resetPumaState()}
     */
    private void updateLoopPlyConfig(boolean open) {
        // Sends loopplay 1 or 0 through command 19. Without a core nothing is sent.
        String config = "";
        if (open) {
            config = "{\"loopplay\":1}";
        } else {
            config = "{\"loopplay\":0}";
        }
        if (pumaPlayer != null) {
            pumaPlayer.InvokeMctoPlayerCommand(19, config);
        }
    }

    /**
     * 功能说明
     * 1.构造包含 platform_code 的扩展信息
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#initNativePlayer(String)}
     */
    private String getAppInfo_extend_info(String platformCode) {
        // Wraps the platform code as {"platform_code": code}. A JSON error prints the trace and
        // returns an empty string.
        try {
            JSONObject extendInfo = new JSONObject();
            extendInfo.put("platform_code", platformCode);
            return extendInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 功能说明
     * 1.下发 2049 命令参数
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setVideoPath(VideoRequest)}
     */
    private void setCommon2049() {
        // When the user is logged in, first sends byd_dolby_8 1 as its own 2049 command. The
        // config map is then sent as a second 2049 command, skipping null values and entries whose
        // put fails. Both calls go through invokeQYPlayerCommand, so they do nothing without a
        // core.
        try {
            // 增加杜比8声道对应关系 1表示支持
            if (PlayerUtils.isLogin()) {
                JSONObject json2049 = new JSONObject();
                json2049.put("byd_dolby_8", 1);
                invokeQYPlayerCommand(2049, json2049.toString());
            }

            // An empty or missing config map only logs a warning. Any other exception in this
            // method is caught and logged.
            if (!CollectionUtils.isEmpty(mControlConfig.getCommand2049())) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> item : mControlConfig.getCommand2049().entrySet() ) {
                    try{
                        String key = item.getKey();
                        Object value = item.getValue();
                        Log.i(TAG, "setCommon2049 key: " + key + ",value: " + value);
                        if (value != null) {
                            jsonObject.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                invokeQYPlayerCommand(2049, jsonObject.toString());
            } else {
                Log.w(TAG, "setCommon2049 commandMap is empty ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "setCommon2049 fail : " + e.getMessage());
        }

    }

    /**
     * 功能说明
     * 1.获取当前 render_effect
     * 调用位置执行具体函数
     * {@link QYBigCorePlayer#setVideoScale(int)}
     */
    private int getRenderEffect() {
        // Queries the core with command 2010 and an empty object and reads render_effect. A
        // missing core, an empty reply, malformed JSON or a missing key all give 0.
        if (pumaPlayer != null) {
            String renderResult = invokeQYPlayerCommand(2010, "{}");
            if (!TextUtils.isEmpty(renderResult)) {
                try {
                    JSONObject result = new JSONObject(renderResult);
                    return result.optInt("render_effect", 0);
                } catch (JSONException e) {
                    PlayerLog.verboseArgs("PLAY_SDK_CORE", "; getRenderEffect() ", e.getMessage());
                }
            }
        }

        return 0;
    }

    /**
     * Reacts only to command 3 with a non-null parameter. Callers check pumaPlayer before calling
     * this.
     */
    private void setCloseVideoStream(int command, String parameter) {
        // 命令 3 的 open 为 1 时解绑窗口
        if (parameter != null && command == 3) {
            // A missing "open" key or unparsable JSON counts as 1. For example, {"open":0} keeps
            // the window, while {} or {"open":1} detaches it.
            try {
                mCloseVideoStream = new JSONObject(parameter).optInt("open", 1);
            } catch (JSONException e) {
                mCloseVideoStream = 1;
            }
            if (mCloseVideoStream == 1) {
                pumaPlayer.SetWindow(null, 0);
            }
        }
    }

}
