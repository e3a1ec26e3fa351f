/*
 * Measures play duration in slices and reports each slice to a CountdownListener. A countdown
 * loaded with the configured interval shrinks on every progress tick; when it runs out, the time
 * played since the last report is sent and the countdown restarts. Status changes and the end of
 * play also report the time built up since the last report, whose baseline is kept in
 * reportedTime. onDetailFetched has to run before ticks arrive, so that the countdown starts from
 * a full interval and the baseline from zero.
 */
package timing;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import app.log4.PlayerLog;

import app.playtime.PlayDurationRecord;

import app.statistics.events.BeatEventCallback;
import app.statistics.events.CupidLoadEvent;

/**
 * 云播时长上报的监控类
 */
public class YunBaoTimeController {
    private static final int defaultCountdown;
    private static final int configValue;

    private QYPlayerConfig config;
    private PlayDurationRecord playerProxy;
    private CountdownListener listener;
    private String tag;

    /**
     * The duration already reported, as a getVideoDuration() value; each report sends the
     * difference from it.
     */
    private int reportedTime = 0;
    /**
     * The value countdownTime is restored to after a status change. It is only ever set to the
     * full interval.
     */
    private int remainingTime;
    private int countdownTime;

    static {
        // Read once, when the class loads. A config value of 0 selects the 15000 default; any
        // other value is used as given.
        configValue = PlayerCapability.getIntConfig("yunbaochang");
        defaultCountdown = configValue != 0 ? configValue : 1000 * 15;
    }

    public YunBaoTimeController(PlayDurationRecord player, CountdownListener listener, QYPlayerConfig config, String tag) {
        this.playerProxy = player;
        this.listener = listener;
        this.config = config;
        this.tag = tag;
    }

    public void setConfig(QYPlayerConfig config) {
        this.config = config;
    }

    /**
     * Without this call countdownTime starts at 0, so with a positive gap the first progress tick
     * would report immediately.
     */
    public void onDetailFetched() {
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debug("YunBaoChangTimeController(" + tag + ")", "onFetchVPlayDetailSuccess");
        }
        countdownTime = defaultCountdown;
        remainingTime = countdownTime;
        reportedTime = 0;
    }

    public void onVideoEnd() {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        PlayDurationRecord proxy = playerProxy;
        if (proxy == null) {
            return;
        }
        // Example: a duration of 50000 with 45000 already reported sends 5000. The baseline then
        // returns to 0 even when nothing is sent.
        int dur = proxy.getVideoDuration() - reportedTime;
        reportedTime = 0;
        if (dur <= 0) {
            return;
        }
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoEndPlay mCountDownTime, duration = ", dur);
        }
        if (listener != null) {
            listener.onCountdownEnd(false, dur, 0L, 0L, 0L, null);
        }
    }

    /**
     * Takes the played time from the playTime argument instead of the proxy, does not check the
     * statistics config, and leaves reportedTime unchanged. The report carries a CupidLoadEvent
     * built from title and the slice.
     */
    public void onVideoEndV3(boolean videoOffline, long title, int playTime, long tail, long switchMs, long ad) {
        int dur = playTime - reportedTime;
        if (dur <= 0) {
            return;
        }
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoEndPlayV3 mCountDownTime, duration = ", dur);
        }
        BeatEventCallback event = new CupidLoadEvent(title, dur, 0L, 0L, 0L);
        if (listener != null) {
            listener.onCountdownEnd(videoOffline, dur, 0L, 0L, 0L, event);
        }
    }

    /**
     * Uses the config argument, not the stored config, for the tick gap.
     */
    public void onProgressChanged(long position, QYPlayerConfig config) {
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoProgressChanged, position = ", position);
        }
        if (playerProxy == null) {
            return;
        }
        QYPlayerControlConfig controlConfig = config.getControlConfig();
        if (controlConfig == null) {
            return;
        }
        // The countdown fires once it reaches or passes 0. With 15000 and a gap of 1000 it fires
        // on the 15th tick. With a gap of 400 it fires at -200, on the 38th tick.
        countdownTime = (int) (countdownTime - controlConfig.getRefreshProgressGap());
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoProgressChanged, progressGap = ", controlConfig.getRefreshProgressGap());
        }
        if (countdownTime <= 0) {
            // Example: with reportedTime 30000 and duration 45000, 15000 is reported and the
            // baseline moves to 45000. A duration below the baseline reports 0 but still moves the
            // baseline.
            int duration = playerProxy.getVideoDuration();
            int dur = duration - reportedTime;
            reportedTime = duration;
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoProgressChanged mCountDownTime, duration = ", dur);
            }
            if (dur < 0) {
                dur = 0;
            }
            if (listener != null) {
                listener.onCountdownProgress(dur, 0L, 0L, 0L);
            }
            countdownTime = defaultCountdown;
            remainingTime = defaultCountdown;
        }
    }

    public void onStatusChanged(String source) {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        PlayDurationRecord proxy = playerProxy;
        if (proxy == null) {
            return;
        }
        // The baseline moves before the check, so a zero or negative slice is dropped but still
        // resets the baseline. Returning at that point also skips restoring the countdown.
        int duration = proxy.getVideoDuration();
        int dur = duration - reportedTime;
        reportedTime = duration;
        if (dur <= 0) {
            return;
        }
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("YunBaoChangTimeController(" + tag + ")", "onVideoStatusChanged mCountDownTime, duration = ", dur, " source = ", source);
        }
        if (listener != null) {
            listener.onCountdownProgress(dur, 0L, 0L, 0L);
        }
        // remainingTime always holds the full interval, so after a status change the next report
        // waits a whole interval again.
        countdownTime = remainingTime;
    }
}
