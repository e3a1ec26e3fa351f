package debug;

import app.error.ErrorReporter;
import app.logging.Logger2;

/**
 * What the app does with an exception it caught and goes on after: printStackTrace writes it to
 * the log in debug builds only; the handle methods also hand it to the error reporter.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Prints the stack trace while debug logging is on; does nothing otherwise.
     */
    public static void printStackTrace(Throwable e) {
        if (e != null && Logger2.isDebug()) {
            e.printStackTrace();
        }
    }

    /**
     * Prints (in debug) and reports a caught throwable.
     */
    public static void handleThrowable(Throwable e) {
        if (e == null) {
            return;
        }
        printStackTrace(e);
        ErrorReporter.report(e);
    }

    /** Same as handleThrowable, for errors. */
    public static void handleError(Throwable e) {
        handleThrowable(e);
    }

    /** Same as handleThrowable, for exceptions. */
    public static void handleException(Throwable e) {
        handleThrowable(e);
    }
}
