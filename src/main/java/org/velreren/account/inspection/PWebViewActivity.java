/*
 * Hosts a web page inside the account flow and lets the page talk back to the app. onCreate probes
 * for a usable WebView and reads the page type, address and title from the launching intent. It
 * closes at once if the address fails isTrustedUrl; otherwise it picks a layout and theme by type
 * and loads the page. The page's bridge reaches this activity through onSwitchAccount, which
 * starts a token or cookie login whose callback reloads the page on success, and through the
 * UiCallback, whose closePage hands phone and auth data back to the caller.
 */
package org.velreren.account.inspection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import app.logging.Logger2;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.JsonUtil;
import app.auth.login.AuthLoginHelper;
import app.dialog2.AlertDialogHelper;
import app.startup.DeviceFeatures;
import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;
import app.ui2.ImmersionHelper;
import app.ui2.ToastHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.account.base.PBActivity;

import passport.sdk.PassportSdk;

import psdk.view.PTB;

import app.login.LoginCallback;

import app.tracking.StatisticsTracker;
import statistics.StatisticsManager;
import resources.LayoutIds;
import resources.Strings;
import resources.Styles;
import resources.ViewIds;

public class PWebViewActivity extends PBActivity implements JSSDKWebView.OnSwitchAccountListener, JSSDKWebView.OnTitleChangeListener {

    private JSSDKWebView webView;
    private PTB titleBar;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Address, type code and preset title come from the intent extras H5URL, H5TYPE (0 when
     * absent) and H5TITLE. Type 2 gets the alternate background and lifecycle registration, type 4
     * skips URL decoration, and type 5 gets the translucent theme and layout.
     */
    private String h5Url;
    private int h5Type;
    private String h5Title;

    /**
     * Set true only for type 2, where it picks the theme's secondary color for the web view
     * background instead of the primary one.
     */
    private boolean altBackground;
    private boolean translucent;

    /**
     * Login callback for account switches. It holds the activity and web view only through soft
     * references, so a pending request does not by itself keep a closed page in memory. Each
     * method checks what is still reachable before using it.
     */
    private static class WeakCallback implements LoginCallback {
        SoftReference<PWebViewActivity> activityRef;
        SoftReference<JSSDKWebView> viewRef;

        WeakCallback(PWebViewActivity activity, JSSDKWebView view) {
            this.activityRef = new SoftReference<>(activity);
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public void onFailed(String errorCode, String errorDesc) {
            Logger2.log("PWebViewActivity--->", "changeAuthAndRefreshInfo faid");
            // The dialog needs a live activity; if the activity was collected or is finishing, the
            // failure is only logged.
            PWebViewActivity activity = activityRef.get();
            if (PassportUtils.isActivityAlive(activity)) {
                AlertDialogHelper.show(activity,  errorDesc, null);
            }
        }

        @Override
        public void onNetworkError() {
            Logger2.log("PWebViewActivity--->", "onNetworkError");
            // Uses the application context, so the toast appears even when the page has already
            // closed.
            ToastHelper.showToast(
                PassportSdk.getAppContext(),
                Strings.networkError
            );
        }

        @Override
        public void onSuccess() {
            Logger2.log("PWebViewActivity--->", "changeAuthAndRefreshInfo success");
            // Reloads the account manager page in the same web view so that it shows the switched
            // account; nothing happens if the view was collected.
            if (this.viewRef.get() != null) {
                this.viewRef.get().initPage("JSBRIDGE_ACCOUNT_MANAGER");
            }
        }
    }

    @Override
    public void onSwitchAccount(JSONObject request) {
        JSONObject jsonObject = JsonUtil.getJsonObject(request, "request");
        boolean isToken = JsonUtil.getBoolean(jsonObject, "is_token", false);
        if (isToken) {
            String token = JsonUtil.getString(jsonObject, "token");
            if (!PassportUtils.isEmpty(token)) {
                switchByToken(token);
            } else {
                Logger2.log("PWebViewActivity--->", "onSwitchAccount token is null ,so return");
            }
        } else {
            String authcookie = JsonUtil.getString(jsonObject, "authcookie");
            if (!PassportUtils.isEmpty(authcookie)) {
                switchByAuthCookie(authcookie);
            } else {
                Logger2.log("PWebViewActivity--->", "onSwitchAccount authCookie is null ,so return");
            }
        }
    }

