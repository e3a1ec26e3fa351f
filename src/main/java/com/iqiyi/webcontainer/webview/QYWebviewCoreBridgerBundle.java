package com.iqiyi.webcontainer.webview;

/**
 * A panel's own bridge handlers (see WebContainerCallback). A container without one passes
 * {@link #createDefault()}, which holds none.
 */
public class QYWebviewCoreBridgerBundle extends WebContainerCallback {

    public static QYWebviewCoreBridgerBundle createDefault() {
        return new QYWebviewCoreBridgerBundle();
    }
}
