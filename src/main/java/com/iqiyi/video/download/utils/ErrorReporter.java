package com.iqiyi.video.download.utils;

/**
 * All download helpers report through one shared handler.
 */
public class ErrorReporter {

    public static void logException(Exception exception) {
        app.error.ErrorReporter.logException(exception);
    }

    public static void logError(Error error) {
        app.error.ErrorReporter.logException(error);
    }
}
