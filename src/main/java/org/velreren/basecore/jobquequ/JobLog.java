/*
 * Wraps Android logging for the job queue: each message goes to logcat and is also added to a
 * shared buffer of recent entries, which JobManager.toString prints. Every method does nothing
 * unless logging is enabled. The format methods build the message with String.format first.
 */
package org.velreren.basecore.jobquequ;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import app.error.ErrorReporter;
import xz.LruLogCache;


@SuppressLint({"UseLogDirectly"})
public class JobLog {

    final private static String TAG = "JobManager_JqLog";

    // The buffer is created with a size of 300 and shared by every caller; JobManager.toString
    // appends it to its status dump.
    static LruLogCache logBuffer = new LruLogCache(300);

    // This is read from JobConfig.DEBUG once, when the class loads, and nothing in this class
    // changes it later.
    private static boolean enabled = JobConfig.DEBUG;


    public static void debug(String tag, String message) {

        if (isEnabled()) {

            Log.d(tag, message);
            // Logcat uses the caller's tag, but the buffer always records the entry under TAG with
            // level "D".
            logBuffer.append(TAG, "D", message);
        }
    }

    public static void debugFormat(String message, Object... args) {

        if (isEnabled()) {

            // A null or empty format string logs nothing and never reaches String.format.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            try {

                String finalMessage = String.format(message, args);
                Log.d(TAG, finalMessage);
                logBuffer.append(TAG, "D", finalMessage);
            } catch (Exception e) {
                // A format that does not match its arguments throws inside String.format; the
                // exception goes to ErrorReporter and is not thrown to the caller.
                ErrorReporter.report(e);
            }
        }
    }

    public static void errorFormat(String message, Object... args) {

        if (isEnabled()) {

            if (TextUtils.isEmpty(message)) {
                return;
            }

            try {

                String finalMessage = String.format(message, args);
                Log.d(TAG, finalMessage);
                // The buffer records this entry with level "E", so it stands apart from debug
                // entries in the dump.
                logBuffer.append(TAG, "E", finalMessage);
            } catch (Exception e) {

                ErrorReporter.report(e);
            }

        }
    }

    public static void error(Throwable ex, String format, Object... args) {

        if (isEnabled()) {

            if (TextUtils.isEmpty(format)) {
                return;
            }

            try {

                format = String.format(format, args);
                Log.d(TAG, format, ex);
                // The buffer entry holds the formatted message, then a newline, then the full
                // stack trace of ex.
                logBuffer.append(TAG, "E", format + "\n" + Log.getStackTraceString(ex));
            } catch (Exception e) {

                ErrorReporter.report(e);
            }
        }
    }

    public static boolean isEnabled() {

        return enabled;
    }
}
