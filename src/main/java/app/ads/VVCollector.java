package app.ads;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * Collects what the VV (video view) statistics need from one player: start, progress, status
 * changes and the end of each video. The statistics controller forwards the player's events to
 * the collector the host sets on the video view.
 */
public interface VVCollector {
    void onMovieStart();

    void onProgressChanged(long progress, QYPlayerConfig playerConfig);

    /**
     * A change that the VV record notes, named by reason: "pause", "changeSpeed",
     * "bitRateChange", "videoSizeChanged", "onActivityPause" and so on.
     */
    void onVideoStatusChanged(String reason);

    void setPlayerConfig(QYPlayerConfig playerConfig);

    void onVideoEnd();

    /**
     * The end-of-video record: the user position, the durations, the statistics config and the
     * flags of how the play ended.
     */
    void onVideoEndPlayV3(boolean needUpload, PlayerInfo playerInfo, long positionToUser, long duration,
                          int videoDuration, QYPlayerStatisticsConfig statistics, boolean isType,
                          long playDuration, boolean isSelect, String errorCode, boolean isAd,
                          long beatTime);
}
