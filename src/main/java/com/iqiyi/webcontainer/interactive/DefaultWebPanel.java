/*
 * An empty WebContainerCallback subclass that leaves every inherited behaviour unchanged.
 */
package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.WebContainerCallback;

public class DefaultWebPanel extends WebContainerCallback {
}
