/*
 * Wraps an Android MediaPlayer so that every call that changes the player runs as a task posted to
 * a handler on the player event looper, while every MediaPlayer callback is passed on to the
 * MediaEventListener through the player scheduler. The constructor posts player creation first,
 * and a Handler runs its posts in order, so commands posted afterwards find the player built.
 * openSource sets the data source with a User-Agent header, starts asynchronous preparation and
 * arms a timeout message on a second handler. onPrepared and buffering-end info clear that
 * message; if it fires, it reports MEDIA_ERROR_TIMED_OUT through onError. The timeout length is
 * static, so all wrappers share it.
 */
package com.norvabex.sspsdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import app.context.AppContext;
import app.logging.Logger2;

import app.scanner.DeviceInfo;

import ads.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The same instance is registered for all six MediaPlayer callbacks in setupPlayer.
 */
class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    MediaPlayerWrapper(MediaEventListener listener) {
        this.listener = listener;
        this.workHandler = new Handler(ThreadManager.getPlayerEventLooper());
        // mediaPlayer stays null until this posted task runs, so getCurrentPosition and
        // getDuration return 0 if they are called before then.
        setupPlayer();
    }

    /**
     * @param millis values below 1 keep the current timeout.
     */
    void setTimeout(int millis) {
        if (millis > 0) {
            // Because timeoutMillis is static, the new value applies to the next timeout armed by
            // any wrapper, while a timeout message already queued keeps its old delay.
            timeoutMillis = millis;
        }
    }

    MediaPlayer mediaPlayer = null;
    /**
     * Set to the serial passed to openSource and used only as a prefix in log lines.
     */
    int state = 0;
    private static int timeoutMillis = 20000;
    private MediaEventListener listener = null;
    private final Handler workHandler;
    /**
     * Set when the timeout fires and cleared by each openSource after prepareAsync. onPrepared
     * checks it, so a preparation that finishes after a timeout error is not reported.
     */
    private final AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Runs on the player callback looper, separate from workHandler, and acts only on message 110,
     * the timeout.
     */
    private final Handler timeoutHandler = new Handler(ThreadManager.getPlayerCallbackLooper()) {
        @Override
        public void handleMessage(Message message) {
            Logger2.info("ssp_media", state + ", handleMessage: " + message.what);
            if (message.what == 110) {
                Logger2.info("ssp_media", "timeOut: ");
                timedOut.set(true);
                // Reports the timeout through the same path as player errors, passing whatever
                // mediaPlayer currently holds.
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_TIMED_OUT, 0);
            }
        }
    };

    private void setupPlayer() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnPreparedListener(MediaPlayerWrapper.this);
                mediaPlayer.setOnCompletionListener(MediaPlayerWrapper.this);
                mediaPlayer.setOnBufferingUpdateListener(MediaPlayerWrapper.this);
                mediaPlayer.setOnErrorListener(MediaPlayerWrapper.this);
                mediaPlayer.setOnInfoListener(MediaPlayerWrapper.this);
                mediaPlayer.setOnVideoSizeChangedListener(MediaPlayerWrapper.this);
            }
        });
    }

    private void cancelTimeout() {
        Logger2.info("ssp_media", state, "releaseTimeOut: ");
        if (timeoutHandler.hasMessages(110)) {
            timeoutHandler.removeMessages(110);
        }
    }

    void setVolume(float volume) {
        // Posting the volume task to workHandler keeps it in order with the other player commands.
        workHandler.post(new VolumeTask(this, volume));
    }

    void openSource(final int serial, final String data) {
        // Assigned at once on the calling thread, before the task runs, so tasks already queued
        // may log with the new serial.
        state = serial;
        Logger2.error("ssp_player", serial + ", data: " + data, null);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once release has nulled the player, opening a source reports error -1
                    // instead.
                    if (mediaPlayer == null) {

                        onError(mediaPlayer, -1, 0);

                    } else {
                        HashMap<String, String> headers = new HashMap<>();

                        // The header is the device user agent followed by ";QYPlayer/Android/" and
                        // the app version name.
                        headers.put("User-Agent", DeviceInfo.getInstance().getUserAgent() +
                                ";QYPlayer/Android/" + DeviceInfo.getInstance().getAppVersionName());
                        mediaPlayer.setDataSource(AppContext.getContext(), Uri.parse(data), headers);
                        mediaPlayer.prepareAsync();
                        // The flag is cleared and any earlier timeout removed before a new one is
                        // armed, so a timeout left from a previous source cannot fire for this
                        // one. If setDataSource throws, no timeout is armed and error -1 is
                        // reported instead.
                        timedOut.set(false);
                        timeoutHandler.removeMessages(110);
                        // With the default of 20000, if onPrepared has not arrived 20 seconds
                        // after this point, the timeout handler marks timedOut and reports
                        // MEDIA_ERROR_TIMED_OUT.
                        timeoutHandler.sendEmptyMessageDelayed(110, timeoutMillis);
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", serial + ", setDataSource: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void seekTo(final long msec) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        // SEEK_CLOSEST seeks to the frame nearest msec rather than to a sync
                        // frame.
                        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void setSurface(final Surface surface) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                    }
                } catch (Exception e) {
                    // A surface failure is only logged; unlike the playback commands, it does not
                    // call onError.
                    Logger2.error("ssp_media", state + ", start: ", e);
                }
            }
        });
    }

    /**
     * Reads the player directly on the calling thread rather than through workHandler, and returns
     * 0 when there is no player or the call throws.
     */
    int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger2.error("ssp_media", state + ", getCurrentPosition: ", e);
        }
        return 0;
    }

    int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            Logger2.error("ssp_media", state + ", getDuration: ", e);
        }
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, final int percent) {
        Logger2.info("ssp_media", state, "onBufferingUpdate: ", percent);
        if (listener != null) {
            // Listener calls are moved onto the player scheduler so listener code does not run on
            // the MediaPlayer callback thread.
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onBufferingUpdate(percent);
                }
            });
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onCompletion();
                }
            });
        }
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        Logger2.info("ssp_media", state, "onError: ", what, extra);
        if (listener != null) {
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onError(what, extra);
                }
            });
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, final int what, final int extra) {
        Logger2.info("ssp_media", state, ",onInfo: ", what, extra);
        if (listener != null) {
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onInfo(what, extra);
                }
            });
        }

        // A stall in buffering arms the same timeout used for preparation, and the end of
        // buffering clears it, so a stall longer than timeoutMillis surfaces as a timed-out error.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            timeoutHandler.sendEmptyMessageDelayed(110, timeoutMillis);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            timeoutHandler.removeMessages(110);
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger2.info("ssp_media", state + ", onPrepared: ");
        // After a timeout has fired, a late onPrepared is dropped so the listener does not see
        // prepared after an error.
        if (listener != null && !timedOut.get()) {
            timeoutHandler.removeMessages(110);
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onPrepared();
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        if (listener != null) {
            ThreadManager.getPlayerScheduler().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoSizeChanged(width, height);
                }
            });
        }
    }

    void pause() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    public void prepare() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", prepareAsync: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void release() {
        // The pending timeout is cleared at once on the calling thread, before the release task
        // runs on workHandler.
        cancelTimeout();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setSurface(null);
                    mediaPlayer.release();
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", release: ", e);
                }
                // Nulled even if release threw, so later guarded commands do nothing and
                // openSource reports error -1.
                mediaPlayer = null;
            }
        });
    }

    void reset() {
        cancelTimeout();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", reset: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void start() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void stop() {
        // The timeout is cleared before the stop task is queued; an exception from stop is only
        // logged.
        cancelTimeout();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Logger2.error("ssp_media", state + ", stop: ", e);
                }
            }
        });
    }
}
