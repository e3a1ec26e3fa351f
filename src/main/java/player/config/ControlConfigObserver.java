package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * 功能：监测播放控制配置对象，重要事件通知
 */
public interface ControlConfigObserver {
    /**
     * 通知播放配置改变
     *
     * @param config the control configuration
     */
    void notifyConfigChanged(QYPlayerControlConfig config);
}
