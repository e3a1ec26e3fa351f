/*
 * Thin wrappers that forward each call to app.error.ErrorReporter, so classes in this package such
 * as DownloadUtils and MemoryInfoUtils can call it without an import. logError passes its Error to
 * logException.
 */
package com.iqiyi.video.download.utils;

public class ErrorReporter {

    public static void logException(Exception exception) {
        app.error.ErrorReporter.logException(exception);
    }

    public static void logError(Error error) {
        app.error.ErrorReporter.logException(error);
    }

    public static void report(Throwable throwable) {
        app.error.ErrorReporter.report(throwable);
    }

    public static void reportError(Throwable throwable) {
        app.error.ErrorReporter.reportError(throwable);
    }

    public static void reportException(Throwable throwable) {
        app.error.ErrorReporter.reportException(throwable);
    }
}
