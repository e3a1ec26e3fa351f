package com.iqiyi.webview.webcore;

import android.net.Uri;

/**
 * Decides whether the page now shown may call a plugin method. The default allows every call;
 * a host that restricts sensitive methods to its own pages overrides isAuthorized.
 */
public class AuthorizationController {

    /**
     * @param pageUrl the page making the call, null when unknown
     */
    public boolean isAuthorized(Uri pageUrl, String pluginName, String methodName) {
        return true;
    }
}
