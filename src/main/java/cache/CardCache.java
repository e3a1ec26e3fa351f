package cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values a card adapter keeps for the lifetime of its page (e.g. a row's scroll position or the
 * selected tab of a card), keyed by the owner's id, so they survive the rows being rebuilt.
 */
public class CardCache {

    private final ConcurrentHashMap<String, Object> mValues = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return key == null ? null : (T) mValues.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            mValues.remove(key);
        }
    }

    public void clear() {
        mValues.clear();
    }
}
