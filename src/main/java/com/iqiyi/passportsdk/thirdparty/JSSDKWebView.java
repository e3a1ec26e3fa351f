package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of the account's verification pages (slide check and the like). The page talks to
 * the app through the "JSSDK" object: postMessage with a JSON text whose "action" is "setTitle"
 * (with "title") or "verifyResult" (the whole message, e.g. "result" RESULT_OK and "token"). Both
 * reach uiCallback on the main thread. "switchAccount" (with a "request" object) goes to the
 * hosting activity when it is an OnSwitchAccountListener, and the page's own title to it when it
 * is an OnTitleChangeListener.
 */
public class JSSDKWebView extends EzWebView {

    /**
     * The screen that shows the page; null drops the page's messages.
     */
    public UiCallback uiCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The bridge the page was last set up for (initPage); null until then. */
    private String pageType;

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
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (getContext() instanceof OnTitleChangeListener) {
                    ((OnTitleChangeListener) getContext()).onReceivedTitle(title);
                }
            }
        });
    }

    /**
     * Sets the page up again for the given bridge (e.g. "JSBRIDGE_ACCOUNT_MANAGER" after the
     * account changed): the page reloads, so it reads the new sign-in state.
     */
    public void initPage(String pageType) {
        this.pageType = pageType;
        reload();
    }

    /** The bridge the page was last set up for; null before initPage. */
    public String getPageType() {
        return pageType;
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
            if ("switchAccount".equals(action)) {
                if (getContext() instanceof OnSwitchAccountListener) {
                    ((OnSwitchAccountListener) getContext()).onSwitchAccount(json);
                }
                return;
            }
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
        /**
         * The page set its title; by default handed on to onTitleChange.
         */
        default void onTitleChanged(String title) {
            onTitleChange(title);
        }

        /**
         * The page set its title, for screens that name it so; ignored unless overridden.
         */
        default void onTitleChange(String title) {
        }

        /**
         * The verification ended; the message is null when there was none. By default handed on
         * to closePage.
         */
        default void onVerifyResult(JSONObject handledMessage) {
            closePage(handledMessage);
        }

        /**
         * The page asks to be closed with its result message (e.g. "result" RESULT_OK, "token");
         * ignored unless overridden.
         */
        default void closePage(JSONObject request) {
        }
    }

    /**
     * A hosting screen that switches the signed-in account when the page asks ("switchAccount";
     * the message holds a "request" object with "is_token" and "token" or "authcookie").
     */
    public interface OnSwitchAccountListener {
        void onSwitchAccount(JSONObject request);
    }

    /**
     * A hosting screen told the title the page received.
     */
    public interface OnTitleChangeListener {
        void onReceivedTitle(String title);
    }
}
