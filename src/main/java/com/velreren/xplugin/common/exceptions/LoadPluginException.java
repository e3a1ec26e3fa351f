/*
 * A checked exception for plugin loading failures, with constructors that only pass their
 * arguments to Exception.
 */
package com.velreren.xplugin.common.exceptions;

import android.annotation.TargetApi;

public final class LoadPluginException extends Exception {

    public LoadPluginException() {
        super();
    }

    public LoadPluginException(String message) {
        super(message);
    }

    public LoadPluginException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Throwable gained the constructor with suppression and writable-stack-trace flags in Android
     * API 24, so this one is marked for that level.
     */
    @TargetApi(24)
    public LoadPluginException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public LoadPluginException(Throwable cause) {
        super(cause);
    }
}
