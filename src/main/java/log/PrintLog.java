package log;

import android.util.Log;

import tasklog.TaskLog;

/**
 * The task manager's trace log: the parts of a line are joined as they are. Lines are written only
 * while the task log is on (TaskLog.isDebug); report lines (a failure the manager noticed, such as
 * a parallel group that finished before all its tasks did) are always written.
 */
public final class PrintLog {

    private static final String TAG = "TM_PrintLog";

    private PrintLog() {
    }

    public static void print(Object... parts) {
        if (TaskLog.isDebug()) {
            Log.d(TAG, join(parts));
        }
    }

    public static void e(String tag, Object... parts) {
        if (TaskLog.isDebug()) {
            Log.e(tag, join(parts));
        }
    }

    /**
     * A failure report: its kind, name and fields, written as one warning line.
     */
    public static void report(String... fields) {
        Log.w(TAG, "report " + join((Object[]) fields));
    }

    private static String join(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