    private void switchByAuthCookie(String authCookie) {
        PassportSdk.sendAuthRequest(authCookie, new WeakCallback(this, webView));
    }

    private void switchByToken(String token) {
        AuthLoginHelper.optLoginRequest(true, token, "", new WeakCallback(this, webView));
    }

    @Override
    public void onReceivedTitle(String title) {
        if (!PassportUtils.isEmpty(title) && title.length() <= 15
            && titleView != null && PassportUtils.isEmpty(String.valueOf(titleView.getText()))) {
            titleView.setText(title);
        }
    }

    /**
     * Accepts only http or https URLs with a non-empty host. It returns true if the whole URL
     * equals a list entry or, for an https URL, the host ends with one. The built-in suffixes
     * start with a dot, so they match subdomains only. The preference adds comma-separated entries
     * that start with a scheme or a dot; empty and other entries are dropped.
     */
    private boolean isTrustedUrl(String url) {
        if (PassportUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            String site = Uri.parse(url).getHost();
            if (PassportUtils.isEmpty(site)) {
                return false;
            }
            List<String> trustUrlList = new ArrayList<>();
            trustUrlList.add(".iqiyi.com");
            trustUrlList.add(".velreren.com");
            trustUrlList.add(".cmpassport.com");
            trustUrlList.add(".189.cn");
            trustUrlList.add(".wostore.cn");

            String urlListWhite = PassportPrefs.getWebViewUrlListWhite();
            if (!PassportUtils.isEmpty(urlListWhite)) {
                String[] urlListWhiteArray = urlListWhite.split(",");
                for (String urlWhite : urlListWhiteArray) {
                    if (!PassportUtils.isEmpty(urlWhite)
                        && (urlWhite.startsWith("https://") || urlWhite.startsWith("http://") || urlWhite.startsWith("."))) {
                        trustUrlList.add(urlWhite);
                    }
                }
            }

            for (String trustUrl : trustUrlList) {
                if (!PassportUtils.isEmpty(trustUrl)) {
                    if (url.equals(trustUrl) || (url.startsWith("https://") && site.endsWith(trustUrl))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isWebViewAvailable() {
        try {
            // Creating and destroying a throwaway WebView is the probe, since the constructor
            // throws when no WebView provider is present. Any exception gives false; the cause
            // walk only adds a log line when the chain holds a MissingWebViewPackageException.
            new WebView(getApplicationContext()).destroy();
            return true;
        } catch (Exception e) {
            Log.e("PWebViewActivity--->", "WebView is not available", e);
            Throwable cause = e;
            while (cause != null) {
                if (cause.getClass().getName().contains("MissingWebViewPackageException")) {
                    Log.e("PWebViewActivity--->", "MissingWebViewPackageException: No WebView installed");
                    return false;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The probe runs first on every start. The activity closes here only when the probe fails
        // and the device feature check is enabled; otherwise it carries on.
        if (!isWebViewAvailable() && DeviceFeatures.isWebViewCheckEnabled()) {
            Log.e("PWebViewActivity--->", "WebView is not available, finish activity");
            finish();
            return;
        }
        PassportUtils.setWebViewDataDirectorySuffix(getApplicationContext());
        h5Type = PassportUtils.getIntentInt(getIntent(), "H5TYPE", 0);
        h5Url = PassportUtils.getIntentString(getIntent(), "H5URL");
        h5Title = PassportUtils.getIntentString(getIntent(), "H5TITLE");
        BaseThemeColors colors = ThemeHolder.getInstance().getTheme();
        // The address is checked before any layout is set or any page is loaded; an empty,
        // non-http(s) or unlisted address ends the activity.
        if (!isTrustedUrl(h5Url)) {
            finish();
            return;
        }

        if (h5Type == 5) {
            setTranslucent(true);
            setTheme(Styles.translucent);
            PassportUtils.startAccountPageType6(this);
        } else {
            PassportUtils.startAccountPage(this);
        }

        if (h5Type == 2) {
            registerActivity(this);
            setContentView(LayoutIds.webViewAltBackground);
            altBackground = true;
        } else if (h5Type == 5) {
            setContentView(LayoutIds.webViewTranslucent);
        } else {
                altBackground = false;
            setContentView(LayoutIds.webViewDefault);
            // In the default layout the title bar background is tinted with the theme's primary
            // color.
            View titlebarRel = findViewById(ViewIds.titleBarLayout);
            titlebarRel.setBackgroundColor(PassportUtils.parseColor(colors.primaryBackground));
        }

        webView = findViewById(ViewIds.webView);
        titleBar = findViewById(ViewIds.titleBar);
        titleView = titleBar.getCenterTv();
        backButton = titleBar.getLeftBackImgView();
        // Closing from the back arrow sets no result, so the caller gets the default canceled
        // result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackEvent("pwebviewOnClickCancel");
                finish();
            }
        });
        if (!TextUtils.isEmpty(h5Title)) {
            titleView.setText(h5Title);
        }

        // Title changes from the page set the title without the checks in onReceivedTitle.
        // closePage returns RESULT_OK with the phone number, area code, token, auth code and
        // service id only when the page reports result "RESULT_OK"; any other result just closes
        // the page.
        webView.uiCallback = new JSSDKWebView.UiCallback() {
            @Override
            public void onTitleChange(String title) {
                titleView.setText(title);
            }

            @Override
            public void closePage(JSONObject request) {
                Logger2.log("PWebViewActivity--->", "closePage request is : " + request);
                String result = JsonUtil.getString(request, "result");
                if ("RESULT_OK".equals(result)) {
                    String token = JsonUtil.getString(request, "token");
                    String authCode = JsonUtil.getString(request, "authCode");
                    int serviceId = JsonUtil.getInt(request, "serviceId");
                    String phoneNumber = JsonUtil.getString(request, "cellphoneNumber");
                    String areaCode = JsonUtil.getString(request, "area_code");
                    Intent intent = new Intent();
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("token", token);
                    intent.putExtra("authCode", authCode);
                    intent.putExtra("serviceId", serviceId);
                    // Echoes the caller's inspect_request_type extra, or 0 if it is absent.
                    intent.putExtra("inspect_request_type", PassportUtils.getIntentInt(getIntent(),"inspect_request_type",0));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        };
        // Type 4 loads the address unchanged, and every other type goes through
        // StatisticsManager.decorateUrl; the check in onCreate ran on the undecorated address.
        if (h5Type != 4) {
            h5Url = StatisticsManager.decorateUrl(h5Url);
        }
        webView.setBackgroundColor(PassportUtils.parseColor(altBackground ? colors.secondaryBackground : colors.primaryBackground));
        webView.loadUrl(h5Url);
    }

    @Override
    protected void onDestroy() {
        // Mirrors registerActivity, which only type 2 pages call in onCreate.
        if (h5Type == 2) {
            unregisterActivity(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the back key; the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsTracker.trackEvent("pwebivewOnKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerActivity(PWebViewActivity activity) {
        // Turns off immersion and reports the activity to the SDK lifecycle listener;
        // unregisterActivity undoes both in the same order.
        ImmersionHelper.disableImmersion(activity);
        PassportSdk.getAccountApi().getLifecycleListener().onActivityCreate(activity);
    }

    private void unregisterActivity(PWebViewActivity activity) {
        ImmersionHelper.enableImmersion(activity);
        PassportSdk.getAccountApi().getLifecycleListener().onActivityDestroy(activity);
    }

    // Activity has setTranslucent(boolean) returning boolean since API 30, so this one returns
    // boolean too. Only the page's own flag changes (the translucent theme set next makes the
    // window see-through); the platform method is not called, as older systems lack it.
    @Override
    public boolean setTranslucent(boolean translucent){
        this.translucent = translucent;
        return true;
    }
}
