/*
 * Measures how long video plays while the activity is in picture-in-picture, split into time with
 * the app in the foreground and time in the background, and reports both on leaving that mode.
 * onPipModeChanged drives each session. Entering resets the counters, registers an
 * AppStatusMonitor for activity lifecycle callbacks and starts a one-minute timer. Leaving sends a
 * pingback and tears these down. Playback callbacks and the monitor's onForeground and
 * onBackground start and stop two System.nanoTime counters. While the timer runs, it saves a
 * snapshot of the totals to preferences every minute, but only if the model is playing.
 */
package app.pip;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.player2.PlayerPrefs;

import org.velreren.context.QyContext;

import com.velreren.baselib.utils.NumberUtils;

import pingback.PingbackSender;

import app.logging.Logger2;

/**
 * 画中画运行时长统计类
 */
public class PipTimeCollector implements AppStatusMonitor.StatusListener {
    private final Activity activity;
    private final IVideoPlayerModel playerModel;
    /**
     * A start mark of 0 means that counter has not been started since the last reset, so stopping
     * it adds nothing.
     */
    private long fgStartNanos = 0;
    private long bgStartNanos = 0;
    private long fgAccumulatedNanos = 0;
    private long bgAccumulatedNanos = 0;
    /**
     * This is compared with each new mode flag so that repeated notifications of the same mode are
     * ignored.
     */
    private boolean inPip = false;
    private boolean playing = false;
    private PipTimeHandler timerHandler;
    private AppStatusMonitor lifecycleTracker;
    private String source = ""; // 入画中画来源
    private String closeReason; // 关闭原因
    private static final String TAG = "PipTimeCollector";

    /**
     * Holds the collector only weakly, so a pending message does not keep it reachable.
     */
    static class PipTimeHandler extends Handler {
        private final WeakReference<PipTimeCollector> collectorRef;

