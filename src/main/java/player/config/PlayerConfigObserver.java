package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * 功能：监测播放器配置对象，重要事件通知器
 */
public interface PlayerConfigObserver {

    /**
     * 通知播放配置对象改变
     *
     * @param config player config
     */
    void onConfigChanged(QYPlayerConfig config);

    /**
     * 通知统计配置对象改变
     *
     * @param config the new statistics config
     */
    void onStatisticsConfigChanged(QYPlayerStatisticsConfig config);
}
