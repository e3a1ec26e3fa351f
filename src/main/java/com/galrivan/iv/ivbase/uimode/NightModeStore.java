/*
 * Holds the user's chosen night mode as an AppCompat MODE_NIGHT_* value, saved as text under the
 * night_mode_config preference and cached in memory. Integer.MIN_VALUE marks the cache as not yet
 * loaded. getNightMode fills the cache from prefs on first use. The set methods update the cache
 * first and then write the pref with apply.
 */
package com.galrivan.iv.ivbase.uimode;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;

import android.text.TextUtils;

import app.startup.IvPrefs;

import java.util.concurrent.atomic.AtomicInteger;

class NightModeStore {
    private final AtomicInteger cachedMode
            = new AtomicInteger(Integer.MIN_VALUE);

    public NightModeStore() {
    }

    /**
     * Updating the cache first lets getNightMode return the new mode without reading prefs again.
     */
    private void saveMode(final int mode) {
        updateCachedMode(mode);
        IvPrefs.getInstance().edit().putString(
                "night_mode_config",
                String.valueOf(mode)).apply();
    }

    /**
     * The compare-and-set loop is an unconditional store: it only retries if another thread
     * changed the value between the read and the swap.
     */
    private void updateCachedMode(final int mode) {
        int oldMode;
        do {
            oldMode = cachedMode.get();
        } while (!cachedMode.compareAndSet(oldMode, mode));
    }

    /**
     * @return Night Mode
     */
    public int getNightMode() {
        // Prefs are read only while the cache is empty. Any stored text that is not a whole
        // number reads as MODE_NIGHT_UNSPECIFIED.
        if (cachedMode.get() == Integer.MIN_VALUE) {
            final String nightModeStr = IvPrefs.getInstance()
                    .getString(
                            "night_mode_config",
                            String.valueOf(MODE_NIGHT_UNSPECIFIED));
            int nightModeValue;
            if (null == nightModeStr
                    || !nightModeStr.matches("-?\\d+")) {
                nightModeValue = MODE_NIGHT_UNSPECIFIED;
            } else {
                nightModeValue = Integer.parseInt(nightModeStr);
            }
            // Only replaces the unloaded marker, so a mode saved by another thread during the read
            // is not overwritten.
            cachedMode.compareAndSet(Integer.MIN_VALUE, nightModeValue);
        }
        return cachedMode.get();
    }

    public void setFollowSystem() {
        saveMode(MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public void setLightMode() {
        saveMode(MODE_NIGHT_NO);
    }

    public void setDarkMode() {
        saveMode(MODE_NIGHT_YES);
    }

    /**
     * Loads from prefs if the cache is still unloaded, then writes the same value back; a cache
     * that is already loaded stays as it is.
     */
    public void refresh() {
        updateCachedMode(getNightMode());
    }
}
