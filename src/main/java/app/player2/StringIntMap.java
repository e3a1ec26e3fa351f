/*
 * Process-wide string-to-int table held by a lazily created singleton; InstanceHolder is loaded,
 * and the map built, on the first getInstance call.
 */
package app.player2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for store mapping between string and integer
 */
public final class StringIntMap {

    private final Map<String, Integer> map;

    private StringIntMap() {
        map = new HashMap<String, Integer>();
    }

    private static class InstanceHolder {
        private static final StringIntMap instance = new StringIntMap();
    }

    public static StringIntMap getInstance() {
        return InstanceHolder.instance;
    }

    public void put(String key, int value) {
        // Null or empty keys are dropped silently.
        if (!TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
    }

    public int get(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        } else {
            Integer ret = map.get(key);
            // A missing key, like a null or empty one, reads as 0, so a stored 0 cannot be told
            // apart from no entry.
            return ret != null ? ret : 0;
        }
    }
}
