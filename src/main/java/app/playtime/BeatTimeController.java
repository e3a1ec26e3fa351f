/*
 * Turns the play time held by a PlayDurationRecord into heartbeat reports for a BeatTimeListener.
 * onMovieStart resets the schedule to gaps of 5, 15, 60 and then 120 seconds. Each
 * onVideoProgressChanged call subtracts the control config's refresh gap, and when the gap runs
 * out it ticks the listener with the play time added since the last report. Status changes and the
 * two end-of-play calls report the remainder outside that schedule. All paths read or reset
 * countedDuration, the base that keeps one stretch of play time from being reported twice. Most of
 * them return early when a statistics config is present and says VV upload is off.
 */
package app.playtime;

import app.statistics.events.BeatEvent;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.Arrays;
import java.util.List;

import app.log4.PlayerLog;

public class BeatTimeController {
    /**
     * Each report sends getVideoDuration minus this base and then moves the base forward to the
     * duration just read.
     */
    private int countedDuration = 0;    // 已经计算的视频时长
    private PlayDurationRecord player;
    private BeatTimeListener listener;
    private QYPlayerConfig playerConfig;
    private String tag;

    private int currentThreshold; // 当前的播放进度阈值，用于判断是否该发送心跳包
    /**
     * Counts down by the refresh gap on each progress call, and is refilled from currentThreshold
     * after each beat and after a status report.
     */
    private int nextBeatGap; // 距离下一次发送心跳包的比较时长

    /**
     * Filled only by onMovieStart; indexes 0 to 3 hold 5000, 15000, 60000 and 120000 ms.
     */
    private List<Integer> progressThresholds;
    private int thresholdIndex = 0; // 心跳阈值索引

    public BeatTimeController(PlayDurationRecord playDurationRecord, BeatTimeListener listener, QYPlayerConfig playerConfig, String tag) {
        this.player = playDurationRecord;
        this.listener = listener;
        this.playerConfig = playerConfig;
        this.tag = tag;
    }

    /** 重置播放配置文件相关字段 **/
    public void setPlayerConfig(QYPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    /** 播放器开始播放 **/
    public void onMovieStart() {
        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.debug("BeatTimeController(" + tag + ")", "onMovieStart");
        }
        // A missing statistics config counts as upload allowed; only an explicit isNeedUploadVV of
        // false skips the reset.
        QYPlayerStatisticsConfig statisticsConfig = playerConfig.getStatisticsConfig();
        if (statisticsConfig != null) {
            if (!statisticsConfig.isNeedUploadVV()) {
                return;
            }
        }
        // 每次重新开始播放，初始化心跳参数
        thresholdIndex = 0;
        currentThreshold = 0;
        countedDuration = 0;
        progressThresholds = Arrays.asList(5 * 1000, 15 * 1000, 60 * 1000, 120 * 1000);
        // The countdown starts at the first threshold, 5000, so the first beat fires once the
        // refresh gaps add up to 5 seconds.
        currentThreshold = progressThresholds.get(thresholdIndex);
        nextBeatGap = currentThreshold;
    }

