/*
 * Collects start-up flags into a map under the keys that InitHelper reads: "is_debug",
 * "direct_init_player", "enable_audio_log", "enable_core_log" and "enable_player_log". Each setter
 * writes both a field and the map, but only the map is handed out. The map starts empty, so a
 * fresh instance puts no keys in it and InitHelper treats every flag as false, even though the
 * isDebug and enableCoreLog fields start true.
 */
package app.compat;

import java.util.HashMap;
import java.util.Map;

public class InitOptions {
    /**
     * Mirrors the map entry only after setDebug is called; getOptions does not read it.
     */
    private boolean isDebug = true;
    private boolean enableCoreLog = true;
    private boolean enableAudioLog = false;
    private boolean enablePlayerLog = false;
    private boolean directInitPlayer = false;
    private Map<String, Object> options;

    private InitOptions() {
        this.options = new HashMap<>();
    }

    public static InitOptions create() {
        return new InitOptions();
    }

    /**
     * Returns the same map instance, so setters called later also change a map that has already
     * been handed out.
     */
    public Map<String, Object> getOptions() {
        if (options == null) {
            return new HashMap<>();
        } else {
            return options;
        }
    }

    public void setDebug(boolean isDebug) {
        options.put("is_debug", isDebug);
        this.isDebug = isDebug;
    }

    public void setDirectInitPlayer(boolean directInitPlayer) {
        this.directInitPlayer = directInitPlayer;
        options.put("direct_init_player", directInitPlayer);
    }

    public void setAudioLog(boolean logAudio) {
        this.enableAudioLog = logAudio;
        options.put("enable_audio_log", logAudio);

    }

    public void setCoreLog(boolean logCore) {
        this.enableCoreLog = logCore;
        options.put("enable_core_log", logCore);

    }

    public void setPlayerLog(boolean logPlayer) {
        options.put("enable_player_log", logPlayer);
        this.enablePlayerLog = logPlayer;

    }
}
