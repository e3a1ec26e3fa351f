package web.switches;

import java.util.HashMap;
import java.util.Map;

/**
 * Default values of the web view switches, used while the switch service has none: switch key to
 * value text.
 */
public class SwitchConfig {

    private final Map<String, String> defaults = new HashMap<>();

    public void put(String key, String value) {
        defaults.put(key, value);
    }

    /**
     * The default for the key, or null when there is none.
     */
    public String get(String key) {
        return defaults.get(key);
    }
}
