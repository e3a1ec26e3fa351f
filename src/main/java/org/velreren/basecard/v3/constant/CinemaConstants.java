package org.velreren.basecard.v3.constant;

/**
 * Preference keys of the cinema (gallery) rows, one per page: when the row was last shown, and
 * when the user closed its end block (the end block stays hidden for the rest of that day).
 */
public final class CinemaConstants {

    private static final String KEY_LAST_SHOW_TIME = "cinema_last_show_time_";
    private static final String KEY_CLOSE_TIME = "cinema_close_time_";

    private CinemaConstants() {
    }

    public static String getLastShowTime(String pageId) {
        return KEY_LAST_SHOW_TIME + (pageId == null ? "" : pageId);
    }

    public static String getCinemaCloseTime(String pageId) {
        return KEY_CLOSE_TIME + (pageId == null ? "" : pageId);
    }
}
