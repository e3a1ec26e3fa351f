package com.iqiyi.webview.webcore.exception;

/**
 * The plugin could not be created or loaded.
 */
public class PluginLoadException extends Exception {

    public PluginLoadException(String message) {
        super(message);
    }

    public PluginLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
