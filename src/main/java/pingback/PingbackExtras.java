package pingback;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values a card page adds to every pingback its cards send (for example the page's own
 * source parameters): the card adapter keeps them, and the rows copy them into each pingback
 * bundle with toBundle.
 */
public class PingbackExtras {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized void remove(String key) {
        mValues.remove(key);
    }

    public synchronized boolean isEmpty() {
        return mValues.isEmpty();
    }

    /**
     * A copy of the values.
     */
    public synchronized Map<String, String> getExtras() {
        return new LinkedHashMap<>(mValues);
    }

    /**
     * The values as a new Bundle of strings.
     */
    public synchronized Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
