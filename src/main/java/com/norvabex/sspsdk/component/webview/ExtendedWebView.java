package com.norvabex.sspsdk.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the ssp ad landing pages, embedded in a reward card or filling the detail
 * page. It loads the page of its data bean over http(s); links of other schemes (an app's deep
 * link, a market link) are handed to the system. Listeners hear when the page shows or hides
 * and how far it has loaded.
 */
@SuppressLint("ViewConstructor")
public class ExtendedWebView extends WebView {

    /** Told when the page's visibility changes and how far it has loaded. */
    public interface WebViewListener {

        void onVisibilityChanged(boolean visible);

        default void onProgressChanged(int progress) {
        }

        default void onTitleReceived(String title) {
        }
    }

    private final QyWebViewDataBean dataBean;
    private WebViewListener listener;
    private boolean released;

    @SuppressLint("SetJavaScriptEnabled")
    public ExtendedWebView(Context context, QyWebViewDataBean dataBean) {
        super(context);
        this.dataBean = dataBean == null ? new QyWebViewDataBean() : dataBean;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewListener l = listener;
                if (l != null) {
                    l.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewListener l = listener;
                if (l != null) {
                    l.onTitleReceived(title);
                }
            }
        });
        if (!TextUtils.isEmpty(this.dataBean.getUrl())) {
            loadUrl(this.dataBean.getUrl());
        }
    }

    public QyWebViewDataBean getDataBean() {
        return dataBean;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /** Pages of http(s) stay here; any other scheme opens in the app that handles it. */
    private boolean handleUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // No app handles the link: the page stays as it is.
        }
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        WebViewListener l = listener;
        if (l != null) {
            l.onVisibilityChanged(visibility == View.VISIBLE);
        }
    }

    /** The view that scrolls the page: the web view itself. */
    public View getContentView() {
        return this;
    }

    /** Whether the page has history to step back through. */
    public boolean canNavigateBack() {
        return !released && canGoBack();
    }

    public void navigateBack() {
        if (!released) {
            goBack();
        }
    }

    /** Stops the page and frees the web view; it is unusable afterwards. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        listener = null;
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
