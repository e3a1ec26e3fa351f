/*
 * Provides a WebView for the verification H5 page together with a two-way JavaScript bridge. Pages
 * call window.IqiyiJsBridge.invoke with JSON holding a type and a request. JsBridgeInterface looks
 * the type up in BridgeHandlerRegistry and runs the native handler, such as the close-page handler
 * that finishes the hosting Activity and reports the result to the static StringCallback. Native
 * code answers through callJSMethod, which wraps the data with the cloud switch status from
 * CloudConfigManager and runs window.iqiyi.invoke on the view's thread. Navigation is limited to
 * sms links, which go to the system, and to urls on the verification page's scheme and host.
 */
package com.iqiyi.qyverificationcenter.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

import app.core.compat.ActivityStartHook;

import verify.callback.JsCallback;
import verify.callback.StringCallback;
import verify.callback.VerifyListener;

import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.utils.Utils;
import com.iqiyi.qyverificationcenter.bean.QYVerifyConstants;
import com.iqiyi.qyverificationcenter.clound.CloudConfigManager;
import com.iqiyi.qyverificationcenter.util.VerifyPingBackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JSWebView extends WebView {

    private VerifyListener mCallBackUrlLoad;

    /**
     * Static, so the last callback set is shared by every instance and outlives the view.
     */
    private static StringCallback mJSResponseCallback;

    public JSWebView(Context context) {
        super(context);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * instance, index and method are not used; the response goes back through the given callback
     * with the same JSON that generateResponseJson builds.
     */
    public static void callJsMethodWithCallback(com.iqiyi.webcontainer.webview.JsCallback jsCallback, String instance, int index, String method, String responseData) {
        LogMgr.d("", "callJsMethodWithCallback 1");
        jsCallback.respond(generateResponseJson(responseData), true);
        LogMgr.d("", "callJsMethodWithCallback 2");
    }

    /**
     * Example: with the switch enabled, the result holds bio_status as the string Utils.toJson
     * produces for {switch: "1"}, plus bio set to the given text.
     */
    public static JSONObject generateResponseJson(String bio) {
        JSONObject res = new JSONObject();
        try {
            LogMgr.d("", "generateResponseJson 1" + bio);
            Map<String, String> meta = new HashMap<>();
            meta.put("switch", CloudConfigManager.getInstance().isEnabled() ? "1" : "0");
            res.put("bio_status", Utils.toJson(meta));
            res.put("bio", bio);
            LogMgr.d("", "generateResponseJson 2 " + Utils.toJson(res));
        } catch (JSONException e) {
            VerifyPingBackManager.verifyError("B10005", "PARSE_DATA_ERROR", e.getMessage());
            LogMgr.d("", "generateResponseJson 3");
        }
        return res;
    }


    private void init(Context context) {
        initSettings();
        setWebViewClient();

        // WebView timers are global to every WebView in the process, so this call also resumes
        // timers paused by other views.
        resumeTimers();

        addJavascriptInterface(new JsBridgeInterface(this), "IqiyiJsBridge");

        registerClosePageCallBack();
        // Zero is a fully transparent color, so the host layout shows through behind the page.
        setBackgroundColor(0);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        try {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLoadWithOverviewMode(true);
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAllowFileAccess(false);

            // Failures in these two calls are logged and do not stop the remaining settings.
            try {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            } catch (Exception e) {
                LogMgr.e("", e);
            }

            settings.setPluginState(WebSettings.PluginState.ON);

            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setLoadsImagesAutomatically(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);

            // 自适应屏幕
            settings.setUseWideViewPort(true);
            // If TEXT_AUTOSIZING throws, layout falls back to NORMAL.
            try {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        } catch (Exception e) {
            // Any other failure stops the remaining settings from being applied and is reported as
            // a B10006 pingback.
            VerifyPingBackManager.verifyError("B10006", "JS_LOAD_ERROR", e.getMessage());
        }
    }

    private void registerClosePageCallBack() {
        BridgeHandlerRegistry.getInstance().register("JSBRIDGE_CLOSE_PAGE", new JsCallback() {
            @Override
            public void onJsCall(final JSONObject params, final JSWebView webView) {
                // The hosting Activity is finished before the result is reported.
                if (webView != null) {
                    Context context = webView.getContext();
                    if (context instanceof Activity) {
                        Activity container = (Activity) context;
                        container.finish();
                    }
                }

                String flag = null;
                // optString yields "" for a missing result, so flag is null only when params is
                // null.
                if (params != null)
                    flag = params.optString("result");
                // 验证成功
                if (flag != null && flag.equals("RESULT_OK")) {
                    if (mJSResponseCallback != null)
                        mJSResponseCallback.onSuccess(params.toString());
                } else { // 取消验证
                    if (mJSResponseCallback != null) {
                        if (params != null)
                            mJSResponseCallback.onFailure(params.toString());
                        else
                            mJSResponseCallback.onFailure("");
                    }
                }

            }
        });
    }


    public static void setJSResponseCallback(StringCallback jsResponseCallback) {
        mJSResponseCallback = jsResponseCallback;
    }

    private void setWebViewClient() {
        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("fkjswebview", "newProgress: " + newProgress);
                if(newProgress == 100) {
                    //加载完成
                    Log.d("fkjsweb11view", "newProgress: " + newProgress);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates on its own; every load goes
                // through this method.
                if (view == null || url == null) {
                    return true;
                }
                // sms links go to the system through UrlIntentLauncher, and a missing handler app
                // is ignored.
                if (url.startsWith("sms:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        UrlIntentLauncher.launch(view.getContext(), intent);
                    } catch (android.content.ActivityNotFoundException ignored) {
                    }
                    return true;
                } else if (isVerifyPage(url)) {
                    view.loadUrl(url);
                }

                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error code, description and url are joined without separators.
                if(null != mCallBackUrlLoad) mCallBackUrlLoad.onError(error.getErrorCode() + error.getDescription().toString() + request.getUrl().toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(null != mCallBackUrlLoad) mCallBackUrlLoad.onError(errorResponse.getReasonPhrase());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(null != mCallBackUrlLoad) mCallBackUrlLoad.onPageFinished();
            }


        });

    }

    /**
     * True for a url on the verification page's own scheme and host: only such pages are loaded
     * here, where the JS bridge is exposed.
     */
    private static boolean isVerifyPage(String url) {
        Uri page = Uri.parse(QYVerifyConstants.kUrlVerifyH5);
        Uri uri = Uri.parse(url);
        // Path, port and query are ignored; a url with no host fails, since equalsIgnoreCase(null)
        // returns false.
        return page.getHost().equalsIgnoreCase(uri.getHost()) && page.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    public void callJSMethod(final String instance, final int index, final String method, final String responseData) {

        LogMgr.d("", "callJSMethod 1" + method);
        // escape for a single-quoted JavaScript string literal
        final String response = generateResponseJson(responseData).toString().replace("\\", "\\\\").replace("'", "\\'");
        final String script = "javascript:window.iqiyi.invoke('" + response + "')";
        LogMgr.d("", "callJSMethod 2");

        // loadUrl runs on the view's thread through post, because calls can come from the
        // JavaScript bridge thread.
        JSWebView.this.post(new Runnable() {
            @Override
            public void run() {
                JSWebView.this.loadUrl(script);
                LogMgr.d("", "callJSMethod 3 " + script);
            }
        });
    }

    public void setUrlLoadCallback(VerifyListener callBackUrlLoad) {
        this.mCallBackUrlLoad = callBackUrlLoad;
    }


    private static class JsBridgeInterface {
        JSWebView webView;

        JsBridgeInterface(JSWebView webView) {
            this.webView = webView;
        }

        /**
         * The WebView calls this on its own bridge thread, not the main thread, so handlers run
         * there too.
         */
        @JavascriptInterface
        public void invoke(String dataStr) {
            JSONObject dataObj;
            try {
                dataObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                VerifyPingBackManager.verifyError("B10005", "PARSE_DATA_ERROR", e.getMessage());
                return;
            }
            String type = dataObj.optString("type");
            // A message without a type is ignored, as is a type with no registered handler.
            if (type.isEmpty())
                return;

            // A missing or non-object request passes null params to the handler.
            JSONObject data = dataObj.optJSONObject("request");
            final JSONObject params = data;
            JsCallback jsCallback = BridgeHandlerRegistry.getInstance().getHandler(type);

            if (jsCallback != null) {
                jsCallback.onJsCall(params, webView);
            }
        }
    }

    public static class UrlIntentLauncher {
        public static void launch(Context context, Intent intent) {
            // A null result from the hook means nothing is started.
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent == null) {
                return;
            }

            context.startActivity(intent);
        }
    }
}
