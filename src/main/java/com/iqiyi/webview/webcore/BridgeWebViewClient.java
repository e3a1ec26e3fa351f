/*
 * Adapts the platform web view callbacks to the bridge it was built with. Each event callback
 * first calls the platform default, then copies the platform request and error into the
 * WebResourceRequest2 and WebResourceError2 forms and hands them to every listener the bridge
 * returns, in list order. Navigation and certificate callbacks do not call the default; the bridge
 * and its SSL listener decide those instead. onPageStarted resets the bridge to the new url before
 * any listener hears of the page.
 */
package com.iqiyi.webview.webcore;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.RequestInterceptor;
import app.webview.SslErrorListener;
import app.webview.WebResourceError2;
import app.webview.WebResourceRequest2;
import app.webview.WebViewListener;

/**
 * The web view client the bridge installs. Navigations go through the bridge (plugins may take
 * them, other schemes open their app); requests go through the request interceptors in order;
 * page events reach the web view listeners; certificate errors go to the SSL error listener,
 * and are refused when there is none.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The one bridge every callback reads its listeners, interceptors and SSL listener from; it is
     * fixed at construction.
     */
    private final BridgeImpl bridge;

    public BridgeWebViewClient(BridgeImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The web view loads the url itself only when launchIntent returns false; true means the
        // bridge or another app took the navigation.
        return bridge.launchIntent(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string form is parsed to a Uri so both overloads reach the same launchIntent
        // decision.
        return bridge.launchIntent(Uri.parse(url));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only the url, method and main-frame flag are copied; the request headers are not passed
        // on to interceptors.
        WebResourceRequest2 request2 = new WebResourceRequest2(request.getUrl().toString(),
                request.getMethod(), request.isForMainFrame());
        // The first interceptor that returns a response wins and later ones are not asked. With
        // interceptors A and B, when A answers, B never runs.
        for (RequestInterceptor interceptor : bridge.getRequestInterceptors()) {
            WebResourceResponse response = interceptor.shouldInterceptRequest(view, request2);
            if (response != null) {
                return response;
            }
        }
        // When no interceptor answers, or none is registered, the platform default is used.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // reset runs before the listeners, so they see the bridge already set to the new url.
        bridge.reset(url);
        for (WebViewListener listener : bridge.getWebViewListeners()) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (WebViewListener listener : bridge.getWebViewListeners()) {
            // The platform's page-finished event reaches listeners as onPageLoaded.
            listener.onPageLoaded(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        for (WebViewListener listener : bridge.getWebViewListeners()) {
            listener.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors for subresources arrive here as well as main-frame ones; listeners tell them
        // apart by the copied main-frame flag.
        WebResourceRequest2 request2 = new WebResourceRequest2(request.getUrl().toString(),
                request.getMethod(), request.isForMainFrame());
        // String.valueOf turns a null description into the text "null" rather than passing null
        // on.
        WebResourceError2 error2 = new WebResourceError2(error.getErrorCode(),
                String.valueOf(error.getDescription()));
        for (WebViewListener listener : bridge.getWebViewListeners()) {
            listener.onReceivedError(view, request2, error2);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebResourceRequest2 request2 = new WebResourceRequest2(request.getUrl().toString(),
                request.getMethod(), request.isForMainFrame());
        for (WebViewListener listener : bridge.getWebViewListeners()) {
            listener.onReceivedHttpError(view, request2, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SslErrorListener listener = bridge.getSslErrorListener();
        if (listener != null) {
            listener.onReceivedSslError(view, handler, error);
        } else {
            // With no SSL listener set, the load is cancelled, so a certificate error never
            // proceeds by default.
            handler.cancel();
        }
    }
}
