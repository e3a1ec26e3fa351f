/*
 * Plays one ad video on a TextureView inside a frame, optionally over a cover image, and drives
 * playback from the view's visibility, window focus and, for the Wi-Fi play option, network state.
 * create builds the view and may start preparing at once. The first available surface texture
 * creates or reuses the MediaPlayerWrapper, attaches its surface, prepares it if idle, and then
 * starts tracking. The area monitor pauses and resumes through posted runnables, and pendingState
 * holds the last pause or resume request so one made while preparing is honoured in onPrepared. A
 * one-second scheduled task reports progress while playing, and release tears everything down and
 * reports the final progress to the listener.
 */
package com.norvabex.sspsdk.player2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdEvent2;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import ads.video.TaskStateListener;
import app.logging.Logger2;
import common.ViewAreaMonitor;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerView extends FrameLayout {
    private final Context context;
    final AspectTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    MediaPlayerWrapper mediaPlayer;
    /**
     * Playback state as assigned below: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5
     * completed, -1 error.
     */
    int playState = 0;
    int pendingState = 0;
    int loadState = 0;
    int viewWidth;
    int viewHeight;
    float scaleRatio;
    boolean soundEnabled = true;
    /**
     * Becomes 1 after the loading pingback is sent and is never reset, so that pingback goes out
     * at most once per view.
     */
    int loadingState = 0;
    boolean wifiConnected = true;
    AdInfo adItem;
    TaskStateListener playerListener;
    private ViewAreaMonitor areaMonitor;
    private ScheduledExecutorService progressExecutor;
    private TimerTask progressTask;
    /**
     * Guards starting and stopping the progress schedule so it runs at most once at a time, and
     * serves as the lock for both.
     */
    private final AtomicBoolean progressTimerRunning = new AtomicBoolean(false);
    final AtomicBoolean released = new AtomicBoolean(false);
    int adIndex = -1;
    int progress = 0;
    private QyVideoPlayOption playOption = QyVideoPlayOption.ALWAYS;
    private int volumeType = 0;
    private SystemStateMonitor receiverRegistry;

    private final MediaPlayerCallback mediaCallback = new MediaPlayerCallback()  {
        /** Whether the start of the current playback has been reported. */
        private boolean startReported;

        @Override
        public void onPrepared() {
            Logger2.log("ssp_player", adItem.getPosition(), "onPrepared");
            playState = 2;
            // Cleared so the next onStarted reports the start and starts the progress timer, once
            // per preparation.
            startReported = false;
            mediaPlayer.setMuted(!soundEnabled);
            if (playerListener != null) {
                playerListener.onCanceled(adItem);
            }
            // A resume asked for while preparing starts playback now.
            if (pendingState == 3) {
                resume();
            }
        }

        @Override
        public void onStarted() {
            if (!startReported) {
                startReported = true;
                if (playerListener != null) {
                    playerListener.onStarted(adItem);
                }
                startProgressTimer();
            }
        }

        @Override
        public void onCompletion() {
            Logger2.log("ssp_player", adItem.getPosition(), "onCompletion");
            playState = 5;
            stopProgressTimer();
            if (playerListener != null) {
                playerListener.onRetry(adItem);
            }
        }

        @Override
        public void onError(int what, int extra) {
            Logger2.log("ssp_player", adItem.getPosition(), "onError", what, extra);
            playState = -1;
            stopProgressTimer();
            if (playerListener != null) {
                playerListener.onFailed(adItem, what, extra);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            textureView.setVideoSize(width, height);
        }
    };

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            Logger2.log("ssp_player", adItem.getPosition(), "onSurfaceTextureAvailable");
            // The first texture is kept and reused; any later call gives the kept texture back to
            // the TextureView, so the same surface and player continue.
            if (surfaceTexture == null) {
                surfaceTexture = texture;
                if (surface == null) {
                    surface = new Surface(surfaceTexture);
                }
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayerWrapper(mediaCallback);
                    Logger2.log("ssp_player", adItem.getPosition(), "mMediaPlayer create");
                    mediaPlayer.setAdInfo(adItem);
                }
                mediaPlayer.setSurface(surface);
                // Only an idle player is prepared here; one that create already started preparing
                // (state 1) is just given the surface.
                if (playState == 0) {
                    playState = 1;
                    mediaPlayer.prepareAsync();
                    VideoPlayerView.sendLoadingEvent(VideoPlayerView.this);
                }
            } else {
                textureView.setSurfaceTexture(surfaceTexture);
            }
            startTracking();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger2.log("ssp_player", adItem.getPosition(), "onSurfaceTextureDestroyed");
            VideoPlayerView.this.pause();
            VideoPlayerView.this.stopNetworkListening();
            // Returning false tells TextureView not to release the texture; this view keeps it and
            // releases it in release.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final ViewAreaMonitor.AreaCallback areaCallback = new ViewAreaMonitor.AreaCallback() {
        @Override
        public void onLessThanCheckArea() {
            Logger2.log("ssp_player", adItem.getPosition(), "lessThanCheckArea");
            // Posting runs pause and resume on the view's UI thread, whatever thread the monitor
            // calls from.
            post(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerView.this.pause();
                }
            });
        }

        @Override
        public void onGreaterThanCheckArea() {
            Logger2.log("ssp_player", adItem.getPosition(), "greaterThanCheckArea");
            post(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerView.this.resume();
                }
            });
        }
    };

    VideoPlayerView(Context context) {
        super(context);
        this.context = context;
        textureView = new AspectTextureView(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setBackgroundColor(0xFFFFFFFF);
    }

    final synchronized void startViewTracking() {
        // MANUAL never tracks visibility automatically, and the Wi-Fi option skips tracking while
        // wifiConnected is false.
        if (playOption == QyVideoPlayOption.MANUAL) {
            return;
        }
        if (playOption == QyVideoPlayOption.WIFI && !wifiConnected) {
            return;
        }
        Logger2.log("ssp_player", adItem.getPosition(), "startViewImp");
        if (areaMonitor == null) {
            // Recreated after each stopViewTracking, which discards the monitor.
            areaMonitor = new ViewAreaMonitor(VideoPlayerView.this, 1.0F, 300L);
        }
        areaMonitor.start(areaCallback);
    }

    private void stopNetworkListening() {
        if (receiverRegistry != null) {
            Logger2.log("ssp_player", adItem.getPosition(), "stopSameGlobalProgress ANDROID_NET_CHANGE_ACTION");
            receiverRegistry.unregisterAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        stopViewTracking();
    }

    final void stopProgressTimer() {
        Logger2.log("ssp_player", adItem.getPosition(), "stopSamePlayingProgress");
        if (receiverRegistry != null) {
            Logger2.log("ssp_player", adItem.getPosition(), "unregisterReceiver VOLUME_CHANGED_ACTION");
            receiverRegistry.unregisterAction("android.media.VOLUME_CHANGED_ACTION");
        }

        synchronized (progressTimerRunning) {
            if (progressTimerRunning.compareAndSet(true, false)) {
                Logger2.log("ssp_player", adItem.getPosition(), ", cancelUpdateProgressTimer ");
                if (progressExecutor != null) {
                    // Both shutting down and dropping the executor are needed, because a shut-down
                    // executor rejects new tasks, so startProgressTimer must build a fresh one;
                    // the cancelled task is replaced likewise.
                    progressExecutor.shutdownNow();
                    progressExecutor = null;
                }
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
            }
        }
    }

    final synchronized void stopViewTracking() {
        Logger2.log("ssp_player", adItem.getPosition(), "stopViewImp");
        if (areaMonitor != null) {
            areaMonitor.stop();
            areaMonitor = null;
        }
    }

    static void sendLoadingEvent(VideoPlayerView view) {
        if (view.loadingState == 0) {
            view.loadingState = 1;
            AdEventManager.getInstance().sendPingback(view.adItem, AdEvent2.AD_EVENT_LOADING, null);
        }
    }

    /**
     * Reads the position only while playing (state 3) and stores it for the listener and for
     * release; any exception is logged here instead of reaching the caller.
     */
    static void pollProgress(VideoPlayerView view) {
        try {
            if (view.playState == 3) {
                long pos = view.mediaPlayer.getPosition();
                view.progress = (int) pos;
                Logger2.log("ssp_player", view.adItem.getPosition(), "updateProgress", (int) pos);
                if (view.playerListener != null) {
                    view.playerListener.onSizeProgress(view.adItem, view.adIndex, view.progress);
                }
            }
        } catch (Exception e) {
            Logger2.log("ssp_player", view.adItem.getPosition(), e);
        }
    }

    public static VideoPlayerView create(Context context, AdInfo adInfo, QyAdSlot adSlot, boolean showCover, boolean autoPlay, TaskStateListener listener) {
        VideoPlayerView view = new VideoPlayerView(context);
        view.adItem = adInfo;
        view.adIndex = adInfo.getDuration();

        if (showCover) {
            // The cover goes in at index 0, below the texture view, and the white background is
            // made transparent.
            QYNiceImageView imageView = new QYNiceImageView(view.context);
            imageView.loadImage(view.adItem.getCoverUrl());
            view.addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            view.setBackgroundColor(0x00000000);
        }

        if (autoPlay) {
            // Preparing starts before any surface exists; the surface callback then only attaches
            // the surface, since the state is already 1.
            if (view.mediaPlayer == null) {
                view.mediaPlayer = new MediaPlayerWrapper(view.mediaCallback);
                Logger2.log("ssp_player", view.adItem.getPosition(), "mMediaPlayer create");
                view.mediaPlayer.setAdInfo(view.adItem);
            }
            view.playState = 1;
            view.mediaPlayer.prepareAsync();
            if (view.loadingState == 0) {
                view.loadingState = 1;
                AdEventManager.getInstance().sendPingback(view.adItem, AdEvent2.AD_EVENT_LOADING, null);
            }
        }

        view.playOption = adSlot.getQyVideoPlayOption();
        view.volumeType = adSlot.getVolumeType();
        // volumeType 1 starts muted and 2 skips volume-change listening; the state monitor exists
        // only when volume or Wi-Fi changes need listening.
        view.soundEnabled = view.volumeType != 1;

        if (view.volumeType != 2 || view.playOption == QyVideoPlayOption.WIFI) {
            view.receiverRegistry = new SystemStateMonitor();
            view.receiverRegistry.setListener(new StateChangeForwarder(view));
        }

        view.playerListener = listener;
        return view;
    }

    private boolean hasStarted() {
        // True from prepared onward, for any state other than 0, 1 or -1; idle, preparing, error
        // or a missing player all give false.
        return mediaPlayer != null && playState != -1 && playState != 0 && playState != 1;
    }

    private void startTracking() {
        // With the Wi-Fi option, only the connectivity broadcast is registered here and visibility
        // tracking is not started directly.
        if (receiverRegistry != null && playOption == QyVideoPlayOption.WIFI) {
            Logger2.log("ssp_player", adItem.getPosition(), "startSameGlobalProgress ANDROID_NET_CHANGE_ACTION");
            receiverRegistry.registerAction("android.net.conn.CONNECTIVITY_CHANGE");
        } else {
            startViewTracking();
        }
    }

    final void startProgressTimer() {
        // Volume changes are listened to only while the timer runs, since stopProgressTimer
        // unregisters them.
        if (receiverRegistry != null && volumeType != 2) {
            Logger2.log("ssp_player", adItem.getPosition(), "startSamePlayingProgress VOLUME_CHANGED_ACTION");
            receiverRegistry.registerAction("android.media.VOLUME_CHANGED_ACTION");
        }

        synchronized (progressTimerRunning) {
            if (progressTimerRunning.compareAndSet(false, true)) {
                Logger2.log("ssp_player", adItem.getPosition(), ", startUpdateProgressTimer ");
                if (progressTask == null) {
                    progressTask = new ProgressTask(VideoPlayerView.this);
                }
                if (progressExecutor == null) {
                    progressExecutor = Executors.newScheduledThreadPool(1);
                }
                // Starts at once and repeats every second until stopProgressTimer.
                progressExecutor.scheduleAtFixedRate(progressTask, 0L, 1L, TimeUnit.SECONDS);
            }
        }
    }

    public void setSoundEnabled(boolean enabled) {
        // Stored so onPrepared applies it if the player does not exist yet.
        this.soundEnabled = enabled;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setMuted(!enabled);
        }
    }

    public void pause() {
        // The timer stops even when nothing is playing.
        this.stopProgressTimer();
        if (this.hasStarted() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.playState = 4;
            if (this.playerListener != null) {
                this.playerListener.onResumed(this.adItem);
            }
        }

        // Set regardless of state, so a pause while preparing cancels an earlier resume request
        // that onPrepared would otherwise act on.
        this.pendingState = 4;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger2.log("ssp_player", this.adItem.getPosition(), "onDetachedFromWindow");
        super.onDetachedFromWindow();
        this.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger2.log("ssp_player", this.adItem.getPosition(), "onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus restarts tracking; losing it pauses and stops both network and visibility
        // tracking.
        if (hasWindowFocus) {
            this.startTracking();
        } else {
            this.pause();
            this.stopNetworkListening();
        }
    }

    public void release() {
        Logger2.log("ssp_player", this.adItem.getPosition(), "release begin");
        this.released.set(false);
        this.pendingState = 0;
        // With state 0 and the player and texture gone, a later available surface builds and
        // prepares a fresh player.
        this.playState = 0;
        this.stopProgressTimer();
        this.stopNetworkListening();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if (this.playerListener != null) {
            // The last polled progress is handed to the listener after teardown.
            this.playerListener.onProgress(this.adItem, this.adIndex, this.progress);
        }

        Logger2.log("ssp_player", this.adItem.getPosition(), "release end");
    }

    public void resume() {
        // Starts only a prepared player; a call before that just records the request in
        // pendingState for onPrepared.
        if (hasStarted()) {
            mediaPlayer.start();
            int prevState = this.playState;
            this.playState = 3;
            // The progress timer restarts here only when leaving a pause; the first start gets its
            // timer from onStarted.
            if (prevState == 4 && this.playerListener != null) {
                this.startProgressTimer();
                this.playerListener.onFinished(adItem);
            }
        } else if (playState == -1 && mediaPlayer != null) {
            mediaPlayer.reload();
        }

        pendingState = 3;
    }
}
