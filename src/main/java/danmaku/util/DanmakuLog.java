/*
 * Forwards danmaku logging to Logger2 under the "[Danmaku]" tag, joining the caller's tag and the
 * formatted message with a space. The public methods are thin aliases: log maps to debug, while
 * logError and logException map to error. Every level, error included, is written only while
 * Logger2.isDebugEnabled() is true; the enabled field is only read back by isEnabled.
 */
package danmaku.util;

import app.logging.Logger2;

public class DanmakuLog {
    public static boolean enabled;

    public static void debug(String tag, String msg, Object... args) {
        DanmakuLogger.debug(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        DanmakuLogger.info(tag, msg, args);
    }

    public static void warning(String tag, String msg, Object... args) {
        DanmakuLogger.warning(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        DanmakuLogger.error(tag, msg, args);
    }

    /**
     * Plain trace line; written at debug level.
     */
    public static void log(String tag, String msg, Object... args) {
        DanmakuLogger.debug(tag, msg, args);
    }

    /**
     * An error line, written at error level.
     */
    public static void logError(String tag, String msg, Object... args) {
        DanmakuLogger.error(tag, msg, args);
    }

    /**
     * An exception caught while loading or parsing danmaku, written at error level with its
     * message.
     */
    public static void logException(Throwable e, String tag) {
        // The throwable's text is passed as an argument to "%s" rather than used as the format, so
        // percent signs in it print literally; a null throwable prints "null".
        DanmakuLogger.error(tag, "%s", new Object[]{String.valueOf(e)});
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static class DanmakuLogger {
        static void debug(String tag, String msg, Object[] args){
            // Formatting happens inside the check, so nothing is built when debug is off; a msg
            // with a bad specifier or too few args makes String.format throw.
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("[Danmaku]", tag + " " + String.format(msg, args));
            }
        }

        static void info(String tag, String msg, Object[] args) {
            if (Logger2.isDebugEnabled()) {
                Logger2.info("[Danmaku]", tag + " " + String.format(msg, args));
            }
        }

        static void warning(String tag, String msg, Object[] args) {
            if (Logger2.isDebugEnabled()) {
                Logger2.warn("[Danmaku]", tag + " " + String.format(msg, args));
            }
        }

        static void error(String tag, String msg, Object[] args){
            if (Logger2.isDebugEnabled()) {
                Logger2.error("[Danmaku]", tag + " " + String.format(msg, args));
            }
        }
    }
}
