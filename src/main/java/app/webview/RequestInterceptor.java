/*
 * Hook that returns a WebResourceResponse for a WebView request given as a WebResourceRequest2.
 */
package app.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface RequestInterceptor {

  WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest2 request);

}
