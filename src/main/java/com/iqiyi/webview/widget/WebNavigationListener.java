package com.iqiyi.webview.widget;

import android.webkit.WebView;

import app.webview.WebViewListener;

/**
 * Keeps a WebNavigation's title on the page title and shows its close button once the page has
 * history to go back through.
 */
public class WebNavigationListener extends WebViewListener {

    private final WebNavigation navigation;

    public WebNavigationListener(WebNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (navigation != null && title != null) {
            navigation.setTitleText(title);
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        if (navigation != null && webView != null) {
            navigation.showCloseButton(webView.canGoBack());
        }
    }
}
