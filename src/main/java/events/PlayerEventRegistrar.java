package events;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * Registers the sign-in events (1 login, 2 logout, 3 user info changed) the player module takes
 * as {@link PlayerExBean}s, so the host's player hears account changes. When the event metro
 * carries business events the module hears them as PassportEvents instead, and nothing is
 * registered. Registering again is harmless: the module manager ignores a repeat.
 */
public class PlayerEventRegistrar {

    public static final String PLAYER_MODULE = "player";

    public void register() {
        ModuleManager manager = ModuleManager.getInstance();
        if (manager.isUseEventMetroForBiz()) {
            return;
        }
        manager.registerEvent(1, PLAYER_MODULE, PlayerExBean.class);
        manager.registerEvent(2, PLAYER_MODULE, PlayerExBean.class);
        manager.registerEvent(3, PLAYER_MODULE, PlayerExBean.class);
    }
}
