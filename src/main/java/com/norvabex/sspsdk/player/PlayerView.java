/*
 * A video ad view that decides when its controller, cast to VideoPlayerView, plays or pauses and
 * at what volume. Window attach, temporary detach and focus changes, together with ViewAreaMonitor
 * area callbacks, set or clear the detached flag. resumeIfVisible restarts playback only when the
 * window is visible, the view is not detached and the play option allows it. Player event codes
 * from the base view are turned into PlaybackListener calls. A VisibilityTracker feeds volume
 * progress while playing and is stopped on pause, error, completion, detach and release.
 */
package com.norvabex.sspsdk.player;

import android.content.Context;

import com.norvabex.sspsdk.QyVideoPlayOption;

import app.logging.Logger2;
import common.ViewAreaMonitor;

import app.scanner.DeviceInfo;

import playback.PlaybackController;
import playback.PlaybackListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerView extends BasePlayerView {
    /**
     * A mode of 1 means sound on and any other value means muted; a mode of 2 also skips the
     * volume progress listener.
     */
    private int mode = 0;
    private boolean muted = true;
    /**
     * Starts at 16/9 and is replaced by width/height on each size change; for example, 1280x720
     * gives about 1.78.
     */
    private float aspectRatio = 16f / 9;
    /**
     * Never reassigned in this class. With ALWAYS, resumeIfVisible skips the Wi-Fi check and
     * visibilityListener never pauses.
     */
    private QyVideoPlayOption playOption = QyVideoPlayOption.ALWAYS;
    /**
     * getAndSet makes only the first start event report a first frame; later start events report a
     * resume.
     */
    private final AtomicBoolean firstStart = new AtomicBoolean(true);
    /**
     * Starts true, so resumeIfVisible does nothing until an attach, a focus gain or an
     * above-threshold area callback clears it.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);
    private PlaybackListener listener;
    private boolean autoPlayFlag;
    private final VisibilityTracker visibilityTracker;
    private ViewAreaMonitor impressionHelper;
    /**
     * Each progress value from the tracker is set as both channel volumes and passed to the
     * listener along with the data source. It is registered only when mode is not 2.
     */
    private final VisibilityTracker.ProgressListener progressListener = new VisibilityTracker.ProgressListener() {
        @Override
        public void onProgress(float volume) {
            if (controller != null) {
                ((VideoPlayerView) controller).setVolume(volume, volume);
            }
            if (listener != null && controller != null) {
                listener.onProgress(((VideoPlayerView) controller).getDataSource(), volume);
            }
        }
    };

    private final VisibilityTracker.VisibilityListener visibilityListener = new VisibilityTracker.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean isVisible) {

            // A loss of visibility pauses playback only under a play option other than ALWAYS.
            if (!isVisible && !playOption.equals(QyVideoPlayOption.ALWAYS)) {
                notifyPlayer();
            }
        }
    };

    private final ViewAreaMonitor.AreaCallback impressionListener = new ViewAreaMonitor.AreaCallback() {
        @Override
        public void onBelowThreshold() {
            Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " CalculateViewImpAreaHelper.ImpressionListener LessThanCheckArea");
            // Below the area threshold the view counts as detached and pauses; above it, the flag
            // is cleared and playback is resumed if the other conditions hold.
            detached.set(true);
            notifyPlayer();
        }

        @Override
        public void onAboveThreshold() {
            Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " CalculateViewImpAreaHelper.ImpressionListener GreaterThanCheckArea");
            detached.set(false);
            resumeIfVisible();
        }
    };


    public PlayerView(Context context, int mode, boolean autoPlay) {
        super(context);
        visibilityTracker = new VisibilityTracker(context);
        visibilityTracker.setVisibilityListener(visibilityListener);
        applyMode(mode);
        autoPlayFlag = autoPlay;
    }

    private void applyMode(int mode) {
        // For example, mode 0 or 2 gives muted true and mode 1 gives false.
        boolean muted = (mode != 1);

        this.muted = muted;
        this.mode = mode;

        if (mode != 2) {
            visibilityTracker.setProgressListener(progressListener);
        }
    }

    private void notifyPlayer() {
        if (controller != null) {
            ((VideoPlayerView) controller).pause3();
        }
    }

    private void startImpressionCheck() {
        if (impressionHelper == null) {
            // Created once and reused; each start registers the area callback on it again.
            impressionHelper = new ViewAreaMonitor(this, 1.0f, 200L);
        }
        impressionHelper.addCallback(impressionListener);
    }

    private void stopImpressionCheck() {
        if (impressionHelper != null) {
            impressionHelper.stop();
        }
    }

    private void stopVisibilityTracking() {
        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }
    }

    @Override
    protected void onSetup() {

    }

    @Override
    protected void onReset() {

    }

    public void setPlaybackListener(PlaybackListener l) {
        this.listener = l;
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Width and height are ints cast to float, so a height of 0 gives Infinity (NaN when width
        // is also 0) rather than throwing.
        aspectRatio = (float) width / height;
    }

    @Override
    protected void onPlayerEvent(int event) {
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), ":", event);
        // Codes -1, 5 and 8 notify the listener and stop volume tracking; 2 notifies prepared; 3
        // tries to resume; 4 reports first frame or resume; 1 reapplies the stored mute. Any other
        // code is ignored.
        switch (event) {
            case -1:
                if (listener != null) {
                    listener.onError(((VideoPlayerView) controller).getDataSource(), 0, 0);
                }
                stopVisibilityTracking();
                break;
            case 2:
                if (listener != null) {
                    listener.onPrepared(((VideoPlayerView) controller).getDataSource());
                }
                break;
            case 3:
                resumeIfVisible();
                break;
            case 4:
                if (firstStart.getAndSet(false)) {
                    if (listener != null) {
                        listener.onFirstFrame(((VideoPlayerView) controller).getDataSource());
                    }
                } else {
                    if (listener != null) {
                        listener.onResumed(((VideoPlayerView) controller).getDataSource());
                    }
                }
                // Restarted on every start event because pause, error and completion stop the
                // tracker.
                visibilityTracker.restart();
                break;
            case 5:
                if (listener != null) {
                    listener.onPaused(((VideoPlayerView) controller).getDataSource());
                }
                stopVisibilityTracking();
                break;
            case 1:
                setMuted(muted);
                break;
            case 8:
                if (listener != null) {
                    listener.onCompleted(((VideoPlayerView) controller).getDataSource());
                }
                stopVisibilityTracking();
                break;

        }
    }

    @Override
    protected void onLayoutChanged(int l, int t, int r, int b) {
        if (listener != null) {
            listener.onLayoutChanged(((VideoPlayerView) controller).getDataSource(), r, t);
        }
    }

    @Override
    public void setController(PlaybackController controller) {
        this.controller = controller;
        // With auto-play requested at construction, the data source is told of auto-play as soon
        // as a controller is attached.
        if (autoPlayFlag) {
            ((VideoPlayerView) controller).getDataSource().onAutoPlay();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            ((VideoPlayerView) controller).setVolume(0, 0);
        } else {
            // When unmuted, the volume comes from the visibility tracker, the same source as
            // progressListener, not from a fixed level.
            float volume = visibilityTracker.getVolume();
            ((VideoPlayerView) controller).setVolume(volume, volume);
        }
    }

    public void resumeIfVisible() {
        if (null != controller) {
            boolean qualified;
            // For example, a visible, attached view with option WIFI while not on Wi-Fi does not
            // qualify, so restart2 is not called.
            qualified = getWindowVisibility() == VISIBLE
                    && !detached.get() && (
                    playOption.equals(QyVideoPlayOption.ALWAYS) ||
                            (playOption.equals(QyVideoPlayOption.WIFI) && DeviceInfo.isWifi())
            );
            if (qualified) {
                ((VideoPlayerView) controller).restart2();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " onAttachedToWindow");
        // Attaching clears detached and starts area checks but does not resume directly; resuming
        // comes from the above-threshold callback or event 3.
        detached.set(false);
        startImpressionCheck();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " onDetachedFromWindow");
        // Detaching stops both the area monitor and the volume tracker before pausing.
        detached.set(true);
        stopImpressionCheck();
        stopVisibilityTracking();
        notifyPlayer();
    }

    @Override
    public void onFinishTemporaryDetach() {
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " onFinishTemporaryDetach: ");
        super.onFinishTemporaryDetach();
        detached.set(false);
        startImpressionCheck();
    }

    @Override
    public void onStartTemporaryDetach() {
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " onStartTemporaryDetach: ");
        detached.set(true);
        super.onStartTemporaryDetach();
        stopImpressionCheck();
        notifyPlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger2.info("ssp_n_play", ((VideoPlayerView) controller).getDataSource().getLogId(), " onWindowFocusChanged: ", hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus counts only while the window is visible; otherwise the view is handled as detached
        // and paused.
        if (hasWindowFocus && getWindowVisibility() == VISIBLE) {
            detached.set(false);
            startImpressionCheck();
        } else {
            detached.set(true);
            stopImpressionCheck();
            notifyPlayer();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean isMuted() {
        return muted;
    }

    public void release() {
        // The controller is released before the trackers stop and the child views are removed.
        if (controller != null) {
            ((VideoPlayerView) controller).release();
        }
        stopVisibilityTracking();
        stopImpressionCheck();
        removeAllViews();
    }
}
