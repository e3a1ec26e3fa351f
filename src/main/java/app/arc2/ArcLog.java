/*
 * Writes log lines to Android's Log under one fixed tag, formatted as "[tag-user]message" with no
 * space. For example, tag "A", user 0 and message "x" give "[A-0]x". Each level is skipped once
 * logLevel passes its bound.
 */
package app.arc2;

import android.util.Log;

public class ArcLog {
    /**
     * Each method writes only while logLevel is at most its bound: debug 2, info 3, warn 4, error
     * 5.
     */
    private static int logLevel;

    public static void debug(String tag, String msg) {
        if (logLevel > 2) {
            return;
        }
        Log.d("IQYARC", "[" + tag + "-" + getProcessUserId() + "]" + msg);
    }

    public static void error(String tag, String msg) {
        if (logLevel > 5) {
            return;
        }
        Log.e("IQYARC", "[" + tag + "-" + getProcessUserId() + "]" + msg);
    }

    // uid / 100000 即当前进程所属的用户 id
    public static int getProcessUserId() {
        // Integer division: uid 10123 gives 0.
        return android.os.Process.myUid() / 100000;
    }

    public static void info(String msg) {
        infoTagged("", msg);
    }

    public static void infoTagged(String tag, String msg) {
        if (logLevel > 3) {
            return;
        }
        Log.i("IQYARC", "[" + tag + "-" + getProcessUserId() + "]" + msg);
    }

    public static void shareInfo(String msg) {
        infoTagged("i-share", msg);
    }

    public static void warn(String tag, String msg) {
        if (logLevel > 4) {
            return;
        }
        Log.w("IQYARC", "[" + tag + "-" + getProcessUserId() + "]" + msg);
    }
}
