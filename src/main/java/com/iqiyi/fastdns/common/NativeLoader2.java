package com.iqiyi.fastdns.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * loads native libraries and remembers which ones are loaded.
 */
public final class NativeLoader2 {
    // map library path or name to load-status
    private static Map<String, Boolean> loadedLibs = new HashMap<String, Boolean>();
    
    // last load timecost; <0 means not loaded by this class
    private static long lastLoadMillis = -1;

    // loads a library from a file path, if the file exists.
    public synchronized static boolean loadFromPath(String path) {
        // Keys are the exact strings given, so a library loaded by path and then by name is loaded
        // under both keys.
        if (loadedLibs.containsKey(path)) {
            return true;
        }
        File fp = new File(path);
        if (!fp.exists()) {
            return false;
        }
        // If System.load fails it throws UnsatisfiedLinkError, nothing is recorded, and a later
        // call retries.
        System.load(path);
        Boolean success = new Boolean(true);
        loadedLibs.put(path, success);
        return true;
    }
    
    public synchronized static boolean loadByName(String name) {
        if (loadedLibs.containsKey(name)) {
            return true;
        }

        // Only loads by name are timed; loadFromPath never changes lastLoadMillis.
        long tStart = System.currentTimeMillis();
        System.loadLibrary(name);
        lastLoadMillis = System.currentTimeMillis() - tStart;

        Boolean success = new Boolean(true);
        loadedLibs.put(name, success);
        return true;
    }
}
