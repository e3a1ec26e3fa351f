package com.galrivan.iv.player.touping.core;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Holds the cast gear config (which bit rates and audio tracks the phone is offered, and under
 * which level names) and the cast log switch. The config is given as the JSON GearConfig reads
 * ("gear", "group", "audioGear", "audioGroup"); until one is given getConfig answers null and
 * no level list is sent to the phone.
 */
public final class ConfigHolder {
    private static final String TAG = "ConfigHolder";

    private static volatile GearConfig config;

    private static volatile boolean verboseLog;

    private ConfigHolder() {
    }

    public static GearConfig getConfig() {
        return config;
    }

    public static void setConfig(GearConfig gearConfig) {
        config = gearConfig;
    }

    /**
     * Parses and keeps the given JSON. An empty or unreadable text leaves the held config as it
     * was and returns false.
     */
    public static boolean loadConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            GearConfig parsed = new Gson().fromJson(json, GearConfig.class);
            if (parsed == null) {
                return false;
            }
            config = parsed;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "loadConfig: ", e);
            return false;
        }
    }

    /**
     * Whether the cast callbacks log every call; off unless setVerboseLog turns it on.
     */
    public static boolean shouldUseConfig() {
        return verboseLog;
    }

    public static void setVerboseLog(boolean verbose) {
        verboseLog = verbose;
    }
}
