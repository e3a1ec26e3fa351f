/*
 * debug and info discard everything. log forwards to DanmakuLog, as an error for Log.ERROR and as
 * info for every other level.
 */
package danmaku.util2;

import android.util.Log;

import danmaku.util.DanmakuLog;

public class Logger2 {
    public static void debug(String tag, String format, Object... argArray) {}
    public static void info(String tag, String format, Object... argArray) {}
    public static void log(int logLevel, String tagName, String format, Object... argArray) {
        if (logLevel == Log.ERROR) {
            DanmakuLog.error(tagName, format, argArray);
        } else {
            DanmakuLog.info(tagName, format, argArray);
        }
    }
}
