/*
 * Loads the URL from the "url" extra into a WebView with JavaScript and DOM storage enabled. A
 * NetworkView covers the page while offline, while loading and after a main-frame error.
 * pageLoadFailed links the callbacks: an error sets it and shows the error state, progress above
 * 80 uncovers the page only while it is false, and loadPageWhenReady, run from a tap on the error
 * view, clears it before loading again. The NetworkView is created on first use and added on top
 * of the content.
 */
package com.galrivan.iv.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.ViewGroup;

import app.locator.ServiceManager;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.mc.pub.NetworkStatus2;

public class WebviewActivity extends BaseActivity {

    private WebView webView;
    private boolean pageLoadFailed;
    private NetworkView networkView;

    /**
     * The network view over the page, added to the content on first use.
     */
    private NetworkView getNetworkView() {
        if (networkView == null) {
            networkView = new NetworkView(this);
            addContentView(networkView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return networkView;
    }

    /**
     * Covers the page with the network view's error state (offline or failed load); a tap on it
     * runs the refresh listener.
     */
    private void showNetworkLoading() {
        getNetworkView().showError();
    }

    /**
     * Covers the page with the spinner after the delay, until showContent.
     */
    private void showNetworkLoadingWithDelay(long delayMillis) {
        getNetworkView().showLoading(delayMillis);
    }

    /**
     * Uncovers the page.
     */
    private void showContent() {
        getNetworkView().showContent();
    }

    private void setNetworkRefreshListener(NetworkView.RefreshListener listener) {
        getNetworkView().setOnRefreshListener(listener);
    }

    /**
     * On the retry path, offline leaves the error state up without touching the WebView. Online
     * clears pageLoadFailed before uncovering and loading, so later progress updates are not held
     * back by the earlier failure.
     */
    private void loadPageWhenReady(String url) {
        boolean isConnected = ServiceManager.getService(NetworkStatus2.class).isConnected();
        if (!isConnected) {
            showNetworkLoading();
        } else {
            pageLoadFailed = false;
            showContent();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PersonalLayoutIds.webviewLayout);

        webView = findViewById(PersonalViewIds.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        String url = getIntent().getStringExtra("url");
        // The page is requested before the connection check, so an offline start still calls
        // loadUrl and then shows the error state on top.
        webView.loadUrl(url);

        boolean isConnected = ServiceManager.getService(NetworkStatus2.class).isConnected();
        if (!isConnected) {
            showNetworkLoading();
        }

        setNetworkRefreshListener(() -> loadPageWhenReady(url));
        // This comes after the offline branch, so when offline the error state is shown first and
        // a spinner is then requested with a 500 ms delay.
        showNetworkLoadingWithDelay(500L);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback carries no request, so every error it reports marks the load
                // as failed.
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageLoadFailed = true;
                showNetworkLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; a failing image or script inside the page leaves
                // the page shown.
                if (request.isForMainFrame()) {
                    pageLoadFailed = true;
                    showNetworkLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // For example, progress 81 with no error uncovers the page, while progress 100
                // after a main-frame error keeps the error state showing.
                if (!pageLoadFailed && progress > 80) {
                    showContent();
                }
            }
        });
    }
}
