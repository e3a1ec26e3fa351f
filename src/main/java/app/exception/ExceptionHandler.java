package app.exception;

import app.error.ErrorReporter;

/**
 * Where code that catches an exception and goes on hands it: it is reported through
 * ErrorReporter, never rethrown.
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void handle(Throwable e) {
        ErrorReporter.report("ExceptionHandler", e);
    }
}
