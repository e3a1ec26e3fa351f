package com.velreren.qyapm.agent.android.log;

import android.util.Log;

/**
 * The APM agent's log. d writes the agent's general messages; d3 and d4 write the two detailed
 * channels (3: business traces, 4: network and storage jobs) only while their switch is on, and
 * d4e writes channel 4 at error level whenever it is on. All switches are off until the agent's
 * configuration turns them on.
 */
public final class Logger {

    private static final String TAG = "QyApm";

    private static volatile boolean enabled;
    private static volatile boolean log3Switch;
    private static volatile boolean log4Switch;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setLog3Switch(boolean on) {
        log3Switch = on;
    }

    public static void setLog4Switch(boolean on) {
        log4Switch = on;
    }

    public static boolean getLog3Switch() {
        return log3Switch;
    }

    public static boolean getLog4Switch() {
        return log4Switch;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void d3(String message) {
        if (log3Switch) {
            Log.d(TAG + "-3", String.valueOf(message));
        }
    }

    public static void d4(String message) {
        if (log4Switch) {
            Log.d(TAG + "-4", String.valueOf(message));
        }
    }

    public static void d4e(String message) {
        if (log4Switch) {
            Log.e(TAG + "-4", String.valueOf(message));
        }
    }
}
