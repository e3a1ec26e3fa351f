/*
 * Receives the ad configuration when a config manager pushes it.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

public interface AdConfigObserver {
    void notifyConfigChanged(QYPlayerADConfig config);
}
