package com.garmin.uidlibrary;

/**
 * Stand-in for the car's rear-seat entertainment UID library, which is not available here. There
 * is no such unit, so there is no UID: callers fall back to the app's own device id.
 */
public final class RSEUIDUtil {

    private RSEUIDUtil() {
    }

    /**
     * The rear-seat unit's UID; null, as there is none.
     */
    public static String getUID() {
        return null;
    }
}
