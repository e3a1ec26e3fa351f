package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * A lazy-cat (short preview) video played to its end. Carries the PlayerInfo, the position and the duration (ms), the time played so far (ms) and
 * the VV statistics config; the VV reads the position as getStartPlay and the duration as
 * getPausePlay.
 */
public class LazyCatCompletionEvent implements BeatEventCallback {

    public static final int TYPE = 2500;

    private final PlayerInfo playerInfo;
    private final long position;
    private final long duration;
    private final int playDuration;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public LazyCatCompletionEvent(PlayerInfo playerInfo, long position, long duration, int playDuration,
            QYPlayerStatisticsConfig statisticsConfig) {
        this.playerInfo = playerInfo;
        this.position = position;
        this.duration = duration;
        this.playDuration = playDuration;
        this.statisticsConfig = statisticsConfig;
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

    public int getPlayDuration() {
        return playDuration;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
