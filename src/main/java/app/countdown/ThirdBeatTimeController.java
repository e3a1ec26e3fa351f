/*
 * Turns player progress callbacks into duration beats sent to a BeatListener. onMovieStart resets
 * the schedule. onVideoProgressChanged subtracts the configured refresh gap from a countdown and
 * fires onBeat when the countdown runs out. onVideoStatusChanged fires an extra beat and restarts
 * the countdown, and onVideoEndPlay sends the remainder through onEndBeat. Each beat carries only
 * the duration gathered since the last report, which is tracked in reportedDuration. Every entry
 * point returns at once when a statistics config exists and says VV upload is not needed.
 */
package app.countdown;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.Arrays;
import java.util.List;

import app.playtime.PlayDurationRecord;
import app.logging.Logger2;

public class ThirdBeatTimeController {
    /**
     * Beat intervals, assigned only in onMovieStart. onMovieStart must run before the first
     * progress callback, because a beat reads from this list.
     */
    private List<Integer> beatTimes;
    private QYPlayerConfig config;
    private BeatListener listener;
    private PlayDurationRecord player;
    private int beatInterval, countDown;
    /**
     * Player duration already reported; each beat sends the difference from this value and then
     * stores the new total.
     */
    private int reportedDuration = 0;
    private int stepIndex = 0;

    private String tag;

    public ThirdBeatTimeController(PlayDurationRecord playerPresenter, BeatListener listener, QYPlayerConfig config, String tag) {
        player = playerPresenter;
        this.listener = listener;
        this.config = config;
        this.tag = tag;
    }

    public void onMovieStart() {
        Logger2.debug("ThirdBeatTimeController(" + tag + ")", "onMovieStart");
        QYPlayerStatisticsConfig mStatisticsConfig = config.getStatisticsConfig();
        if (mStatisticsConfig != null && !mStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        stepIndex = 0;
        beatInterval = 0;
        reportedDuration = 0;
        // Schedule: the first beat comes after 5000, then 15000 and 60000, and after that 120000
        // repeats for the rest of playback.
        beatTimes = Arrays.asList(new Integer[]{5 * 1000, 15 * 1000, 60 * 1000, 120 * 1000});
        beatInterval = beatTimes.get(stepIndex);
        countDown = beatInterval;
    }

    public void onVideoEndPlay() {
        QYPlayerStatisticsConfig mStatisticsConfig = config.getStatisticsConfig();
        if (mStatisticsConfig != null && !mStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (player == null)
            return;

        // Sends only the part no beat has sent yet. For example, a total of 130000 with 120000
        // already reported sends 10000. The reset to 0 happens even when nothing is sent.
        int duration = player.getVideoDuration() - reportedDuration;
        reportedDuration = 0;
        if (duration <= 0)
            return;
        Logger2.debugArgs("ThirdBeatTimeController(" + tag + ")", "onVideoEndPlay mCountDownTime, duration = ", duration);
        if (listener != null)
            listener.onEndBeat(duration);
    }

    public void onVideoProgressChanged(long progress, QYPlayerConfig config) {
        QYPlayerStatisticsConfig mStatisticsConfig = config.getStatisticsConfig();
        if (mStatisticsConfig != null && !mStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        Logger2.verboseArgs("ThirdBeatTimeController(" + tag + ")", "onVideoProgressChanged, position = ", progress);
        Logger2.debug("ThirdBeatTimeController(" + tag + ")", "onVideoProgressChanged, mCountDownTime = " + countDown);
        QYPlayerControlConfig mControlConfig;
        if (player == null || (mControlConfig = config.getControlConfig()) == null)
            return;
        countDown -= mControlConfig.getRefreshProgressGap();
        Logger2.verboseArgs("ThirdBeatTimeController(" + tag + ")", "onVideoProgressChanged, progressGap = ", mControlConfig.getRefreshProgressGap());
        // A beat fires once the countdown reaches or passes zero, so an interval need not be a
        // multiple of the refresh gap. For example, a gap of 1000 reaches zero from 5000 after 5
        // ticks.
        if (countDown <= 0) {
            int duration = player.getVideoDuration();
            // Delta since the last report. A negative delta, when the player's total is below the
            // stored value, is sent as 0 rather than skipped, unlike in onVideoStatusChanged.
            int dra = duration - reportedDuration;
            reportedDuration = duration;
            Logger2.debugArgs("ThirdBeatTimeController(" + tag + ")", "onVideoProgressChanged mCountDownTime, duration = ", dra);
            duration = dra;
            if (dra < 0)
                duration = 0;

            if (listener != null)
                listener.onBeat(duration);

            // Walks the steps: after the first beat stepIndex 1 gives 15000, then 60000, then
            // 120000. Once the interval is 120000, the else branch keeps it there.
            if (beatInterval != 2 * 60 * 1000 && stepIndex < 3) {
                stepIndex++;
                beatInterval = beatTimes.get(stepIndex);
            } else {
                beatInterval = 2 * 60 * 1000;
            }

            countDown = beatInterval;
        }
    }

    public void onVideoStatusChanged(String status) {
        QYPlayerStatisticsConfig mStatisticsConfig = config.getStatisticsConfig();
        if (mStatisticsConfig != null && !mStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (player == null)
            return;

        int duration = player.getVideoDuration();
        int dra = duration - reportedDuration;
        reportedDuration = duration;
        // reportedDuration is already updated, so a zero or negative delta is simply dropped.
        if (dra <= 0)
            return;

        Logger2.verboseArgs("ThirdBeatTimeController(" + tag + ")", "onVideoStatusChanged mCountDownTime, duration = ", dra, " source = ", status);
        if (listener != null)
            listener.onBeat(dra);

        // Restarts the countdown at the current interval without advancing the step, so the next
        // timed beat comes a full interval after this one.
        countDown = beatInterval;
    }
}
