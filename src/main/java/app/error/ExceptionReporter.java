package app.error;

import java.util.Map;

/**
 * Reports a caught exception with the module it came from. There is no crash collector in this
 * build, so every report goes to ErrorReporter, which writes it to logcat.
 */
public class ExceptionReporter {

    /**
     * @param module the part of the app that caught it, e.g. "InitLogin"
     * @param tag    the log tag
     * @param level  the report level, "1" for an ordinary caught exception
     * @param extra  extra key/value pairs; may be null
     */
    public static void report(Throwable e, String module, String tag, String level,
            Map<String, String> extra) {
        ErrorReporter.report(tag != null ? tag : module, e);
    }

    public static void report(Throwable e) {
        ErrorReporter.report(e);
    }

    public static void report(String tag, Throwable e) {
        ErrorReporter.report(tag, e);
    }
}
