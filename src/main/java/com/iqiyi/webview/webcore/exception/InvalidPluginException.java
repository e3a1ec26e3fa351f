package com.iqiyi.webview.webcore.exception;

/**
 * The class is not a usable plugin: no @WebViewPlugin annotation, or it cannot be created.
 */
public class InvalidPluginException extends Exception {

    public InvalidPluginException(String message) {
        super(message);
    }

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
