/*
 * Receives callbacks from the native player core, as IMctoPlayerHandler, IMctoLiveHandler and
 * IMctoPlayerDataListener, and re-posts most of them as Runnables on a ScheduledAsyncTask, where
 * they are forwarded to a PlayerCoreCallback and, for live events, to a LiveCallback. The
 * callback, live listener and task are shared nullable fields that release() clears. Each Runnable
 * reads the callback fields when it runs, not when it is posted, so events still queued after
 * release() do nothing. The task is taken from the callback only in the constructor, so a caller
 * that swaps the callback later must also set the task. A PlaybackFlags set from outside decides
 * whether buffering updates reach the callback.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;

import java.util.Arrays;

import app.log4.PlayerLog;
import error.PlayerErrorMapper;
import error.PlayerErrorV2;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;

/**
 * One instance serves one player id; that id appears in every log line through TAG.
 */
public class BigCoreCallback implements IMctoPlayerHandler, IMctoLiveHandler, IMctoPlayerDataListener {
    private String playerId;
    private String TAG;
    private PlayerCoreCallback mPlayerCoreCallback;
    /**
     * Optional; only OnWaiting reads it, and while it is null every buffering change is forwarded.
     */
    private PlaybackFlags stateFlags;
    /**
     * Receives live-only events: live state codes, play start, episode statistics and live stream
     * callbacks.
     */
    private LiveCallback listener;
    /**
     * When this is null, events are dropped instead of queued; OnStart is the only handler with a
     * fallback.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;

    /**
     * The callback may be null; then the task stays null and every event except OnStart is dropped
     * until setScheduledAsyncTask supplies one.
     */
    public BigCoreCallback(PlayerCoreCallback playerCoreCallback, LiveCallback listener, String playerId) {
        this.playerId = playerId;
        TAG = "{Id:" + playerId + "} {BigCoreCallBack}";
        this.mPlayerCoreCallback = playerCoreCallback;
        this.listener = listener;
        if (playerCoreCallback != null) {
            // The callback's player core doubles as the executor, so events run on whatever thread
            // that object uses.
            mScheduledAsyncTask = playerCoreCallback.getPlayerCore();
        }
    }

