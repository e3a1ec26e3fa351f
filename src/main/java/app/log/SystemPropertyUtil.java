package app.log;

import app.logging.Logger2;

/**
 * Whether debug-only logging is on for the process, fixed when the class is first used.
 */
public final class SystemPropertyUtil {

    /** True when the app logs at debug level (see Logger2.isDebug). */
    public static final boolean DEBUG = Logger2.isDebug();

    private SystemPropertyUtil() {
    }
}
