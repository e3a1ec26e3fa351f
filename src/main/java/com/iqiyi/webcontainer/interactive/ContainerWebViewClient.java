/*
 * Sits on top of the bridge's web view client and passes page events on to the owning panel and an
 * optional page listener. For navigation, a DefaultWebPanelListener is asked first; if it claims
 * the url, the bridge client is never consulted. For the other events, the bridge client runs
 * first, then the panel, then the listener, so plugins see each event before the panel updates its
 * state.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.BridgeWebViewClient;

/**
 * The web view client of a QYWebviewCorePanel: the bridge's client (plugins, interceptors,
 * listeners) that also reports page events to the panel and to an optional page listener. A
 * DefaultWebPanelListener set as that listener may take a navigation before the bridge sees it.
 */
public class ContainerWebViewClient extends BridgeWebViewClient {

    private final QYWebviewCorePanel panel;

    /**
     * May be null, and every callback checks for that; a PageListener that is not a
     * DefaultWebPanelListener receives page events but never decides navigation.
     */
    private QYWebviewCorePanel.PageListener customListener;

    public ContainerWebViewClient(QYWebviewCorePanel panel, BridgeImpl bridge) {
        super(bridge);
        this.panel = panel;
    }

    public void setCustomWebViewClientInterface(QYWebviewCorePanel.PageListener listener) {
        this.customListener = listener;
    }

    public QYWebviewCorePanel.PageListener getCustomWebViewClientInterface() {
        return customListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // instanceof is false for null, so without a listener the url goes straight to the bridge
        // client.
        if (customListener instanceof DefaultWebPanelListener
                && ((DefaultWebPanelListener) customListener).shouldOverrideUrlLoading(panel, view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request's Uri is turned into a string so both overloads ask the listener the same
        // question.
        if (customListener instanceof DefaultWebPanelListener
                && ((DefaultWebPanelListener) customListener).shouldOverrideUrlLoading(panel, view,
                request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        panel.onPageStarted(view, url, favicon);
        if (customListener != null) {
            customListener.pageStarted(panel, view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The panel hides the progress bar and reports QoS only after the bridge client has
        // handled the finish.
        super.onPageFinished(view, url);
        panel.onPageFinished(view, url);
        if (customListener != null) {
            customListener.pageFinished(panel, view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        panel.onLoadResource(view, url);
        if (customListener != null) {
            customListener.loadResource(view, url);
        }
    }

    /**
     * Only main frame failures reach the panel and the listener.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Called before the main-frame check, so the bridge client still sees sub-resource
        // failures.
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) {
            return;
        }
        // getDescription returns a CharSequence; String.valueOf gives "null" rather than throwing
        // when it is absent.
        String description = String.valueOf(error.getDescription());
        String failingUrl = request.getUrl().toString();
        panel.onReceivedError(view, error.getErrorCode(), description, failingUrl);
        if (customListener != null) {
            customListener.receivedError(view, error.getErrorCode(), description, failingUrl);
        }
    }
}
