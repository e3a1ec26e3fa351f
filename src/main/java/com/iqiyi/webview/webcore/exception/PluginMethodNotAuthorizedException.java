package com.iqiyi.webview.webcore.exception;

/**
 * The authorization controller does not allow this page to call the method.
 */
public class PluginMethodNotAuthorizedException extends Exception {

    public PluginMethodNotAuthorizedException(String message) {
        super(message);
    }

    public PluginMethodNotAuthorizedException(String message, Throwable cause) {
        super(message, cause);
    }
}
