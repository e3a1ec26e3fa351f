/*
 * Holds the player SDK configuration, read once from shared preferences when the eagerly created
 * singleton is constructed. The stored JSON is parsed with Gson into PlayerConfigData; an empty
 * value or an exception while parsing or recording versions leaves a default PlayerConfigData
 * instead. After a successful parse, the black-device list's version is recorded both on the list
 * and in versionMap.
 */
package app.playerconfig;

import android.text.TextUtils;

import app.util.GsonHelper;

import com.velreren.vertical.player.config.PlayerConfigData;
import com.velreren.vertical.player.config.PlayerVideoDecoderConfig;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerConfigManager {
    /**
     * Created when the class initialises, so preferences are read on first access to
     * PlayerConfigManager.
     */
    private static final PlayerConfigManager instance = new PlayerConfigManager();
    private PlayerConfigData config;
    /**
     * Maps a config section name to its recorded version; only "black_devices_list" is ever put
     * here.
     */
    private Map<String, Long> versionMap = new HashMap();

    private PlayerConfigManager() {
        String playerConfigString = SharedPreferencesFactory.get(QyContext.getAppContext(), "sp_key_player_sdk_config_value", "");
        if (!TextUtils.isEmpty(playerConfigString)) {
            try {
                this.config = GsonHelper.getInstance().fromJson(playerConfigString, PlayerConfigData.class);
                this.recordVersions();
            } catch (Exception e) {
                this.config = new PlayerConfigData();
            }
        } else {
            this.config = new PlayerConfigData();
        }
    }

    public static PlayerConfigManager getInstance() {
        return instance;
    }

    private void recordVersions() {
        if (this.config != null) {
            PlayerVideoDecoderConfig blackDevicesList = this.config.black_devices_list;
            if (blackDevicesList != null) {
                // Copies the parsed version into local_version before storing it in the map.
                blackDevicesList.local_version = blackDevicesList.version;
                this.versionMap.put("black_devices_list", blackDevicesList.local_version);
            }
        }
    }

    public PlayerConfigData getConfig() {
        return this.config;
    }
}
