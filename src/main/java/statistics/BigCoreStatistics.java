package statistics;

import app.log4.PlayerLog;

/**
 * Statistics of the big player core: failures while loading it are reported with a code, a
 * category ("2" for load failures) and the failure text. Like BigCoreQosEvent, the report has no
 * server of its own here and is written to the player log.
 */
public final class BigCoreStatistics {

    private BigCoreStatistics() {
    }

    public static void report(int code, String category, String message) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "big core statistics, code=", code,
                " category=", category, " message=", message);
    }
}
