/*
 * Stand-in for MMKV's MMKV class (the key-value store whose work is done by a native library
 * built for Android devices, which this host's JVM can't load). It keeps each store's values in
 * memory for the life of the process. Only the members the app calls are here; the library's
 * other classes (MMKVHandler, MMKVLogLevel, MMKVRecoverStrategic) still come from its aar.
 * initialize does not call the LibLoader, so callers that wait for the native library to load
 * (the APM storages) stay disabled, as on a device where it fails.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static final Map<String, MMKV> STORES = new HashMap<>();
    private static String rootDir;

    private final Map<String, Object> values = new HashMap<>();

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    public static synchronized String initialize(String root, LibLoader loader) {
        rootDir = root;
        return root;
    }

    public static void registerHandler(MMKVHandler handler) {
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String id, int mode, String cryptKey, String rootPath) {
        return mmkvWithID(id);
    }

    /** As the library does, this refuses until initialize has run. */
    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV store = STORES.get(id);
        if (store == null) {
            store = new MMKV();
            STORES.put(id, store);
        }
        return store;
    }

    public synchronized boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, Parcelable value) {
        values.put(key, value);
        return true;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Parcelable> T decodeParcelable(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? (T) value : null;
    }

    public synchronized long count() {
        return values.size();
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void clearAll() {
        values.clear();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        encode(key, value);
        return null;
    }
}
