/*
 * Wraps an Android MediaPlayer and tracks two states. The current state is what the player has
 * reached, and the target state is what the caller last asked for, so start, pause and seek can be
 * called before preparation finishes. prepareMovie parses the address, keeps the start time as a
 * pending seek and calls openVideo. openVideo builds a fresh player, wires the listeners, sets the
 * data source and surface, and prepares asynchronously. When preparation completes, the prepared
 * listener applies the pending seek and starts playback if start was requested. Player callbacks
 * go to the MediaPlayerCallback, and milestones are logged through the PlayRecorder.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import app.log4.PlayerLog;
import app.player.model.VideoRequest;
import app.tallara.PlayEvent;
import app.tallara.PlayRecorder;
import com.velreren.baselib.utils.StringUtils;
import app.util2.PermissionUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class QYSystemPlayer {
    private HashMap<String, String> headers;
    private MediaPlayer mediaPlayer;
    private MediaPlayerCallback listener;
    /**
     * Seek offset in milliseconds, held until the player is ready; zero means nothing is pending.
     */
    private int pendingSeekPosition;
    /**
     * Compared against STATE_ERROR, STATE_IDLE and STATE_PREPARING by isStateReady to gate every
     * call into the player.
     */
    private int currentState = PLAYBACK_STATE.STATE_IDLE;
    /**
     * Set by start, pause, completion and error; read only by the prepared listener to decide
     * whether to start playing.
     */
    private int targetState = PLAYBACK_STATE.STATE_IDLE;

    private Surface surface;
    private Uri videoUri;
    /**
     * Forwards only sizes where both width and height are nonzero.
     */
    final MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            (mp, width, height) -> {
                if (mp == null) {
                    return;
                }
                if (width != 0 && height != 0) {
                    if (listener != null) {
                        listener.onVideoSizeChanged(mp, width, height);
                    }
                }
            };
    /**
     * Returning true marks the info event as handled.
     */
    final MediaPlayer.OnInfoListener infoListener =
            (mp, what, extra) -> {
                if (listener != null) {
                    listener.onInfo(mp, what, extra);
                }
                return true;
            };

    /**
     * The state is set to PREPARED before seekTo and start run, because both pass isStateReady
     * only after that. Otherwise seekTo would just store the position again, and start would only
     * set the target. Example: prepareMovie with start time 30000, then start() while preparing.
     * start only sets targetState to PLAYING. On prepared, seekTo(30000) reaches the player and
     * clears the pending value, then start() begins playback.
     */
    final MediaPlayer.OnPreparedListener preparedListener = mp -> {
        currentState = PLAYBACK_STATE.STATE_PREPARED;
        if (null != listener) {
            listener.onPrepared(mp);
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " mPreparedListener width=",
                mp.getVideoWidth(), " height=", mp.getVideoHeight());

        if (pendingSeekPosition != 0) {
            try {
                seekTo(pendingSeekPosition);
            } catch (IllegalStateException e) {
                if (PlayerLog.isLogSuppressed()) {
                    e.printStackTrace();
                }
            }
        }

        if (targetState == PLAYBACK_STATE.STATE_PLAYING) {
            start();
        }
    };
    /**
     * COMPLETED still passes isStateReady, so a later start or seekTo goes straight to the player.
     */
    private final MediaPlayer.OnCompletionListener completionListener = mp -> {
        currentState = PLAYBACK_STATE.STATE_PLAYBACK_COMPLETED;
        targetState = PLAYBACK_STATE.STATE_PLAYBACK_COMPLETED;
        if (null != listener) listener.onCompletion(mp);
    };
    /**
     * Also called directly by openVideo and prepareMovie with their own codes. Returning true
     * reports the error as handled, so MediaPlayer does not go on to call the completion listener.
     */
    private final MediaPlayer.OnErrorListener errorListener = (mp, framework_err, impl_err) -> {
        currentState = PLAYBACK_STATE.STATE_ERROR;
        targetState = PLAYBACK_STATE.STATE_ERROR;
        if (null != listener) {
            listener.onError(mp, framework_err, impl_err);
        }
        return true;
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = (mp, percent) -> {
        if (null != listener) listener.onBufferingUpdate(mp, percent);
    };
    private final Context context;

    private final PlayRecorder tracker;

    public QYSystemPlayer(Context context, MediaPlayerCallback callback, PlayRecorder recorder) {
        listener = callback;
        this.context = context;
        tracker = recorder;
    }

    /**
     * PREPARED, PLAYING, PAUSED and COMPLETED pass. A null player, or ERROR, IDLE or PREPARING,
     * fails.
     */
    private boolean isStateReady() {
        return this.mediaPlayer != null && currentState != PLAYBACK_STATE.STATE_ERROR
                && currentState != PLAYBACK_STATE.STATE_IDLE
                && currentState != PLAYBACK_STATE.STATE_PREPARING;
    }

    /**
     * With no URI set, it records an event and returns without building a player. onSurfaceCreated
     * calls this again whenever no player exists.
     */
    private void openVideo() {
        if (videoUri == null) {
            tracker.recordEvent("coreWaitForSurface");
            return;
        }
        // Passing false keeps targetState, so a start requested before this call still takes
        // effect once preparation completes.
        resetPlayer(false);

        try {
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " openVideo new MediaPlayer.");
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            if (!StringUtils.isEmpty(headers)) {
                mediaPlayer.setDataSource(context, videoUri, headers);
            } else {
                mediaPlayer.setDataSource(context, videoUri);
            }
            // With no surface yet, the player is prepared without one, and onSurfaceCreated
            // attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            tracker.recordEvent("coreBeginPlay");

            // prepareAsync returns at once, and the result arrives later through the prepared or
            // error listener. The state becomes PREPARING only if no exception was thrown before
            // this point.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            currentState = PLAYBACK_STATE.STATE_PREPARING;
        } catch (FileNotFoundException fne) {
            int error = 1;
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", "; Unable to open content fne: " + videoUri, fne);
            // A URI counts as local when its scheme is content or file, or when the raw string
            // starts with "/". For example, "/sdcard/a.mp4" has no scheme but is caught by the
            // second check.
            boolean isFilePath = videoUri != null && (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(videoUri.getScheme()) ||
                    ContentResolver.SCHEME_FILE.equalsIgnoreCase(videoUri.getScheme()));

            if (!isFilePath && videoUri != null) {
                String videoUriString = videoUri.toString();
                isFilePath = !TextUtils.isEmpty(videoUriString) && videoUriString.startsWith("/");
            }

            // 1001 reports a local file that could not be opened for lack of storage permission
            if (isFilePath) {
                // From API 33, both permissions must be granted to keep code 1. Missing either one
                // gives 1001.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionUtils.hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                            && PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        error = 1;
                    } else {
                        error = 1001;
                    }
                } else {
                    if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        error = 1;
                    } else {
                        error = 1001;
                    }
                }
            }

            currentState = PLAYBACK_STATE.STATE_ERROR;
            targetState = PLAYBACK_STATE.STATE_ERROR;
            // The extra code separates the cases: 1 for file not found, 2 for IO, state or
            // security exceptions, and 3 for any other exception.
            errorListener.onError(mediaPlayer, error, 1);
        } catch (IllegalStateException | IOException | SecurityException ex) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", "; Unable to open content ex: " + videoUri, ex);
            currentState = PLAYBACK_STATE.STATE_ERROR;
            targetState = PLAYBACK_STATE.STATE_ERROR;
            errorListener.onError(mediaPlayer, 1, 2);
        } catch (Exception e) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", "; Unable to open content e: " + videoUri, e);
            currentState = PLAYBACK_STATE.STATE_ERROR;
            targetState = PLAYBACK_STATE.STATE_ERROR;
            errorListener.onError(mediaPlayer, 1, 3);
        }
    }

    /**
     * The surface is detached before reset and release. currentState always returns to IDLE, but
     * targetState is cleared only when release is true. Nothing happens when there is no player.
     */
    private void resetPlayer(boolean release) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = PLAYBACK_STATE.STATE_IDLE;
            if (release) {
                targetState = PLAYBACK_STATE.STATE_IDLE;
            }
        }
    }

    /**
     * Returns 0 when the player is not ready or the call throws.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (isStateReady()) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public long getDuration() {
        try {
            return isStateReady() ? mediaPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public boolean isPlaying() {
        return isStateReady() && mediaPlayer.isPlaying();
    }

    /**
     * The surface is stored first so that openVideo, if called here, can attach it. With an
     * existing player, it is attached only when the surface is valid.
     */
    public void onSurfaceCreated(Surface surface, int width, int height) {

        tracker.recordEndEvent("surfaceCreate");

        PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " onSurfaceCreated:  width=", width, "; height=", height,
                "; mMediaPlayer == null?:", mediaPlayer == null);

        this.surface = surface;

        if (mediaPlayer == null) {
            openVideo();
        } else if (mediaPlayer != null && surface.isValid()) {
            try {
                PlayerLog.debugArgs("PLAY_SDK", "{QYSystemPlayer}", " setSurface");
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                PlayerLog.debugArgs("PLAY_SDK", "{QYSystemPlayer}", " setSurface IllegalStateException");
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored surface is always cleared, but the player is detached only when it is not IDLE.
     */
    public void onSurfaceDestroyed() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " onSurfaceDestroy. mCurrentState:", currentState, "");
        surface = null;

        try {
            if (mediaPlayer != null && currentState != PLAYBACK_STATE.STATE_IDLE) {
                PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " setSurface null");
                mediaPlayer.setSurface(null);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is paused only if it is actually playing. The target is always set to PAUSED, so
     * a prepare still in progress will not start playback on its own.
     */
    public void pause() {
        if (isStateReady()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = PLAYBACK_STATE.STATE_PAUSED;
            }
        }

        targetState = PLAYBACK_STATE.STATE_PAUSED;
    }

    /**
     * After this, isStateReady fails because the player is null, so the queries return zero or
     * false.
     */
    public void release() {
        if (this.mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When the player is ready, the seek is applied and the pending value becomes 0. Otherwise the
     * value is kept for the prepared listener. Example: seekTo(5000) during PREPARING leaves
     * pendingSeekPosition at 5000.
     */
    public void seekTo(int msec) {
        if (isStateReady()) {
            mediaPlayer.seekTo(msec);
            msec = 0;
        }

        pendingSeekPosition = msec;
    }

    public void prepareMovie(VideoRequest videoRequest) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", "{QYSystemPlayer}", " videoPath=", videoRequest.toString());
        String videoAddr = videoRequest.getAddress();

        // An empty address reports error (1, 0) and returns, leaving the previous URI and player
        // untouched.
        if (TextUtils.isEmpty(videoAddr)) {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 1, 0);
            }

            return;
        }

        this.videoUri = Uri.parse(videoAddr);
        // Becomes the pending seek that the prepared listener applies once the player is ready.
        pendingSeekPosition = (int) videoRequest.getStartTime();

        PlayEvent playEvent = new PlayEvent("prepareMovie");
        playEvent.putExtra("addr", videoAddr);
        playEvent.putExtra("startTime", pendingSeekPosition + "");

        tracker.addEvent(playEvent);
        openVideo();
    }

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = mp -> {
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    };

    public void setVolume(float leftVolume, float rightVolume) {
        if (isStateReady()) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Before the player is ready, this only records PLAYING as the target, and the prepared
     * listener starts playback later.
     */
    public void start() {
        if (isStateReady()) {
            mediaPlayer.start();
            currentState = PLAYBACK_STATE.STATE_PLAYING;
        }

        targetState = PLAYBACK_STATE.STATE_PLAYING;
    }

    /**
     * Both states return to IDLE even if stop throws. The player object is kept until the next
     * openVideo releases it through resetPlayer.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (isStateReady()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            currentState = PLAYBACK_STATE.STATE_IDLE;
            targetState = PLAYBACK_STATE.STATE_IDLE;
        }
    }

    /**
     * Integer codes for the current and target states. ERROR is negative, and the rest run from
     * IDLE 0 to PLAYBACK_COMPLETED 5.
     */
    private static class PLAYBACK_STATE {
        public final static int STATE_ERROR = -1;
        public final static int STATE_IDLE = 0;
        public final static int STATE_PREPARING = 1;
        public final static int STATE_PREPARED = 2;
        public final static int STATE_PLAYING = 3;
        public final static int STATE_PAUSED = 4;
        public final static int STATE_PLAYBACK_COMPLETED = 5;
    }
}
