/*
 * Hosts a MediaPlayerWrapper behind a TextureView and runs playback as an integer state machine in
 * the package-visible state field, which MediaListener also writes as media events arrive.
 * setDataSource or setDataSourceWithSize must come first: they load the timeout list and start
 * requestPlay, and most methods log through dataSource. Every state change goes through
 * onPlayStateChanged, which starts or stops a one-second progress timer and posts the code to the
 * cover view on ThreadManager's default runner. A cover view added with setCoverView sits above
 * the video in the same container and receives progress ticks and the release notice.
 */
package com.norvabex.sspsdk.player;

import ad.event.AdEventManager;
import ad.info.AdInfo;
import ads.thread.ThreadManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import callback.PlayerCallback;
import playback.PlaybackController;
import com.norvabex.ads.internal.common.Logger;

import com.norvabex.sspsdk.ad.player.texture.PlayerTextureView;
import com.norvabex.sspsdk.constant.AdEvent2;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerView extends FrameLayout implements
        PlaybackController, TextureView.SurfaceTextureListener {
    private static final String TAG = "ssp_player";

    final PlayerTextureView textureView;
    MediaPlayerWrapper mediaPlayer;
    private final FrameLayout container;
    /**
     * Package-visible so MediaListener can forward buffering and size events to it; stays null
     * until setCoverView.
     */
    BasePlayerView coverView;
    private PlayerCallback callback;
    private MediaEventListener listener;
    AdInfo dataSource;
    private SurfaceTexture surfaceTexture;
    private final Context context;
    private Surface surface;
    /**
     * 播放状态
     */
    int state = 0;
    /**
     * surfaceAttached is set once a Surface has been handed to the media player; stopped is
     * cleared by reset.
     */
    final AtomicBoolean surfaceAttached = new AtomicBoolean(false);
    final AtomicBoolean stopped = new AtomicBoolean(false);

    // 正在播放的url
    private String url;
    // 播放进度
    private int progress = 0;
    private int duration = 0;
    private int maxPosition = 0;
    /**
     * Per-attempt open timeouts in milliseconds, indexed by attempt number; the length also bounds
     * how many retries shouldRetry allows.
     */
    private int[] timeouts;
    /**
     * Number of open attempts for the current data source. requestPlay increments it before
     * opening, so MediaListener sees a count that already includes the failing attempt.
     */
    int requestTimes;
    /**
     * Limit in milliseconds for the simulated progress of state 9; once elapsedTime reaches it,
     * code 11 is reported.
     */
    int playDuration = 0;
    /**
     * Milliseconds counted by progress ticks in state 9; only setDataSource resets it.
     */
    private int elapsedTime = 0;

    /**
     * Guards progressTask and progressExecutor, which are replaced both by state changes and by
     * release.
     */
    private final Object progressLock = new Object();
    private TimerTask progressTask;
    private ScheduledExecutorService progressExecutor;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so XML attributes are not applied to this frame.
        super(context, null);
        this.context = context;
        // The listener must exist before the wrapper, which reports every media event to it.
        listener = new MediaListener(this);

        mediaPlayer = new MediaPlayerWrapper(listener);

        // 设置背景色
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // 添加播放视图
        textureView = new PlayerTextureView(context);
        textureView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 keeps the video beneath any cover view added to the same container later.
        container.addView(textureView, 0, params);
    }

    /**
     * Does nothing until onSurfaceTextureAvailable has stored a texture. The Surface is created
     * once and reused on later calls, such as the error restart.
     */
    private void openSurface() {
        try {
            if (surfaceTexture == null) {
                return;
            }

            // Keeps the screen awake while this container shows video.
            container.setKeepScreenOn(true);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }

            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
                surfaceAttached.set(true);
            }
        } catch (Exception e) {
            Logger.error(TAG, url + ", open player error:", e);
        }
    }

    /**
     * Starts one open attempt; MediaListener calls it again after reset when shouldRetry allows.
     */
    final void requestPlay() {
        if (mediaPlayer == null) {
            Logger.info(TAG, dataSource.getPosition(), "media player is null");
            return;
        }

        // The default open timeout of 12000 ms is replaced by timeouts[attempt] when the list has
        // that index. With timeouts {5000, 8000}, the first call uses 5000, the second 8000, and a
        // third falls back to 12000.
        int timeout = 12000;
        // Only the first attempt uses getUrl and sends the loading pingback; retries switch to
        // getPlayUrl.
        if (requestTimes == 0) {
            url = dataSource.getUrl();
            AdEventManager.getInstance()
                    .sendPingback(dataSource, AdEvent2.AD_EVENT_LOADING, null);
        } else {
            url = dataSource.getPlayUrl();
        }
        if (timeouts != null && timeouts.length > requestTimes) {
            timeout = timeouts[requestTimes];
        }

        // Incremented before opening so that an error arriving for this attempt already sees it
        // counted.
        requestTimes++;
        mediaPlayer.setTimeout(timeout);
        mediaPlayer.openSource(dataSource.getPosition(), url);
        Logger.info(TAG, "mRequestTimes:", requestTimes, "timeout:", timeout,
                ",url:", url);
        // State 1 marks an open in progress; MediaListener moves it to 2 and then 3 when the
        // source is prepared.
        state = 1;
        onPlayStateChanged(state);
    }

    /**
     * retryTime is the number of attempts already made. With timeouts {5000, 8000}, an error after
     * attempt 1 retries (2 > 1) and one after attempt 2 does not. With no timeouts, only a
     * non-timeout error, which MediaListener sends as AD_EVENT_FAILURE_HTTP_ERROR, retries, and
     * only after the first attempt. && binds before ||, so the HTTP clause stands on its own.
     */
    static boolean shouldRetry(VideoPlayerView player, int retryTime,
            AdEvent2 adEvent) {
        return player.timeouts != null && player.timeouts.length > retryTime
                || (retryTime == 1 && AdEvent2.AD_EVENT_FAILURE_HTTP_ERROR
                        .equals(adEvent));
    }

    /**
     * 是否正在播放
     *
     * @return 正在播放返回true，否则返回false。
     */
    public boolean isPlaying() {
        return state == 4;
    }

    /**
     * 是否正在准备中
     *
     * @return 正在准备中返回true，否则返回false。
     */
    public boolean isPreparing() {
        return state == 2;
    }

    /**
     * 是否缓冲暂停
     *
     * @return 缓冲暂停返回true，否则返回false。
     */
    public boolean isBuffering() {
        return state == 10;
    }

    /**
     * 是否空闲
     *
     * @return 空闲返回true，否则返回false。
     */
    public boolean isIdle() {
        return state == 0;
    }

    /**
     * 是否暂停播放
     *
     * @return 暂停播放返回true，否则返回false。
     */
    public boolean isPaused() {
        return state == 5;
    }

    public boolean isTimeout() {
        return state == 11;
    }

    public boolean isPausedByUser() {
        return state == 7;
    }

    public boolean isBufferingMedia() {
        // States 9 and 10 never touch the wrapper in pause or restart; in 9, only the progress
        // timer advances a simulated position.
        return state == 9;
    }

    public boolean isRestartPending() {
        return state == 6;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            Logger.info(TAG, dataSource.getPosition(), ",pause(): mCurrentState:",
                    state);
            // States 1, 3 and 4 pause the wrapper and become 5, and 6 becomes 7. 9 becomes 10
            // without calling the wrapper; the timer keeps ticking, but updateProgress does
            // nothing in 10. Other states, such as 0, 5 or 8, are ignored.
            if (state == 4
                    || state == 1
                    || state == 3) {
                mediaPlayer.pause();
                state = 5;
                onPlayStateChanged(state);
            } else if (state == 6) {
                mediaPlayer.pause();
                state = 7;
                onPlayStateChanged(state);
            } else if (state == 9) {
                state = 10;
                onPlayStateChanged(state);
            }
        } catch (Exception e) {
            Logger.info(TAG, dataSource.getPosition(), e);
        }
    }

    /**
     * 释放引擎。引擎被释放后不能再使用
     */
    public void release() {
        // The timer is stopped first so no tick reads the player during teardown;
        // cancelProgressTimer logs through dataSource, so a data source must already be set.
        cancelProgressTimer();

        // 释放播放器
        try {
            if (mediaPlayer != null) {
                // Nulling the wrapper makes pause, restart, requestPlay and reset skip their work
                // afterwards, so this view cannot play again.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (container != null) {
                container.removeView(textureView);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Released here by this class, since onSurfaceTextureDestroyed leaves a texture it
            // still holds for its owner to release.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            state = 0;

        } catch (Throwable e) {
            Logger.error("ssp_sdk", "releasePlayer", e);
        }

        // Outside the try so the cover is reset even when a release step throws.
        if (coverView != null) {
            coverView.onRelease();
        }
    }

    /**
     * Clears progress and the stopped flag and resets the wrapper, but keeps state, requestTimes
     * and elapsedTime; MediaListener relies on this before reopening with requestPlay.
     */
    public void reset() {
        try {
            progress = 0;
            stopped.set(false);
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            Logger.error(TAG, "" + dataSource.getPosition(), e);
        }
    }

    public void restart() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            Logger.info(TAG, dataSource.getPosition(), ",restart(): mCurrentState:" + state);
            // Each branch maps a state to its resume step. 1 starts and reports 1 again, 3 and 5
            // start and become 4, 7 starts and becomes 6, and 10 becomes 9 without touching the
            // wrapper. 0, 2, 4, 6 and 9 reach the last branch and are only logged.
            if (state == 1) {
                mediaPlayer.start();
                state = 1;
                onPlayStateChanged(state);
            } else if (state == 5) {
                mediaPlayer.start();
                state = 4;
                onPlayStateChanged(state);
            } else if (state == 7) {
                mediaPlayer.start();
                state = 6;
                onPlayStateChanged(state);
            } else if (state == 10) {
                state = 9;
                onPlayStateChanged(state);
            } else if (state == 8
                    || state == 11) {
                // Completed (8) or timed out (11): stop and prepare again without changing state;
                // MediaListener.onPrepared later moves it to 2 and then 3.
                mediaPlayer.stop();
                mediaPlayer.prepare();
            } else if (state == -1) {
                // After an error, the wrapper is reset, the surface re-attached and the last
                // opened url reopened, without counting a new attempt.
                mediaPlayer.reset();
                openSurface();
                mediaPlayer.openSource(dataSource.getPosition(), url);
            } else if (state == 3) {
                mediaPlayer.start();
                state = 4;
                onPlayStateChanged(state);
            } else {
                Logger.info(TAG, dataSource.getPosition(), ", restart NiceVideoPlayer mCurrentState:", state,
                        ", not call restart().");
            }
        } catch (Exception e) {
            Logger.info("ssp_sdk", e);
        }
    }

    protected void updateProgress() {
        try {
            // remaining stays Integer.MAX_VALUE when maxPosition is Integer.MAX_VALUE, so no cap
            // is passed on; states other than 4 and 9 do nothing here.
            int currentPosition, bufferPercentage, remaining = Integer.MAX_VALUE;
            if (state == 4) {
                currentPosition = mediaPlayer != null ? mediaPlayer
                        .getCurrentPosition() : 0;
                progress = currentPosition;
                // bufferPercentage holds the percent played: position 3000 of duration 15000 gives
                // 20. A duration of 0 divides by 1 instead.
                bufferPercentage = currentPosition * 100
                        / (duration != 0 ? duration : 1);
                if (maxPosition != Integer.MAX_VALUE) {
                    remaining = maxPosition - currentPosition;
                }
                coverView.updateProgress(bufferPercentage, currentPosition, duration,
                        remaining);
            } else if (state == 9) {
                // Each tick in state 9 adds 1000 ms to elapsedTime and to the reported position.
                // With playDuration 5000, the fifth tick reports 11 instead of progress. That 11
                // is passed on without setting the state field, which stays 9.
                elapsedTime += 1000;
                if (playDuration <= elapsedTime) {
                    onPlayStateChanged(11);
                    return;
                }
                currentPosition = progress += 1_000;
                bufferPercentage = currentPosition * 100 / (duration != 0 ? duration : 1);
                if (maxPosition != Integer.MAX_VALUE) {
                    remaining = maxPosition - currentPosition;
                }
                coverView.updateProgress(bufferPercentage, currentPosition, duration, remaining);
            }
        } catch (Exception e) {
            Logger.info(TAG, dataSource.getPosition(), e);
        }
    }

    /**
     * 取消更新进度的计时器。
     */
    protected void cancelProgressTimer() {
        // Shutting down the executor and dropping the task makes the next state 4 build fresh
        // ones.
        synchronized (progressLock) {
            Logger.info(TAG, dataSource.getPosition(), ", cancelUpdateProgressTimer ");
            if (progressExecutor != null) {
                progressExecutor.shutdownNow();
                progressExecutor = null;
            }
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
        }
    }

    public void setVolume(float left, float right) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(left);
            }
        } catch (Exception e) {
            Logger.error(TAG, "" + dataSource.getPosition(), e);
        }
    }

    protected void onPlayStateChanged(final int playState) {
        Logger.info(TAG, dataSource.getPosition(), ", onPlayStateChanged: ", playState);
        // -1 and 11 stop the timer, 4 restarts it, and 5 stops it; other codes leave a running
        // timer alone. Every code is then posted to the cover view.
        if (playState == -1
                || playState == 11) {
            cancelProgressTimer();
        } else if (playState == 4) {
            // Cancelling first discards the old executor and task, so the null checks below always
            // create new ones and a repeated 4 never stacks two schedules.
            cancelProgressTimer();
            synchronized (progressLock) {
                Logger.info(TAG, dataSource.getPosition(), ", cancelUpdateProgressTimer ");
                if (progressTask == null) {
                    progressTask = new ProgressTask(this);
                }
                if (progressExecutor == null) {
                    progressExecutor = Executors.newScheduledThreadPool(1);
                }
                // The first run has no delay, then one run follows each second on the pool's
                // single thread.
                progressExecutor
                        .scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
            }
        } else if (playState == 5) {
            cancelProgressTimer();
        }
        // Posted through ThreadManager's default runner, so the cover view gets the code after
        // this method returns and coverView is read at run time.
        ThreadManager.getDefaultRunner().post(new Runnable() {
            @Override
            public void run() {
                if (coverView != null) {
                    coverView.onPlayStateChanged(playState);
                }
            }
        });
    }

    public void seekTo(long time) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(time);
            }
        } catch (Exception e) {
            Logger.error(TAG, "" + dataSource.getPosition(), e);
        }
    }

    /**
     * 设置控制器视图。
     */
    public void setCoverView(BasePlayerView mController) {
        try {
            // A different cover view replaces the old one, which is reset and removed first;
            // passing the current one again only resets it.
            if (this.coverView != mController) {
                if (this.coverView != null) {
                    this.coverView.reset();
                    container.removeView(this.coverView);
                }
                this.coverView = mController;
                coverView.reset();
                // setPlayer runs before addView, and CoverView reads getCallback there, so
                // setCallback should come first.
                coverView.setPlayer(this);
                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(coverView, params);
            } else {
                this.coverView.reset();
            }
        } catch (Exception e) {
            Logger.info(TAG, dataSource.getPosition(), e);
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setDataSource(AdInfo dataSource) {
        try {
            this.dataSource = dataSource;
            // Resets the attempt counters and starts the first open at once, so the timeout list
            // must be read before requestPlay.
            timeouts = this.dataSource.getVideoTimeoutConfig();
            elapsedTime = 0;
            requestTimes = 0;
            requestPlay();
        } catch (Exception e) {
            Logger.info(TAG, this.dataSource.getPosition(), e);
        }
    }

    public void setDataSourceWithSize(AdInfo dataSource, int duration,
            int maxTime) {
        // Sizes are stored before setDataSource because it starts playback immediately. duration
        // feeds the percent and maxTime the remaining value in updateProgress, and playDuration
        // caps state 9.
        this.duration = duration;
        this.maxPosition = maxTime;
        playDuration = dataSource.getGuideShowDuration();
        setDataSource(dataSource);
    }

    public AdInfo getDataSource() {
        return dataSource;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints the inner container, which holds the video and cover, instead of this outer
        // frame.
        container.setBackgroundColor(color);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        Logger.info(TAG, dataSource.getPosition(), ", onSurfaceTextureAvailable: ");
        // The first availability stores the texture and attaches a surface. Later ones, after the
        // view is re-attached, give the kept texture back to the TextureView so video resumes on
        // the same Surface.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            openSurface();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }

        // A texture arriving while preparing (2) moves the state to 3, and an error (-1) is
        // reported again; any other state returns without notifying.
        if (state == 2) {
            state = 3;
        } else if (state != -1) {
            return;
        }

        onPlayStateChanged(state);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is held keeps it alive for reuse. Under TextureView's
        // contract, true lets the view release it, which happens only after release() has nulled
        // the field.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public int getCurrentPosition() {
        return mediaPlayer != null
                ? mediaPlayer.getCurrentPosition()
                : 0;
    }

    /** Same as restart (the native player view's name). */
    public void restart2() {
        restart();
    }

    /** Same as pause (the native player view's name). */
    public void pause3() {
        pause();
    }

    /**
     * Read by CoverView when it is attached and again on every state change.
     */
    public PlayerCallback getCallback() {
        return callback;
    }
}
