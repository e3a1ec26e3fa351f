package com.velreren.baselib.utils;

import app.error.ErrorReporter;

/**
 * Reports problems that the code recovers from (a download record without a tv id, a failed
 * library load) so they show up in the logs; ErrorReporter does the writing.
 */
public final class BugReporter {

    private static final String TAG = "BugReporter";

    private BugReporter() {
    }

    public static void report(Throwable e) {
        ErrorReporter.report(TAG, e);
    }

    /**
     * A caught exception with a short description of where it happened.
     */
    public static void report(Throwable e, String description) {
        ErrorReporter.report(description == null ? TAG : TAG + ": " + description, e);
    }

    /** Same as report(Throwable, String). */
    public static void reportError(Throwable e, String description) {
        report(e, description);
    }

    /**
     * A message without an exception, at the given sample rate divisor: 1 reports every one,
     * n reports about one in n.
     */
    public static void report(String message, int sampleDivisor) {
        float rate = sampleDivisor <= 1 ? 1f : 1f / sampleDivisor;
        ErrorReporter.report(0, rate, TAG, message);
    }

    /**
     * Any other report object (a prepared report callback): its text goes to the log.
     */
    public static void report(Object report) {
        if (report instanceof Throwable) {
            report((Throwable) report);
        } else if (report != null) {
            ErrorReporter.report(0, 1f, TAG, String.valueOf(report));
        }
    }
}
