package interceptor;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.webview.WebResourceRequest2;

/**
 * Default request hook of a baseline web page: it answers no request locally, so every request
 * goes to the network. A page that serves some requests itself subclasses it.
 */
public class RequestInterceptor implements app.webview.RequestInterceptor {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest2 request) {
        return null;
    }
}