    @Override
    public void OnPlayerStateChanged(final int state) {
        // The field is copied to a local so that a release() on another thread between the null
        // check and execute() cannot lead to a NullPointerException; every handler below follows
        // this pattern.
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // only the low 16 bits carry the player state
                    int stateHighBits = state & 65535;
                    PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; OnPlayerStateChanged: ", playerStateName(stateHighBits));
                    PlayerCoreCallback playerCoreCallback = mPlayerCoreCallback;
                    // Only movie-playing (16) and completed (32) are acted on; every other state
                    // is only logged. For example, a raw state of 65552 masks to 16 and calls
                    // onMpsMoviePlaying.
                    switch (stateHighBits) {
                        case 16:
                            if (playerCoreCallback != null) {
                                playerCoreCallback.onMpsMoviePlaying();
                            }
                            break;
                        case 32:
                            if (playerCoreCallback != null) {
                                playerCoreCallback.onCompletion();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }


    @Override
    public void OnStart() {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        // Logged on the calling thread before the task check, so a start that is later dropped
        // still leaves a trace.
        Log.i(TAG, "OnStart - scheduledAsyncTask = " + asyncTask + " callback = " + mPlayerCoreCallback);
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, ", OnStart");
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    //start play callback
                    if (callback != null) {
                        callback.onMovieStart();
                    }
                    LiveCallback liveCallback = listener;
                    if (liveCallback != null) {
                        liveCallback.onLiveState(0);
                        liveCallback.onPlayStart();
                    }
                    if (callback != null) {
                        String msgCodeLoad = "PLAY_SDK_LOADLIB_COLD_START_PLAY";
                        String deLoad = " OnStart tryReloadCupid set VVId";
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB",
                                msgCodeLoad, deLoad);
                        callback.tryReloadCupid(true);
                    }
                }
            });
        } else {
            // With no task, a default PlayerErrorV2 is reported at once on the calling thread
            // instead of the start events, provided a callback is still set.
            PlayerCallback callback = mPlayerCoreCallback;
            if (callback != null) {
                callback.onErrorV2(new PlayerErrorV2());
            }
        }
    }

    @Override
    public void OnPrepared() {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, ", OnPrepared" +
                " and mScheduledAsyncTask = " + (mScheduledAsyncTask != null));
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, ", OnPrepared");
                    PlayerCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onPrepared();
                    }
                }
            });
        }
    }

    @Override
    public void OnError(MctoPlayerError error) {
        // The error is logged on the calling thread; a null error is still posted, but the
        // Runnable then reports nothing.
        if (error != null) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " onError: " +
                            "type=", error.type,
                    " business=", error.business, " detail=", error.details, " ext=",
                    error.extend_info);
        }

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback playerCoreCallback;
                    if ((playerCoreCallback = mPlayerCoreCallback) != null && error != null) {
                        // Built from business, type and details joined by dashes; for example
                        // business 4, type 2 and details 100 give "4-2-100".
                        String message = error.business + "-" + error.type + "-" + error.details;
                        PlayerError playerError = new PlayerError(
                                PlayerErrorMapper.map(error),
                                message);
                        // Each core error produces two reports, the mapped legacy PlayerError and
                        // then a PlayerErrorV2 wrapping the same core error.
                        playerCoreCallback.onError(playerError);
                        playerCoreCallback.onErrorV2(new PlayerErrorV2(error));
                    }
                }
            });
        }

    }

    @Override
    public void OnSeekSuccess(final long type) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onPositionUpdate(type);
                    }
                }
            });
        }

    }

    @Override
    public void OnGotCommonUserData(final int type, final byte[] data,
                                    final int size, final String userdata) {

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onGotCommonUserData(type, data, size, userdata);
                    }
                }
            });
        }

    }

    @Override
    public void OnWaiting(final boolean bufferEmpty) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, " OnWaiting isWaiting=", bufferEmpty);
                    // While the flags say playing, buffering is not reported: a false bufferEmpty
                    // only clears the playing flag, and a true one is dropped. Once playing is
                    // false, or when no flags are set, every change reaches onBufferingUpdate.
                    if (stateFlags != null && stateFlags.isPlaying()) {
                        if (!bufferEmpty) {
                            stateFlags.setPlaying(false);
                        }
                    } else {
                        PlayerCallback callback = mPlayerCoreCallback;
                        if (callback != null) {
                            callback.onBufferingUpdate(bufferEmpty);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void OnVideoSizeChanged(int i, int j, final int width, final int height) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, "; OnVideoSizeChanged width: ", width,
                ", height: ", height);

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onVideoSizeChanged(width, height);
                    }
                }
            });
        }

    }

    @Override
    public void OnSnapShot(final byte[] array, final int startx, final int starty,
                           final int start) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onCapturePicture(array, startx, starty, start);
                    }
                }
            });
        }
    }

    @Override
    public void OnEpisodeDataReady(final boolean can_play, final long start_play_time,
                                   final long program_start_time, final long proram_end_time,
                                   final String vrs_vd_data) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", "OnEpisodeDataReady", "can_play = ",
                            can_play, " start_play_time=", start_play_time,
                            " program_start_time=", program_start_time,
                            " proram_end_time=", proram_end_time, " vrs_vd_data=", vrs_vd_data);
                    // The listener is read on the task thread, so one set or cleared after posting
                    // but before running is the one used.
                    LiveCallback liveCallback = listener;
                    if (liveCallback != null) {
                        liveCallback.onLiveStatistics(can_play, start_play_time,
                                program_start_time, proram_end_time, vrs_vd_data);
                    }
                }
            });
        }
    }

    @Override
    public void OnSubtitleLanguageChanged(final String language) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onSubtitleChanged(language);
                    }
                }
            });
        }
    }


    @Override
    public void OnSubtitlePictures(final MctoPlayerSubtitlePicture[] pictures) {

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.OnSubtitlePictures(pictures);
                    }
                }
            });
        }
    }

    @Override
    public void OnShowSubtitle(final String subtitle, final int type) {
        // A subtitle with type -1 is discarded on the calling thread and is never queued.
        if (type == -1) {
            return;
        }

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onShowSubtitle(subtitle, type);
                    }
                }
            });
        }
    }

    @Override
    public void OnEpisodeMessage(final String msg) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        // Always forwarded with the fixed message type 4, whatever the core sent.
                        callback.onEpisodeMessage(4, msg);
                    }
                }
            });
        }
    }

    @Override
    public void OnSendPingback(final int type, final long state) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        // The pingback type and state are passed unchanged to onPlaybackProgress.
                        callback.onPlaybackProgress(type, state);
                    }
                }
            });
        }

    }

    @Override
    public void OnTrialWatching(final int i, final long j, final long k, final String s) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onFreeTrail(i, j, k, s);
                    }
                }
            });
        }
    }


    @Override
    public void OnAdPrepared() {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", "PLAY_SDK_AD_CORE", TAG,
                            "; OnAdPrepared.");
                    LiveCallback liveCallback = listener;
                    // Live state 1 is sent only when the global ads silence status is set;
                    // onAdPrepared reaches the player callback either way.
                    if (liveCallback != null
                            && PlayerSPUtility.isAdsSilenceStatus(
                                    PlayerGlobalStatus.playerGlobalContext)) {
                        liveCallback.onLiveState(1);
                    }
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onAdPrepared();
                    }
                }
            });
        }
    }

    /**
     * Type and info are logged, then forwarded unchanged to onAdCallback.
     */
    @Override
    public void OnAdCallback(final int type, final String info) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug("PLAY_SDK", TAG + " onAdCallback; command:" + type + "; params:"
                            + info);
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onAdCallback(type, info);
                    }
                }
            });
        }

    }

    /**
     * Forwarded unchanged to onQYPlayerCallback.
     */
    @Override
    public void OnMctoPlayerCallback(final int type, final String value) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, ", OnMctoPlayerCallback command="
                            , type, " data=", value);
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onQYPlayerCallback(type, value);
                    }
                }
            });
        }
    }

    @Override
    public void OnNotifyStreamState(int reason, final MctoPlayerMovieSetting oldMovie,
                                    final MctoPlayerMovieSetting newMovie) {
        final PlayerRate oldPlayerRate = PlayerRateUtils.convert(
                oldMovie.bitstream);
        final PlayerRate newPlayerRate = PlayerRateUtils.convert(
                newMovie.bitstream);
        if (reason == 0) {
            if (PlayerRateUtils.isDifferentAudioTrack(
                    oldMovie, newMovie)) {
                postAudioTrackUpdate(oldMovie.audiotrack_lang,
                        newMovie.audiotrack_lang, -1);
            }
            if (!PlayerRateUtils.isSamePlayerRate(
                    oldPlayerRate, newPlayerRate)) {
                postRateChangeFinish(oldPlayerRate, newPlayerRate);
            }
        } else if (reason == 1) {
            if (PlayerRateUtils.isDifferentAudioTrack(
                    oldMovie, newMovie)) {
                postAudioTrackSwitch(oldMovie.audiotrack_lang,
                        newMovie.audiotrack_lang);
            }
            if (!PlayerRateUtils.isSamePlayerRate(
                    oldPlayerRate, newPlayerRate)) {
                postRateChangeStart(oldPlayerRate, newPlayerRate);
            }
        } else if (reason < 0) {
            if (PlayerRateUtils.isDifferentAudioTrack(
                    oldMovie, newMovie)) {
                dispatchAudioTrackChanged(reason, oldMovie.audiotrack_lang,
                        newMovie.audiotrack_lang);
            }
            if (!PlayerRateUtils.isSamePlayerRate(
                    oldPlayerRate, newPlayerRate)) {
                dispatchRateChanged(reason, oldPlayerRate, newPlayerRate);
            }
        }
    }


    /**
     * Reports a completed audio-track change, so onAudioTrackChange gets false as its first
     * argument.
     */
    private void postAudioTrackUpdate(final MctoPlayerAudioTrackLanguage oldLanguage,
                                      final MctoPlayerAudioTrackLanguage newLanguage,
                                      final int reason) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onAudioTrackChange(false, oldLanguage, newLanguage);
                    }
                }
            });
        }
    }

    /**
     * Reports an audio-track switch that is starting, so onAudioTrackChange gets true as its first
     * argument.
     */
    private void postAudioTrackSwitch(final MctoPlayerAudioTrackLanguage oldLanguage,
                                      final MctoPlayerAudioTrackLanguage newLanguage) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onAudioTrackChange(true, oldLanguage, newLanguage);
                    }
                }
            });
        }
    }

    /**
     * Here type is the negative reason from OnNotifyStreamState, passed through as the failure
     * code.
     */
    private void dispatchAudioTrackChanged(final int type,
                                           final MctoPlayerAudioTrackLanguage oldLanguage,
                                           final MctoPlayerAudioTrackLanguage newLanguage) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onAudioTrackChangeFail(type, oldLanguage, newLanguage);
                    }
                }
            });
        }
    }

    /**
     * Completed rate change, reported as onRateChange(false, old, new).
     */
    private void postRateChangeFinish(final PlayerRate oldPlayerRate,
                                      final PlayerRate playerRate) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onRateChange(false, oldPlayerRate, playerRate);
                    }
                }
            });
        }
    }

    /**
     * Starting rate change, reported as onRateChange(true, old, new).
     */
    private void postRateChangeStart(final PlayerRate oldPlayerRate,
                                     final PlayerRate playerRate) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onRateChange(true, oldPlayerRate, playerRate);
                    }
                }
            });
        }
    }

    /**
     * Failed rate change; type is the negative reason, forwarded to onBitStreamChangeFail.
     */
    private void dispatchRateChanged(final int type, final PlayerRate oldPlayerRate,
                                     final PlayerRate playerRate) {
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback
                                .onBitStreamChangeFail(type, oldPlayerRate, playerRate);
                    }
                }
            });
        }
    }


    @Override
    public void OnLiveStreamCallback(final int type, final String info) {

        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LiveCallback liveCallback = listener;
                    if (liveCallback != null) {
                        liveCallback.onLiveStreamCallback(type, info);
                    }
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onLiveStreamCallback(type, info);
                    }
                }
            });
        }
    }

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture picture) {
    }


    @Override
    public void OnGotAudioData(final MctoPlayerAudioFormat mctoPlayerAudioFormat,
                               MctoPlayerAudioMeta audioMeta) {

        dispatchAudioData(mctoPlayerAudioFormat.type, mctoPlayerAudioFormat.data,
                mctoPlayerAudioFormat.size, mctoPlayerAudioFormat.sample_rate,
                mctoPlayerAudioFormat.channel, mctoPlayerAudioFormat.bits_per_sample,
                audioMeta.decode_pts, audioMeta.clock_pts);
    }

    /**
     * Public so that other code can push audio samples through the same queue as core data.
     */
    public void dispatchAudioData(final int type, final byte[] data,
                                  final int size, final int sample_rate,
                                  final int channel, final int bits_per_sample,
                                  final double decode_pts, final double clock_pts) {
        // The bytes are copied on the calling thread so that the queued Runnable sees them as they
        // were at the call, even if the source array is changed later. The whole array is copied,
        // and size is passed along separately.
        final byte[] copy = Arrays.copyOf(data, data.length);
        ScheduledAsyncTask asyncTask = mScheduledAsyncTask;
        if (asyncTask != null) {
            asyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    PlayerCoreCallback callback = mPlayerCoreCallback;
                    if (callback != null) {
                        callback.onVideoDataReceived(type, copy, size, sample_rate, channel, bits_per_sample,
                                decode_pts, clock_pts);
                    }
                }
            });
        }
    }

    public PlayerCoreCallback getPlayerCallback() {
        return mPlayerCoreCallback;
    }

    public PlaybackFlags getStateFlags() {
        return stateFlags;
    }

    public LiveCallback getEpisodeListener() {
        return listener;
    }

    public ScheduledAsyncTask getScheduledAsyncTask() {
        return mScheduledAsyncTask;
    }

    /**
     * Clears all three references. Later events find no task and are dropped, and Runnables
     * already queued find no callbacks and do nothing.
     */
    public void release() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", TAG, ", release");
        listener = null;
        mPlayerCoreCallback = null;
        mScheduledAsyncTask = null;
    }

    /**
     * Replaces only the callback; the task taken from the old callback in the constructor stays in
     * use unless setScheduledAsyncTask is called too.
     */
    public void setPlayerCallback(PlayerCoreCallback playerCallback) {
        mPlayerCoreCallback = playerCallback;
    }

    public void setEpisodeListener(LiveCallback listener) {
        this.listener = listener;
    }

    public void setScheduledAsyncTask(ScheduledAsyncTask asyncTask) {
        mScheduledAsyncTask = asyncTask;
    }

    /**
     * Passing null turns off the playing-state filter in OnWaiting.
     */
    public void setStateFlags(PlaybackFlags flags) {
        stateFlags = flags;
    }

    /**
     * Turns a masked state code into a log label; the known codes are powers of two, and any other
     * value yields an empty string.
     */
    private String playerStateName(int state) {
        switch (state) {
            case 0:
                return "MPS_Idle";
            case 1:
                return "MPS_Initialized";
            case 2:
                return "MPS_Preparing";
            case 4:
                return "MPS_Prepared";
            case 8:
                return "MPS_ADPlaying";
            case 16:
                return "MPS_MoviePlaying";
            case 32:
                return "MPS_Completed";
            case 128:
                return "MPS_End";
            case 64:
                return "MPS_Error";
            default:
                return "";
        }
    }

    /**
     * TAG is rebuilt here, and Runnables read it when they run, so events still queued log under
     * the new id.
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
        TAG = "{Id:" + playerId + "} {BigCoreCallBack}";
    }
}
