package tasklog;

import android.util.Log;

/**
 * The task manager's log. Lines are written only while debugging is on; debug mode also makes
 * the task manager's checks (TaskManager.assertCondition, data key conflicts) strict.
 */
public final class TaskLog {

    private static volatile boolean debug;

    private TaskLog() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
