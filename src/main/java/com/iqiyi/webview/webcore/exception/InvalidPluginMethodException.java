package com.iqiyi.webview.webcore.exception;

/**
 * The page asked for a method the plugin does not have, or one not marked @PluginMethod.
 */
public class InvalidPluginMethodException extends Exception {

    public InvalidPluginMethodException(String message) {
        super(message);
    }

    public InvalidPluginMethodException(String message, Throwable cause) {
        super(message, cause);
    }
}
