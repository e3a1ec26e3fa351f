/*
 * Controls what a WebView loads and how it recovers from a lost renderer. HTTPS GET requests are
 * fetched again through NetworkClient with the page's headers. Navigations to http and https hosts
 * outside a domain list open BlockedUrlActivity, other schemes are cancelled, and a crashed
 * renderer gets its WebView torn down when a device feature allows it.
 */
package app.webview2;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrivan.iv.ivbase.activity.BlockedUrlActivity;
import com.galrivan.iv.ivbase.passportsdk.PWebViewActivityEx;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;

import app.startup.DeviceFeatures;
import app.startup.LogUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.velreren.account.base.PBActivity;

import net.obtedex.UrlConvertor;

public class SafeWebViewClient extends WebViewClient {
    private final String tag;
    private String[] domains;
    /**
     * When true, http and https navigations skip the domain check and load by default.
     */
    private boolean bypassCheck;
    private PBActivity activity;

    public SafeWebViewClient(String tag, PWebViewActivityEx activity, boolean bypassCheck, String[] domains) {
        this.tag = tag;
        this.domains = domains;
        this.bypassCheck = bypassCheck;
        this.activity = activity;
    }

    /**
     * Non-HTTPS URLs get default handling. GET is re-sent through NetworkClient with the
     * WebView's headers. POST, whose body is not exposed here, any other method, a null body, a
     * missing content type or any exception also falls back to default handling.
     */
    private WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        if (!UrlConvertor.isHttpsUrl(request.getUrl().toString())) {
            return super.shouldInterceptRequest(view, request);
        }

        try  {
            String method = request.getMethod();
            LogUtil.info(tag, "getWebResourceResponse()--- method: " + method);
            Map<String, String> headers = request.getRequestHeaders();
            ResponseBody respBody = null;
            RequestBuilder builder = NetworkClient.newRequest(request.getUrl().toString());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                LogUtil.info(tag, "getWebResourceResponse()--- key: " + entry.getKey() + " value: " + entry.getValue());
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            // A method other than GET or POST leaves respBody null, so the null check below hands
            // the request back to the WebView.
            if (method.equalsIgnoreCase("get")) {
                respBody = builder.get();
            } else {
                if (method.equalsIgnoreCase("post")) {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            if (null == respBody) {
                return super.shouldInterceptRequest(view, request);
            }
            // The WebView reads the body from this stream after the method returns.
            InputStream inputStream = respBody.byteStream();
            MediaType mediaType = respBody.contentType();
            if (null == mediaType) {
                return super.shouldInterceptRequest(view, request);
            }
            // A text/html; charset=utf-8 response gives MIME text/html with encoding UTF-8.
            // Without a charset the encoding is an empty string.
            String encoding = mediaType.charset() == null ? "" : mediaType.charset().displayName();
            LogUtil.info(tag, "getWebResourceResponse()--- get  type: " + mediaType.type() + "  subtype: " + mediaType.subtype() + " charset: " + encoding);
            response = new WebResourceResponse(mediaType.type() + "/" + mediaType.subtype(), encoding, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }

    /**
     * Compares case-insensitively after dropping one leading dot. For example, m.Example.com
     * against .example.com matches as a subdomain, while badexample.com does not, because a match
     * needs a dot boundary. A null input, or a domain that is empty or only a dot, never matches.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Detaches, stops and blanks the view, clears its history and children, then destroys it. A
     * Throwable is logged and skips the steps after it.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            // 1. 从父容器移除
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }

            // 2. 停止加载
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();

            // 3. 移除所有子视图
            webView.removeAllViews();

            // 4. 释放 WebView 本身
            webView.destroy();

        } catch (Throwable t) {
            Log.e("SafeWebViewClient", "destroyWebViewSafely failed", t);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // When this feature is off, the default result is false, and the system then ends the app
        // process as it does for an unhandled renderer exit.
        if (!DeviceFeatures.isRendererRecoveryEnabled()) {
            return super.onRenderProcessGone(view, detail);
        }

        Log.e(tag, "onRenderProcessGone: didCrash=" + detail.didCrash() +
                ", priorityAtExit=" + detail.rendererPriorityAtExit());

        // A WebView whose renderer is gone cannot be reused, so it is released here. Returning
        // true tells the system the exit was handled.
        destroyWebView(view); // ✅ 彻底释放旧 WebView

        return true;
    }

    /**
     * WebView calls this off the main thread for each resource request. The host is only logged
     * here, and every decision is made in interceptRequest.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String host = uri.getHost();
        Log.i(tag, "shouldInterceptRequest() url: " + uri + " host: " + host);
        return interceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        Log.i(tag, "shouldOverrideUrlLoading() scheme: " + scheme);
        // A null scheme or any scheme other than http and https takes the else branch and returns
        // true, so the WebView never loads it.
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            if (this.bypassCheck) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            String host = uri.getHost();
            Log.i(tag, "shouldOverrideUrlLoading() host: " + host);
            boolean shouldOverride = true;
            for (String domain: domains) {
                Log.i(tag, "shouldOverrideUrlLoading() domain: " + domain);
                if (isHostInDomain(host, domain)) {
                    shouldOverride = false;
                    break;
                }
            }

            Log.i(tag, "shouldOverrideUrlLoading() shouldOverride: " + shouldOverride);
            // 判断逻辑：如果已经在指定域名白名单内，直接放行
            if (this.activity != null && shouldOverride && !this.activity.isDestroyed()) {
                Intent intent = new Intent(this.activity, BlockedUrlActivity.class);
                intent.putExtra("url", uri.toString());
                this.activity.startActivity(intent);
                return true;
            }
        } else {
            // 处理特殊scheme
            return true;
        }
        // Hosts that match, and every case where the activity is null or destroyed, reach this
        // line, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
