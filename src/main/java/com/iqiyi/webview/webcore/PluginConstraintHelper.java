package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * Checks plugins that apps add on top of the built-in ones.
 */
public final class PluginConstraintHelper {

    /** Names the built-in plugins use; an added plugin may not take them. */
    private static final String[] RESERVED_NAMES = {"WebViewCore"};

    private PluginConstraintHelper() {
    }

    /**
     * True when the class carries @WebViewPlugin with a non-empty name that no built-in plugin
     * uses.
     */
    public static boolean isValidCustomPlugin(Class<? extends Plugin> pluginClass) {
        if (pluginClass == null) {
            return false;
        }
        WebViewPlugin annotation = pluginClass.getAnnotation(WebViewPlugin.class);
        if (annotation == null || annotation.name().isEmpty()) {
            return false;
        }
        for (String reserved : RESERVED_NAMES) {
            if (reserved.equals(annotation.name())) {
                return false;
            }
        }
        return true;
    }
}
