package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of the account's verification pages (slide check and the like). The page talks to
 * the app through the "JSSDK" object: postMessage with a JSON text whose "action" is "setTitle"
 * (with "title") or "verifyResult" (the whole message, e.g. "result" RESULT_OK and "token"). Both
 * reach uiCallback on the main thread.
 */
public class JSSDKWebView extends EzWebView {

    /**
     * The screen that shows the page; null drops the page's messages.
     */
    public UiCallback uiCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSSDKWebView(Context context) {
        super(context);
        init();
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JSSDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new Bridge(), "JSSDK");
    }

    private void dispatch(String message) {
        final JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        mainHandler.post(() -> {
            UiCallback callback = uiCallback;
            if (callback == null) {
                return;
            }
            String action = json.optString("action");
            if ("setTitle".equals(action)) {
                callback.onTitleChanged(json.optString("title"));
            } else if ("verifyResult".equals(action)) {
                callback.onVerifyResult(json);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(String message) {
            dispatch(message);
        }
    }

    /**
     * What the page asks of the screen that shows it.
     */
    public interface UiCallback {
        void onTitleChanged(String title);

        /**
         * The verification ended; the message is null when there was none.
         */
        void onVerifyResult(JSONObject handledMessage);
    }
}
