package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;

/**
 * 功能：监测播放器下载配置对象，重要事件通知器
 */
public interface DownloadConfigObserver {
    /**
     * 通知下载配置改变
     *
     * @param downloadConfig download config
     */
    void notifyConfigChanged(QYPlayerDownloadConfig downloadConfig);
}
