/*
 * Wraps one MediaPlayer in a small state machine: currentState tracks what the player has actually
 * reached, and targetState records what callers last asked for. start, seekTo and pause act at
 * once only after preparation; before that they just set the target, and internalPreparedListener
 * acts on it when onPrepared arrives. openVideo creates the MediaPlayer lazily, installs the
 * internal listeners and starts asynchronous preparation. Failures from there or from the player
 * pass through internalErrorListener, which sets both states to error before calling the caller's
 * listener. setContext must precede openVideo for non-http Uris, and release drops the player so
 * the next openVideo builds a new one.
 */
package com.norvabex.sspsdk.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.logging.Logger2;

import java.io.IOException;

/**
 * Video Player
 */
class VideoPlayer {
    private Context context;
    private Uri videoUri;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private SizeChangeListener sizeChangeListener;
    private int bufferPercent;
    /**
     * -1 means no pending seek; onPrepared replays a seek only when this value is zero or more.
     */
    private int seekPosition = -1;
    private boolean canPause;
    private boolean canSeek;
    private boolean isPrepared;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer mediaPlayer;


    // player status
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Used as a target to mark a seek that waits for preparation, and as the current state after
     * seekTo has run on a prepared player.
     */
    private static final int STATE_SEEKING = 6;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * True only after preparation has completed, that is in the prepared, playing, paused,
     * completed and seeking states; before that, callers defer their request through targetState
     * instead of calling the MediaPlayer.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * Only affects a player that already exists. The volume is not remembered, so muting before
     * openVideo creates the player, or after release, leaves the next player at its default
     * volume.
     */
    void mute() {
        final float VOLUME = 0f;

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(VOLUME, VOLUME);
        }
        Logger2.info("ssp_splash_manager", "setMute");
    }

    /**
     * The target is set to playing in every case, so a start issued before preparation is replayed
     * by onPrepared.
     */
    void start() {
        Logger2.info("ssp_splash_manager", "start mCurrentState = " + currentState + "");

        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    int getCurrentState() {
        return currentState;
    }

    /**
     * On a prepared player the seek runs at once and the state becomes seeking; otherwise the
     * position is stored and replayed in onPrepared. For example, seekTo(5000) while preparing
     * stores 5000 and sets the target to seeking.
     */
    void seekTo(int seekTime) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(seekTime);
            Logger2.info("ssp_splash_manager", "seekTime = ", seekTime, ",currentStatus = ", currentState);
            currentState = STATE_SEEKING;
        } else {
            seekPosition = seekTime;
            targetState = STATE_SEEKING;
        }
    }

    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    private final MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting both states to completed means neither surfaceChanged nor a seek completion
            // starts playback again afterwards.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;

            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    /**
     * While an earlier preparation is still pending, this returns without reopening anything,
     * although videoUri has already been replaced by mUri.
     */
    void openVideo(Uri mUri, SurfaceHolder holder, Surface surface) {
        Logger2.info("ssp_splash_manager", "openVideo start");
        long startTime = System.currentTimeMillis();
        videoUri = mUri;
        if (holder == null && surface == null) {
            Logger2.info("ssp_splash_manager", "surfaceHolder:" + holder, ", surface:" + surface);
        }

        // The same MediaPlayer is reused across calls until release sets it to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (currentState == STATE_PREPARING) {
            return;
        }

        // null when the failure was already logged
        String LOG_TIPS = "IamgeMaxAdVideoView have null point ";
        boolean errorReported = false;
        try {
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            // Uris beginning with http, which also covers https, are passed as strings; all others
            // are resolved through context.
            if (videoUri.toString().startsWith("http")) {
                mediaPlayer.setDataSource(videoUri.toString());
            } else {
                mediaPlayer.setDataSource(context, videoUri);
            }
            // A holder, a raw surface, both or neither may be given; with neither, the player
            // still prepares without a display.
            if (holder != null) {
                mediaPlayer.setDisplay(holder);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
                surface.release();
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // currentState reaches preparing only when every call above has succeeded, and the
            // check after the catch blocks relies on this.
            currentState = STATE_PREPARING;
            Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException e) {
            Logger2.error("ssp_splash_manager", "IamgeMaxAdVideoView on open video IOException error", null);
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, MediaPlayer.MEDIA_ERROR_IO);
            // IOException is reported here with MEDIA_ERROR_IO; errorReported keeps the generic
            // report below from sending a second callback.
            errorReported = true;
            LOG_TIPS = null;
        } catch (IllegalStateException e) {
            LOG_TIPS = "IamgeMaxAdVideoView on open video IllegalStateException error";
        } catch (IllegalArgumentException e) {
            Logger2.error("ssp_splash_manager", "IamgeMaxAdVideoView on open video IllegalArgumentException error",
                    null);
            LOG_TIPS = null;
            // A released surface is retried once: the player is reset and given the Uri through
            // the Context overload, with no display attached. If that succeeds, the state is
            // preparing and no error is raised.
            if ("The surface has been released".equals(e.getMessage())) {
                if ((mediaPlayer != null)) {
                    LOG_TIPS = "IamgeMaxAdVideoView on reopen video IllegalArgumentException";
                    try {
                        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                        mediaPlayer.setOnCompletionListener(internalCompletionListener);
                        mediaPlayer.setOnErrorListener(internalErrorListener);
                        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                        mediaPlayer.setOnPreparedListener(internalPreparedListener);
                        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(context, videoUri);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepareAsync();
                        currentState = STATE_PREPARING;
                        Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView prepareAsync");
                    } catch (IOException e2) {
                        LOG_TIPS = "IamgeMaxAdVideoView on reopen video IOException";
                    } catch (IllegalStateException e2) {
                        LOG_TIPS = "IamgeMaxAdVideoView on reopen video IllegalStateException";
                    } catch (IllegalArgumentException e2) {
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        // Every path that did not reach preparing ends here, including the caught
        // NullPointerException that a null videoUri causes. The remaining message is logged, if
        // there is one, and the error listener gets MEDIA_ERROR_UNKNOWN.
        if (currentState != STATE_PREPARING) {
            if (LOG_TIPS != null) {
                Logger2.error("ssp_splash_manager", LOG_TIPS, null);
            }
            currentState = STATE_ERROR;
            if (!errorReported) {
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("ssp_splash_manager", "openVideo cost:" + (endTime - startTime));
    }

    /**
     * With an existing player and a valid surface, only the display is rebound. Otherwise the
     * stored Uri is opened again, and if none was ever set, videoUri is null and openVideo ends in
     * its error path.
     */
    void onSurfaceCreated(SurfaceHolder holder, Surface surface) {
        Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView surfaceCreated");
        if (mediaPlayer != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            mediaPlayer.setDisplay(holder);
        } else {
            openVideo(videoUri, holder, null);
            Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView surfaceCreated openVideo()");
        }
    }

    void setSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The target is still playing here when onPrepared has just replayed a deferred seek.
            // After starting, the target becomes completed, so later seek completions do not call
            // start again.
            if (targetState == STATE_PLAYING) {
                start();
                targetState = STATE_PLAYBACK_COMPLETED;
                Logger2.info("ssp_splash_manager", "onSeek start()");
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Reads the size from the player rather than from the callback arguments, and forwards
            // it each time the stream reports a new size.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(videoWidth, videoHeight);
            }
        }
    };

    private final MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }

            Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView onError what = ", what, " extra=", extra);
            // Returning true tells MediaPlayer the error was handled, so it does not also call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state must become prepared before the deferred seek or start is replayed,
            // because both act only when isInPlaybackState is true. The caller's preparedListener
            // runs last, after playback may already have started.
            currentState = STATE_PREPARED;
            isPrepared = true;
            canPause = canSeek = true;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(videoWidth, videoHeight);
            }
            // A pending seek takes priority over a pending start. The target is set to playing
            // afterwards, so the seek completion resumes playback.
            if (targetState == STATE_SEEKING && seekPosition >= 0) {
                seekTo(seekPosition);
                targetState = STATE_PLAYING;

                Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView seekTo = " + seekPosition);
            } else if (targetState == STATE_PLAYING) {
                start();
                Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView onPrepared start()1");
            }

            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }

            Logger2.info("ssp_splash_manager", "IamgeMaxAdVideoView onPrepared");
        }
    };

    public void setContext(Context context) {
        this.context = context;
        // Resets both states as well, so calling this after playback has begun loses the recorded
        // states.
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void release(boolean cleartargetstate) {
        try {
            if (mediaPlayer != null) {
                // 关闭以前可能的mediaplayer
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // Returning to idle keeps the next openVideo from taking its early return for the
                // preparing state. When cleartargetstate is false, a pending start or pause
                // carries over to the next player.
                currentState = STATE_IDLE;
                if (cleartargetstate) {
                    targetState = STATE_IDLE;
                }
            }
        } catch (Exception e) {
            Logger2.info("ssp_splash_manager", e.getMessage());
        }
    }

    int getTargetState() {
        return targetState;
    }

    void pause() {
        // Only a player that is actually playing is paused. The target becomes paused either way,
        // so onPrepared does not auto-start a player that was paused before it was ready.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    void clearSurface() {
        // Clears both display paths that openVideo may set, the holder and the raw surface, and
        // leaves the player and its states untouched.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.setSurface(null);
        }
    }

    interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}
