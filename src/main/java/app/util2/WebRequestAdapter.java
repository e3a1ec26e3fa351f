/*
 * Adapts a WebResourceRequest2 to the platform WebResourceRequest interface through an anonymous
 * class. The URL, main-frame flag and method are forwarded to the wrapped request, and the other
 * methods report fixed values.
 */
package app.util2;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import app.webview.WebResourceRequest2;

import java.util.Map;

/**
 * 将WebResourceRequest2包装为WebResourceRequest的实例返回。
 */
public class WebRequestAdapter {
    /**
     * @param request
     * @return
     */
    public static WebResourceRequest wrapRequest(WebResourceRequest2 request) {
        WebResourceRequest webResourceRequest = null;
        webResourceRequest = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                // Parses the stored string on each call, so each call returns a new Uri. The
                // wrapped request is read only when a getter runs, so a null request fails there
                // and not in wrapRequest.
                return Uri.parse(request.getUrl());
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            // Redirect and gesture information is not carried over, so both methods report false.
            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // Headers are not carried over, so callers get null rather than an empty map.
                return null;
            }
        };
        return webResourceRequest;
    }
}
