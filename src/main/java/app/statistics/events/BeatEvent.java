package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * A play-time beat: a count-down of the beat collector ended, or a buffer beat was taken. Carries
 * the PlayerInfo, position and duration (ms), the beat type or counted duration, the VV config,
 * whether the play is a video (statistic 22), the ad duration, whether the player is full screen,
 * the error code, whether an ad is playing and the buffering time of the beat (ms). The VV reads
 * them as a start-play log: getStartPlay, getPausePlay, isLive, isImmediate, getOnPrepareTime.
 */
public class BeatEvent implements BeatEventCallback {

    public static final int TYPE = 2800;

    private final PlayerInfo playerInfo;
    private final long position;
    private final long duration;
    private final int beatType;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final boolean video;
    private final long adDuration;
    private final boolean fullScreen;
    private final String errorCode;
    private final boolean adPlaying;
    private final long beatTime;

    public BeatEvent(PlayerInfo playerInfo, long position, long duration, int beatType,
            QYPlayerStatisticsConfig statisticsConfig, boolean video, long adDuration, boolean fullScreen,
            String errorCode, boolean adPlaying, long beatTime) {
        this.playerInfo = playerInfo;
        this.position = position;
        this.duration = duration;
        this.beatType = beatType;
        this.statisticsConfig = statisticsConfig;
        this.video = video;
        this.adDuration = adDuration;
        this.fullScreen = fullScreen;
        this.errorCode = errorCode;
        this.adPlaying = adPlaying;
        this.beatTime = beatTime;
    }

    @Override
    public int getType() {
        return TYPE;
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

    public int getBeatType() {
        return beatType;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public boolean isLive() {
        return video;
    }

    public long getAdDuration() {
        return adDuration;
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
        return beatTime;
    }
}
