package logging;

import app.logging.Logger2;

/**
 * Module log: every line names a module (PLAY_RECORD, ADD_DOWNLOAD, CARD, ...) and a tag, then
 * the message parts, which are joined without separators. Lines go through Logger2 under the tag
 * "module/tag"; trace, debug and info lines only while debug logging is on, warnings and errors
 * always.
 */
public final class ClickStatLogger {

    private ClickStatLogger() {
    }

    private static String tagOf(String module, String tag) {
        return module + "/" + tag;
    }

    public static void log(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logArgs(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logValues(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logAll(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logMessage(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logEvent(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void logTrace(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    /**
     * Lines meant for the uploaded log; written locally like the others.
     */
    public static void logRemote(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void record(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    /** Short form of log. */
    public static void c(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    /** Short form of log, used for lines with values appended. */
    public static void e(String module, String tag, Object... parts) {
        Logger2.log(tagOf(module, tag), parts);
    }

    public static void verbose(String module, String tag, Object... parts) {
        Logger2.verbose(tagOf(module, tag), parts);
    }

    public static void debug(String module, String tag, Object... parts) {
        Logger2.debug(tagOf(module, tag), parts);
    }

    public static void info(String module, String tag, Object... parts) {
        Logger2.info(tagOf(module, tag), parts);
    }

    public static void warning(String module, String tag, Object... parts) {
        Logger2.w(tagOf(module, tag), parts);
    }

    public static void error(String module, String tag, Object... parts) {
        Logger2.error(tagOf(module, tag), parts);
    }
}
