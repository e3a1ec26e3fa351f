/*
 * Wraps one android MediaPlayer for a video ad. setAdInfo sets the URL, setSurface the output, and
 * prepareAsync starts loading; onPrepared marks the player ready so that start, pause, isPlaying
 * and getPosition take effect. Errors from the player or from opening the URL reach the callback,
 * and reload then swaps in a fresh player on the same surface and prepares it again. The mute
 * choice lives in a field and is applied again at preparation. release frees the player and drops
 * error reports still queued for the main thread.
 */
package com.norvabex.sspsdk.player2;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import ad.info.AdInfo;
import app.logging.Logger2;
import common.ViewUtils;

/**
 * The android MediaPlayer of one video ad view: plays the ad's video URL on the view's surface
 * and reports to the view's callback on the main thread. A player that failed is reloaded from
 * its URL.
 */
class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "ssp_player";

    private final MediaPlayerCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AdInfo adInfo;
    private String url;
    private Surface surface;
    private boolean muted;
    private boolean prepared;

    MediaPlayerWrapper(MediaPlayerCallback callback) {
        // A null callback becomes one whose methods all do nothing, so no call needs a null check.
        this.callback = callback == null ? new MediaPlayerCallback() { } : callback;
        createPlayer();
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        // Each new player starts unprepared; the flag gates every playback call.
        prepared = false;
    }

    /** The ad whose video is played (its URL as the creative gives it). */
    void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        // With no ad the URL is empty, so a later prepareAsync reports an error instead of opening
        // anything.
        this.url = adInfo == null ? "" : ViewUtils.buildVideoUrl(adInfo.getUrl(), true);
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Opens the URL and prepares in the background; onPrepared tells when it is ready. */
    void prepareAsync() {
        if (player == null || TextUtils.isEmpty(url)) {
            // Posted, not called directly, so the callback runs on the main thread after this
            // method has returned.
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error(TAG, "prepareAsync: ", e);
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** After a failure: a new player on the same surface, prepared again. */
    void reload() {
        releasePlayer();
        createPlayer();
        // The new player has no surface; the saved one is set again before preparing.
        if (surface != null) {
            player.setSurface(surface);
        }
        prepareAsync();
    }

    void start() {
        if (player != null && prepared) {
            player.start();
            // Before preparation, or after an error or release, nothing starts and onStarted is
            // not sent.
            callback.onStarted();
        }
    }

    void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** The playback position in ms; 0 before the video is prepared. */
    long getPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0L;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            // Muting is all or nothing: volume 0 on both channels, or 1.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    boolean isMuted() {
        return muted;
    }

    void release() {
        releasePlayer();
        // Clears queued error posts so the callback hears nothing more after release.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Logger2.error(TAG, "release: ", e);
            }
            player = null;
        }
        prepared = false;
    }

    private void notifyError(final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(what, extra);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies a mute that was set before the player was ready.
        setMuted(muted);
        callback.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.info(TAG, "onError: ", what, ", ", extra, ", ad: ", adInfo == null ? -1 : adInfo.getPosition());
        // Marks the player unprepared so that start, pause and getPosition do nothing until reload
        // prepares it again.
        prepared = false;
        callback.onError(what, extra);
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        callback.onVideoSizeChanged(width, height);
    }
}
