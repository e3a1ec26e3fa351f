package com.velreren.baselib.utils;

import app.error.ErrorReporter;

/**
 * Logs exceptions that the code recovers from; ErrorReporter writes them.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void logException(Throwable e) {
        ErrorReporter.report("ExceptionLogger", e);
    }
}
