package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * The play ended. Carries whether it ended by completion, the PlayerInfo, position and duration
 * (ms), the video time played (ms), the VV config, whether it is a video (statistic 22), the play
 * cost (statistic 20), whether the player was full screen, the error code (statistic 49),
 * whether an ad was playing, the time spent in the background (ms) and the core type. The VV
 * reads them as its end log: isPoll, getStartPlay, getPausePlay, isLive, isImmediate,
 * getOnPrepareTime.
 */
public class EndPlayVideoEvent implements BeatEventCallback {

    public static final int TYPE = 2300;

    private final boolean completed;
    private final PlayerInfo playerInfo;
    private final long position;
    private final long duration;
    private final int videoDuration;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final boolean video;
    private final long playCost;
    private final boolean fullScreen;
    private final String errorCode;
    private final boolean adPlaying;
    private final long backgroundTime;
    private final int coreType;

    public EndPlayVideoEvent(boolean completed, PlayerInfo playerInfo, long position, long duration,
            int videoDuration, QYPlayerStatisticsConfig statisticsConfig, boolean video, long playCost,
            boolean fullScreen, String errorCode, boolean adPlaying, long backgroundTime, int coreType) {
        this.completed = completed;
        this.playerInfo = playerInfo;
        this.position = position;
        this.duration = duration;
        this.videoDuration = videoDuration;
        this.statisticsConfig = statisticsConfig;
        this.video = video;
        this.playCost = playCost;
        this.fullScreen = fullScreen;
        this.errorCode = errorCode;
        this.adPlaying = adPlaying;
        this.backgroundTime = backgroundTime;
        this.coreType = coreType;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public boolean isPoll() {
        return completed;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getStartPlay() {
        return position;
    }

    public long getPausePlay() {
        return duration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isLive() {
        return video;
    }

    public long getPlayCost() {
        return playCost;
    }

    public boolean isImmediate() {
        return fullScreen;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public long getOnPrepareTime() {
        return backgroundTime;
    }

    public int getCoreType() {
        return coreType;
    }
}
