/*
 * Looks up display text for player error codes in the error-code map of the player config, keeping
 * the map in a static field once the config supplies a non-empty one.
 */
package app.playerror;

import com.velreren.vertical.player.config.PlayerConfigData;
import com.velreren.vertical.player.config.PlayerErrorCodeConfig;

import java.util.HashMap;
import java.util.Map;

import app.player2.EmptyCheck;
import app.playerconfig.ConfigValue;
import app.playerconfig.PlayerConfigManager;

public class PlayerErrorCodes {
    /**
     * Static, so every instance shares it, and it is never cleared; while it is empty by
     * EmptyCheck, each lookup rereads the config.
     */
    private static Map<String, ConfigValue> errorCodes;

    private static PlayerErrorCodes instance;

    private PlayerErrorCodes() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PlayerErrorCodes getInstance() {
        if (null == instance) {
            instance = new PlayerErrorCodes();
        }
        return instance;
    }

    private Map<String, ConfigValue> loadErrorCodes() {
        if (EmptyCheck.isEmpty(errorCodes)) {
            PlayerConfigData config = PlayerConfigManager.getInstance().getConfig();
            if (config != null) {
                PlayerErrorCodeConfig video_error_code = config.video_error_code;
                // Only a non-empty config map replaces the cache, and it is the config's own map
                // object that gets stored.
                if (video_error_code != null && !EmptyCheck.isEmpty(video_error_code.error_code)) {
                    errorCodes = config.video_error_code.error_code;
                }
            }
        }

        // An empty placeholder keeps the result non-null when the config has no usable map.
        if (errorCodes == null) {
            errorCodes = new HashMap<>();
        }
        return errorCodes;
    }

    /**
     * Returns an empty string when the code is absent or maps to null; otherwise returns the
     * entry's text field as stored.
     */
    public String getErrorMessage(String errorCode) {
        if (loadErrorCodes().containsKey(errorCode)) {
            ConfigValue configValue = loadErrorCodes().get(errorCode);
            if (configValue != null) {
                return configValue.text;
            }
        }
        return "";
    }
}
