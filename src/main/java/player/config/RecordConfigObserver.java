package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

/**
 * 功能：监测播放器重要事件配置对象，重要事件通知器
 */
public interface RecordConfigObserver {
    /**
     * 通知播放器重要事件配置改变
     *
     * @param config the new record config
     */
    void notifyConfigChanged(QYPlayerRecordConfig config);
}
