/*
 * Decides whether volume boost is on. An explicit PLAYER_VOLUME_INCREASE_SWITCH value wins, so a
 * stored false stays false even with large font. Without that value, either large font or elder
 * mode turns it on.
 */
package app.subtitle;

import org.velreren.context.font.FontUtils;

import app.elder.ElderModeChecker;
import config.ConfigManager;
import config.ConfigStore;

public class VolumeBoost {

    public static boolean isVolumeIncreaseEnabled() {
        ConfigStore cs = ConfigManager.getStore("PLAYER_VOLUME_INCREASE");
        if (cs.contains("PLAYER_VOLUME_INCREASE_SWITCH")) {
            return cs.getBoolean("PLAYER_VOLUME_INCREASE_SWITCH", false);
        } else if (FontUtils.isLargeFont()) {
            return true;
        } else if (ElderModeChecker.isElderModeEnabled()) {
            return true;
        }
        return false;
    }
}
