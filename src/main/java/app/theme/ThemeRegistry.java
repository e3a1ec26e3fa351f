/*
 * Maps theme keys to style names in a ConcurrentHashMap and ignores null keys and values. get
 * returns null for a null key, and put skips a pair containing null and returns null, instead of
 * letting the map throw NullPointerException.
 */
package app.theme;

import app.common.KeyValueStore;

import com.velreren.qyui.utils.Logger2;

import java.util.concurrent.ConcurrentHashMap;

public class ThemeRegistry implements KeyValueStore<String, String> {
    public static String DARK_THEME = "dark";
    public static String LIGHT_THEME = "light";
    private ConcurrentHashMap<String, String> themes = new ConcurrentHashMap<>(1);

    @Override public String get(String key) {
        if (key != null) {
            return themes.get(key);
        }
        return null;
    }

    @Override public String put(String key, String value) {
        if (key != null && value != null) {
            Logger2.debug("QyUi", "set themeName:", key,",styleName:", value);
            // Logs each accepted pair and returns the previous style name, or null when the key is
            // new.
            return themes.put(key, value);
        }
        return null;
    }
}
