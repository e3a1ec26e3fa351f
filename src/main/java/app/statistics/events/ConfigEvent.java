package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * The play start statistics went out; carries the VV statistics config they used.
 */
public class ConfigEvent implements BeatEventCallback {

    public static final int TYPE = 2700;

    private final QYPlayerStatisticsConfig statisticsConfig;

    public ConfigEvent(QYPlayerStatisticsConfig statisticsConfig) {
        this.statisticsConfig = statisticsConfig;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
