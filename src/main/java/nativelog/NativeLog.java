/*
 * Static debug log gate: a message reaches the LogPrinter only when its isDebug is true, which for
 * the default Logcat printer is the debugEnabled flag.
 */
package nativelog;

import android.util.Log;

public class NativeLog {
    public interface LogPrinter {
        void print(String tag, String content);
        boolean isDebug();
    }

    private static class LogcatLogger implements LogPrinter {
        @Override
        public boolean isDebug() {
            return debugEnabled;
        }

        @Override
        public void print(String tag, String content) {
            Log.d(tag, content);
        }
    }

    public static boolean debugEnabled;
    private static LogPrinter logger = new LogcatLogger();

    public static boolean isDebug3() {
        return logger.isDebug();
    }

    public static void logDebug(String tag, String content) {

        if (isDebug3()) {
            // Uses one fixed tag for every message: tag "io" with content "x" prints "[ io ] : x".
            logger.print("NativeLib_runtime", "[ " + tag + " ] : " + content);
        }
    }

}
