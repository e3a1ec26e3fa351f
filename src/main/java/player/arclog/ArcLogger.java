/*
 * Writes info log lines under one fixed tag, prefixing each message with its feature name and a
 * number derived from the process uid.
 */
package player.arclog;

import android.util.Log;

public class ArcLogger {
    private static int level;

    public static int getAppId() {
        int pid = android.os.Process.myUid() / 100000;
        return pid;
    }

    public static void log(String feature, String body) {
        if (level > 3) {
            return;
        }
        String tag = "IQYARC";
        String msg = "[" + feature + "-" + getAppId() + "]" + body;
        Log.i(tag, msg);
    }

    public static void logInfo(String msg) {
        log("i-share", msg);
    }
}
