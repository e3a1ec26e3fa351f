/*
 * Parses a comma-separated theme string into a map from each entry's first space-separated word to
 * its remaining words. Results are cached per string and night-mode state: parse gets a shared
 * CacheKey from getCacheKey and returns a cached indicator if one exists. Otherwise it builds one
 * and caches it. If parsing throws, the indicator gets an empty map, and the query methods only
 * read the map.
 */
package com.galrivan.iv.home.page.tile.provider;

import android.text.TextUtils;

import com.galrivan.iv.ivbase.uimode.NightMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThemeIndicator {
    static class CacheKey {
        final boolean isDark;
        final String key;

        private CacheKey(boolean isDark, String key) {
            this.isDark = isDark;
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            CacheKey cacheKey = (CacheKey) o;

            if (isDark != cacheKey.isDark)
                return false;
            return TextUtils.equals(key, cacheKey.key);
        }

        @Override
        public int hashCode() {
            // Uses only the string, so light and dark keys for the same text share a hash but stay
            // distinct through equals. The key is never null because parse maps null to "".
            return key.hashCode();
        }
    }

    private static final List<CacheKey> CACHE_KEYS = new ArrayList<>();
    private static final Map<CacheKey, ThemeIndicator> CACHE = new ConcurrentHashMap<>();

    /**
     * A synchronized linear scan returns the same instance for equal pairs, and each new pair is
     * appended. Nothing removes entries, so the list grows with every distinct string and mode.
     */
    private static synchronized CacheKey getCacheKey(boolean isDark, String key) {
        for (CacheKey cacheKey : CACHE_KEYS) {
            if (TextUtils.equals(key, cacheKey.key) && isDark == cacheKey.isDark) {
                return cacheKey;
            }
        }
        CacheKey cacheKey = new CacheKey(isDark, key);
        CACHE_KEYS.add(cacheKey);
        return cacheKey;
    }

    public static ThemeIndicator parse(String s) {
        if (s == null) {
            s = "";
        }
        // Night mode is part of the key, so after a mode switch the same string is parsed again
        // and cached separately.
        CacheKey cacheKey = getCacheKey(NightMode.getInstance().isNight(), s);
        ThemeIndicator indicator = CACHE.get(cacheKey);
        if (indicator != null) {
            return indicator;
        }
        try {
            Map<String, String[]> map = new HashMap<>();
            // For "bg #fff #000,icon home" the map gets bg -> [#fff, #000] and icon -> [home]. A
            // repeated first word replaces the earlier entry. "" yields "" -> [] and no trimming
            // is done, so " icon home" gives the key "".
            String[] split = s.split(",");
            for (String key : split) {
                String[] split1 = key.split(" ");
                map.put(split1[0], copyArray(split1));
            }
            indicator = new ThemeIndicator(s, map);
        } catch (Throwable e) {
            indicator = new ThemeIndicator(s, new HashMap<String, String[]>());
        }
        // Two threads that miss at the same time may both build an indicator, and the later put
        // replaces the earlier one.
        CACHE.put(cacheKey, indicator);
        return indicator;
    }

    private static String[] copyArray(String[] strings) {
        if (strings.length > 1) {
            String[] values = new String[strings.length - 1];
            System.arraycopy(strings, 1, values, 0, values.length);
            return values;
        }
        return EMPTY;
    }

    private static final String[] EMPTY = new String[0];
    private final String originStr;
    private final Map<String, String[]> mMap;

    public ThemeIndicator(String originStr, Map<String, String[]> map) {
        this.originStr = originStr;
        this.mMap = map;
    }

    public boolean constants(String name) {
        return mMap.containsKey(name);
    }

    public String[] getNames() {
        Set<String> names = mMap.keySet();
        int size = names == null ? 0 : names.size();
        return size > 0 ? names.toArray(new String[size]) : EMPTY;
    }

    public String[] getValue(String name) {
        String[] s = mMap.get(name);
        return s != null ? s : EMPTY;
    }


}
