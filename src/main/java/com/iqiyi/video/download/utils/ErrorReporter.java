package com.iqiyi.video.download.utils;

import exceptions.ExceptionHandler;

/**
 * All download helpers report through one shared handler.
 */
public class ErrorReporter {

    public static void logException(Exception exception) {
        ExceptionHandler.handleException(exception);
    }

    public static void logError(Error error) {
        ExceptionHandler.handleError(error);
    }
}
