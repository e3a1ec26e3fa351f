/*
 * Checks that when PlayerConfigManagerImpl is given a config carrying only some parts, the parts
 * stored earlier are kept in the config its observers receive.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Player observers are told the whole config as it now stands.
 */
public class PlayerConfigManagerImplTest {

    @Test
    public void aPartialConfigKeepsTheStoredPartsForObservers() {
        PlayerConfigManagerImpl manager = new PlayerConfigManagerImpl();
        // The control config with hangUpCallback true is stored before any observer is registered,
        // so it can reach the observer only through a later notification.
        manager.setConfig(new QYPlayerConfig.Builder()
                .controlConfig(new QYPlayerControlConfig.Builder().hangUpCallback(true).build()).build());
        List<QYPlayerConfig> seen = new ArrayList<>();
        // The observer records each whole config it is given; statistics changes are not needed
        // here.
        manager.registerPlayerObserver(new PlayerConfigObserver() {
            @Override
            public void onConfigChanged(QYPlayerConfig config) {
                seen.add(config);
            }

            @Override
            public void onStatisticsConfigChanged(QYPlayerStatisticsConfig config) {
            }
        });

        // This config sets only the ad part and leaves the control part out.
        manager.setConfig(new QYPlayerConfig.Builder().adConfig(QYPlayerADConfig.getDefault()).build());

        // Only the last notification is checked, which follows the ad-only config; any earlier
        // entries are ignored.
        assertTrue(seen.get(seen.size() - 1).getControlConfig().isHangUpCallback());
    }
}
