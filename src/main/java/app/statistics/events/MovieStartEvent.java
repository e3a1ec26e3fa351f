package app.statistics.events;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

/**
 * The movie (not the ad) started. Carries what the VV takes as the play's data: PlayerInfo,
 * rates, audio tracks, subtitle, position (ms), the movie JSON, the core type, duration (ms), the
 * error stack code (retry count), the video size, the VV config and the device info. The VV's
 * names for them: getParam (core type), getStartTime (position), getEndTime (duration),
 * getEnergy (stack code), getPosition (video size).
 */
public class MovieStartEvent implements BeatEventCallback {

    public static final int TYPE = 800;

    private final PlayerInfo playerInfo;
    private final BitRateInfo bitRateInfo;
    private final AudioTrackInfo audioTrackInfo;
    private final Subtitle subtitle;
    private final long position;
    private final MovieJsonEntity movieJsonEntity;
    private final int coreType;
    private final long duration;
    private final int stackErrorCode;
    private final Pair<Integer, Integer> videoSize;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final IDeviceInfoAdapter deviceInfo;

    public MovieStartEvent(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo,
            Subtitle subtitle, long position, MovieJsonEntity movieJsonEntity, int coreType, long duration,
            int stackErrorCode, Pair<Integer, Integer> videoSize, QYPlayerStatisticsConfig statisticsConfig,
            IDeviceInfoAdapter deviceInfo) {
        this.playerInfo = playerInfo;
        this.bitRateInfo = bitRateInfo;
        this.audioTrackInfo = audioTrackInfo;
        this.subtitle = subtitle;
        this.position = position;
        this.movieJsonEntity = movieJsonEntity;
        this.coreType = coreType;
        this.duration = duration;
        this.stackErrorCode = stackErrorCode;
        this.videoSize = videoSize;
        this.statisticsConfig = statisticsConfig;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return audioTrackInfo;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return movieJsonEntity;
    }

    public int getCoreType() {
        return coreType;
    }

    public int getParam() {
        return coreType;
    }

    public long getStartTime() {
        return position;
    }

    public long getEndTime() {
        return duration;
    }

    public int getEnergy() {
        return stackErrorCode;
    }

    public Pair<Integer, Integer> getPosition() {
        return videoSize;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public IDeviceInfoAdapter getDeviceInfo() {
        return deviceInfo;
    }
}
