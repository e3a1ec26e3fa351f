/*
 * Hands a player configuration to PlayerCapability.setConfig, substituting a new
 * PlayerConfigAdapter when the caller passes null, so setConfig never receives null.
 */
package player.adapter;

import com.iqiyi.video.qyplayersdk.adapter.DefaultPlayerConfig;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;

public class PlayerAdapterRegistry {
    public static void setPlayerAdapter(DefaultPlayerConfig config) {
        if (config == null) {
            config = new PlayerConfigAdapter();
        }
        PlayerCapability.setConfig(config);
    }
}
