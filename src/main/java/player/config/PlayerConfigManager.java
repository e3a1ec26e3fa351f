/*
 * Joins the five observer registries with ways to read and replace the whole player config,
 * replace only its control part, and drop every observer.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

public interface PlayerConfigManager extends AdConfigRegistry, ControlConfigRegistry, DownloadConfigRegistry, PlayerConfigRegistry, RecordConfigRegistry {
    void setConfig(QYPlayerConfig config);

    QYPlayerConfig getConfig();

    void setControlConfig(QYPlayerControlConfig config);

    void unregisterAll();
}