        public PipTimeHandler(PipTimeCollector collector) {
            this.collectorRef = new WeakReference<>(collector);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The next tick is queued before reporting, so the minute loop keeps running until
                // removeCallbacksAndMessages clears it.
                sendEmptyMessageDelayed(1, 60000);
                PipTimeCollector collector = collectorRef.get();
                if (collector != null) {
                    collector.reportRunningTime();
                }
            }
        }
    }

    /**
     * model must be non-null here, because isPlaying is called on it directly.
     */
    public PipTimeCollector(Activity activity, IVideoPlayerModel model) {
        this.activity = activity;
        this.playerModel = model;
        this.playing = model.isPlaying();
    }

    /**
     * Returns the player's "ve" statistics string, or an empty string when there is no model or
     * video view.
     */
    private String getVeStatistics() {
        String ve = "";
        if (playerModel != null) {
            QYVideoView videoView = playerModel.getQYVideoView();
            if (videoView != null) {
                ve = videoView.retrieveStatistics2("ve");
            }
        }
        return ve;
    }

    /**
     * With no monitor yet, this treats the app as foregrounded.
     */
    private boolean isForeground() {
        return lifecycleTracker == null || lifecycleTracker.isForeground();
    }

    /**
     * 保存打点数据
     */
    private void reportRunningTime() {
        if (playerModel != null && playerModel.isPlaying()) {
            boolean foreground = isForeground();
            // Stopping and then restarting both counters at the current moment folds the elapsed
            // span into the totals, so the snapshot is current and the counting carries on. The
            // same foreground flag is used for both calls, so only the active side's counter
            // moves.
            updateTimeCounter(false, foreground);
            updateTimeCounter(true, foreground);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(source)) {
                source = "unknown";
            }
            // The snapshot is stored as "source,fgMs,bgMs,ve,closeReason". For example,
            // 2,500,000,000 ns in the foreground is written as 2500.
            sb.append(source)
                    .append(",")
                    .append(fgAccumulatedNanos / 1000000)
                    .append(",")
                    .append(bgAccumulatedNanos / 1000000)
                    .append(",")
                    .append(getVeStatistics())
                    .append(",")
                    .append(closeReason);
            PlayerPrefs.putString(QyContext.getAppContext(), "player_pip_running_time", sb.toString());
        }
    }

    /**
     * This method is static and reads no instance state; every value arrives as an argument. The
     * time strings are parsed with a fallback of 0.
     */
    public static void sendTimeQosPingBack(String source, String timeInForeground, String timeInBackground, String ve, String closeReason) {
        long inSpan = NumberUtils.parseLong(timeInForeground, 0L);
        long outSpan = NumberUtils.parseLong(timeInBackground, 0L);
        // When both spans are zero or unparseable, nothing is sent and the stored snapshot is
        // kept.
        if (inSpan <= 0 && outSpan <= 0) {
            return;
        }
        String pageFrom = null;
        String reportSource = source;
        // The last four characters become the page tag, and the five before the end are cut from
        // the source. For example, "fore_back_switch_abcd" gives pageFrom "abcd" and reportSource
        // "fore_back_switch".
        if (source != null && source.startsWith("fore_back_switch")) {
            pageFrom = source.substring(source.length() - 4, source.length());
            reportSource = source.substring(0, source.length() - 5);
        }
        Map<String, String> params = new HashMap<>(9);
        params.put("biztype", "109");
        params.put("key1", "1");
        params.put("key9", reportSource);
        params.put("key10", timeInForeground);
        params.put("key11", timeInBackground);
        params.put("key12", ve);
        if (!TextUtils.isEmpty(pageFrom)) {
            params.put("key13", pageFrom);
        }
        // An empty or null close reason is reported as "0".
        if (!TextUtils.isEmpty(closeReason)) {
            params.put("key15", closeReason);
        } else {
            params.put("key15", "0");
        }
        PingbackSender.create("plycomm", params, 0).setGuaranteed(true).send();
        // The saved snapshot is cleared once the pingback has been handed to the sender.
        PlayerPrefs.putString(QyContext.getAppContext(), "player_pip_running_time", "");
        Logger2.logAll(TAG, "sendTimeQosPingBack###", "source = ", source, ", fgTime = ", timeInForeground, ", bgTime = ", timeInBackground, ", ve = ", ve, ", closeReason = ", closeReason);
    }

    /**
     * 更新计时器状态
     *
     * @param start      是否开始计时
     * @param foreground 是否在前台
     */
    private void updateTimeCounter(boolean start, boolean foreground) {
        // Until the first mode change creates the monitor, every counter update is ignored.
        if (lifecycleTracker == null) {
            return;
        }
        if (start) {
            if (foreground) {
                fgStartNanos = System.nanoTime();
            } else {
                bgStartNanos = System.nanoTime();
            }
        } else {
            // A stop adds the elapsed time only to the side named by the flag, and only if that
            // side has a start mark.
            if (foreground && fgStartNanos > 0) {
                fgAccumulatedNanos += System.nanoTime() - fgStartNanos;
            } else if (!foreground && bgStartNanos > 0) {
                bgAccumulatedNanos += System.nanoTime() - bgStartNanos;
            }
        }
    }

    @Override
    public void onForeground() {
        Logger2.log(TAG, "onEnterForeground");
        if (!PictureInPictureUtils.isActivityInPipMode(activity)
                || !playing) {
            return;
        }
        boolean foreground = isForeground();
        // The counter for the side being left is stopped and the one for the new side is started.
        // For example, after a background event with isForeground false, the foreground span is
        // added and the background mark is set.
        updateTimeCounter(false, !foreground);
        updateTimeCounter(true, foreground);
    }

    @Override
    public void onBackground() {
        Logger2.log(TAG, "onEnterBackground");
        if (!PictureInPictureUtils.isActivityInPipMode(activity)
                || !playing) {
            return;
        }
        boolean foreground = isForeground();
        updateTimeCounter(false, !foreground);
        updateTimeCounter(true, foreground);
    }

    public void onPlaybackStopped() {
        playing = false;
        if (PictureInPictureUtils.isActivityInPipMode(activity)) {
            // Closes the current side's span. Because playing is now false, later foreground or
            // background switches leave the counters alone.
            updateTimeCounter(false, isForeground());
        }
    }

    public void onPipModeChanged(boolean isInPipMode) {
        // Duplicate notifications return here before any counters or registrations are touched.
        if (inPip == isInPipMode) {
            return;
        }
        inPip = isInPipMode;
        Logger2.logAll(TAG, "onModeChanged inPip: ", inPip + "");
        IVideoPlayerModel model = this.playerModel;
        if (model == null) {
            return;
        }
        // The monitor is created lazily and kept across sessions. After this point, counter
        // updates are no longer ignored.
        if (lifecycleTracker == null) {
            lifecycleTracker = new AppStatusMonitor();
            lifecycleTracker.setListener(this);
        }
        if (isInPipMode) {
            fgStartNanos = 0;
            bgStartNanos = 0;
            fgAccumulatedNanos = 0;
            bgAccumulatedNanos = 0;
            playing = model.isPlaying();
            if (lifecycleTracker != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);
            }
            if (timerHandler == null) {
                timerHandler = new PipTimeHandler(this);
            }
            // The first snapshot is taken one minute after entering the mode.
            timerHandler.sendEmptyMessageDelayed(1, 60000);
        }
        if (playing) {
            // If playing, entering the mode starts the current side's counter and leaving stops
            // it, so the final span is added before the totals are sent.
            updateTimeCounter(isInPipMode, isForeground());
            // For these two sources only, a stop event for the activity is passed straight to the
            // monitor.
            if ("homekey".equals(source) || "background_auto".equals(source)) {
                lifecycleTracker.onActivityStopped(activity);
            }
        }
        if (!isInPipMode) {
            String ve = getVeStatistics();
            Logger2.logAll(TAG, "foreground time = ", fgAccumulatedNanos / 1000000, ", background time = ", bgAccumulatedNanos / 1000000, ", ve = ", ve, ", closeReason = ", closeReason);
            if (TextUtils.isEmpty(source)) {
                source = "unknown";
            }
            // Totals are sent in milliseconds. The source keeps its value for later sessions,
            // while closeReason is reset just after.
            sendTimeQosPingBack(source, "" + fgAccumulatedNanos / 1000000, "" + bgAccumulatedNanos / 1000000, ve, closeReason);
            closeReason = "";
            if (lifecycleTracker != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
            }
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void onPlaybackStarted() {
        playing = true;
        if (PictureInPictureUtils.isActivityInPipMode(activity)) {
            // Starts counting only while in the mode. Outside it, the next mode entry starts the
            // counter instead.
            updateTimeCounter(true, isForeground());
        }
    }

    public void onVideoPauseOrPlay(boolean isPlaying) {
        playing = isPlaying;
        Logger2.logAll(TAG, "onVideoPauseOrPlay isPlaying: ", isPlaying + "");
        if (PictureInPictureUtils.isActivityInPipMode(activity)) {
            updateTimeCounter(isPlaying, isForeground());
            if (timerHandler != null) {
                if (isPlaying) {
                    // Resuming triggers an immediate snapshot and restarts the minute loop.
                    // Pausing cancels all pending ticks.
                    timerHandler.sendEmptyMessage(1);
                } else {
                    timerHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    /**
     * Stops the timer and unregisters the monitor but does not send a pingback. Unreported time
     * stays only in the last saved snapshot.
     */
    public void release() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (lifecycleTracker != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCloseReason(String reason) {
        this.closeReason = reason;
    }
}
