package app.error;

import java.util.Map;

/**
 * No argument is read, so callers may pass null for any of them.
 */
public class ErrorReporter {

    public static void reportError(Throwable e, String comment, Map<String, String> extrainfo) {
        // No-op.
    }
}