    /** 视频播放结束，补齐剩余的心跳时长 **/
    public void onVideoEndPlay() {
        QYPlayerStatisticsConfig statisticsConfig = playerConfig.getStatisticsConfig();
        if (statisticsConfig != null) {
            if (!statisticsConfig.isNeedUploadVV()) {
                return;
            }
        }
        if(player == null) {
            return;
        }

        int duration = player.getVideoDuration() - countedDuration;
        // The base returns to 0 even when nothing is left to report, so the next play starts from
        // a clean base.
        countedDuration = 0;
        if(duration <= 0) {
            return;
        }

        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoEndPlay mCountDownTime, duration = ", duration);
        }
        if(listener != null) {
            // Passes traffic as false and no event; only onVideoEndPlayV3 builds a BeatEvent.
            listener.onCountdownFinished(false, duration, null);
        }
    }

    /**
     * 视频播放结束，补齐剩余的心跳时长
     */
    public void onVideoEndPlayV3(boolean traffic, PlayerInfo playerInfo, long hdcpType, long hdcpResult, int apiType, QYPlayerStatisticsConfig statisticsConfig, boolean isMEV, long errorCode, boolean isNeedChangeUa, String pingbackCallbackTv, boolean isSwitchHostRequestHost, long path) {
        // The total here comes from apiType, not from the PlayDurationRecord, and countedDuration
        // is left unchanged. This method has no VV-upload check.
        int duration = apiType - countedDuration;
        if (duration <= 0) {
            return;
        }
        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoEndPlayV3 mCountDownTime, duration = ", duration);
        }

        BeatEvent playerCallback = new BeatEvent(
                playerInfo,
                hdcpType,
                hdcpResult,
                duration,
                statisticsConfig,
                isMEV,
                errorCode,
                isNeedChangeUa,
                pingbackCallbackTv,
                isSwitchHostRequestHost,
                path
        );

        if (listener != null) {
            listener.onCountdownFinished(traffic, duration, playerCallback);
        }
    }

    /**
     * 进度更新 发送心跳包
     * 按 5s、15s、60s、120s、120s …… 的间隔发送
     * @param position 当前播放进度位置
     * @param playerConfigF 播放器配置
     */
    public void onVideoProgressChanged(long position, QYPlayerConfig playerConfigF) {
        // Reads the config passed in, not the stored playerConfig field.
        QYPlayerStatisticsConfig statisticsConfig = playerConfigF.getStatisticsConfig();
        if (statisticsConfig != null) {
            if (!statisticsConfig.isNeedUploadVV()) {
                return;
            }
        }

        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged, position = ", position);
        }

        if(player == null) {
            return;
        }
        QYPlayerControlConfig controlConfig = playerConfigF.getControlConfig();
        if(controlConfig == null) {
            return;
        }
        // onMovieStart has to have run first, because it creates progressThresholds, which the
        // threshold step below reads.
        nextBeatGap -= controlConfig.getRefreshProgressGap();
        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged, progressGap = ", controlConfig.getRefreshProgressGap());
        }
        // Fires once the gap reaches or passes zero, so a threshold need not be a whole multiple
        // of the refresh gap. With a 2000 gap, 5000 goes 3000, 1000, -1000 and fires at -1000.
        if(nextBeatGap <= 0) {
            int duration = player.getVideoDuration();
            // Example: a base of 20000 and a duration of 32000 tick 12000 and move the base to
            // 32000.
            int mCountDownTime = duration - countedDuration;
            countedDuration = duration;
            if(PlayerLog.isLogSuppressed()) {
                PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged mCountDownTime, duration = ", mCountDownTime);
            }
            // A duration below the base, such as 18000 against 20000, reports 0 but still lowers
            // the base to 18000.
            if(mCountDownTime < 0) {
                mCountDownTime = 0;
            }
            if (listener != null) {
                listener.onCountdownTick(mCountDownTime);
            }

            // 计算下次心跳时间
            if(currentThreshold != 120 * 1000 && thresholdIndex < 3) {
                 thresholdIndex++;
                 currentThreshold = progressThresholds.get(thresholdIndex);
             } else {
                 currentThreshold = 120 * 1000;
             }

            nextBeatGap = currentThreshold;
        }
    }

    // 播放状态变化时，发送距上次统计以来的播放时长
    public void onVideoStatusChanged(String source) {
        QYPlayerStatisticsConfig statisticsConfig = playerConfig.getStatisticsConfig();
        if (statisticsConfig != null) {
            if (!statisticsConfig.isNeedUploadVV()) {
                return;
            }
        }
        if(player == null) {
            return;
        }
        int duration = player.getVideoDuration();
        int mCountDownTime = duration - countedDuration;
        // The base moves even when the difference is zero or negative, so a lower duration becomes
        // the new base without a report.
        countedDuration = duration;

        if (mCountDownTime <= 0) {
            return;
        }
        if(PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("BeatTimeController(" + tag + ")", "onVideoStatusChanged mCountDownTime, duration = ", mCountDownTime, " source = ", source);
        }
        if (listener != null) {
            listener.onCountdownTick(mCountDownTime);
        }
        // Restarts the current interval so the next periodic beat counts a full threshold from
        // this report; it is skipped when nothing was reported.
        nextBeatGap = currentThreshold;
    }
}
