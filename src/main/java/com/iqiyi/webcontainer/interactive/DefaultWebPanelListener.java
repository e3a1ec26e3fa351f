/*
 * A PageListener in which every callback does nothing, so a subclass overrides only the page
 * events it needs and inherits empty handling for the rest.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class DefaultWebPanelListener implements QYWebviewCorePanel.PageListener {

    @Override
    public void onTitleChange(QYWebviewCorePanel webPanel, String title) {
    }

    /**
     * Answers false for every URL; a subclass overrides it to give the panel a different answer.
     */
    public boolean shouldOverrideUrlLoading(QYWebviewCorePanel webPanel, WebView webView, String url) {
        return false;
    }

    @Override
    public void pageFinished(QYWebviewCorePanel webPanel, WebView webView, String url) {
    }

    @Override
    public void pageStarted(QYWebviewCorePanel webPanel, WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onProgressChange(QYWebviewCorePanel webPanel, int newProgress) {
    }

    @Override
    @Deprecated
    public void loadResource(WebView webView, String url) {
    }

    @Override
    public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
