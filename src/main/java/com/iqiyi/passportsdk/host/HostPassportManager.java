/*
 * Each host part is created once with the manager and handed out by its getter, so callers always
 * receive the same objects. Login and web-page requests become intents; without an activity able
 * to take a result, they start from the application context as a new task, and a missing target
 * page is logged instead of thrown. The agent type given to setAgentType is read only when
 * startLoginFlow builds its intent, so it must be set before the login page opens to be sent
 * along. Login state, initialization and connectivity are read fresh on every call.
 */
package com.iqiyi.passportsdk.host;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrivan.iv.ivbase.passportsdk.PWebViewActivityEx;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;

import app.callback.ResponseCallback;
import app.logging.Logger2;
import app.passport3.PassportManager;
import app.theme2.AppConfig2;
import app.theme2.BaseThemeColors;
import passport.sdk.PassportSdk;

/**
 * What the app hands the passport SDK as its host (PassportSdk.getAccountApi()): the login page,
 * the web pages the account module opens, the host's settings, and the session hooks. The app has
 * no Baidu account SDK, no one-key login and no finger-login plugin, so those report "not
 * available" and their callbacks get onFail.
 */
public class HostPassportManager implements PassportManager {

    /**
     * Static, so the static nested classes below can log under the same tag.
     */
    private static final String TAG = "PB--->";

    private final Context context;
    /**
     * Created once per manager and returned as the same object by every getter, so any state they
     * hold is shared by all callers.
     */
    private final PassportApi passportApi = new HostPassportApi();
    private final AccountInfo accountInfo = new HostAccountInfo();
    private final SessionApi sessionApi = new HostSessionApi();
    private final PluginApi pluginApi = new HostPluginApi();
    /**
     * Both callbacks do nothing; the SDK can still call them without a null check.
     */
    private final PassportLifecycle lifecycle = new PassportLifecycle() {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityCreate(Activity activity) {
        }
    };
    /**
     * Volatile so a value set on one thread is seen when startLoginFlow runs on another; null or
     * empty means no "agenttype" extra is sent.
     */
    private volatile String agentType;

    public HostPassportManager(Context context) {
        // Keeps the application context when there is one, so this long-lived manager does not
        // hold an activity; it is used to start pages when no activity is given and to read
        // connectivity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public PassportApi getPassportLogic() {
        return passportApi;
    }

    @Override
    public PassportLifecycle getLifecycleCallbacks() {
        return lifecycle;
    }

    @Override
    public void setAgentType(String type) {
        agentType = type;
    }

    /**
     * Opens the app's login page through its passport action (the same intent the player uses),
     * for a result when requestCode is not negative.
     */
    @Override
    public void startLoginFlow(Activity activity, String caller, int requestCode) {
        // With no activity, the application context starts the page, which is why the other branch
        // adds FLAG_ACTIVITY_NEW_TASK.
        Context from = activity != null ? activity : context;
        Intent intent = loginIntent(from, 1);
        intent.putExtra("caller", caller);
        if (!TextUtils.isEmpty(agentType)) {
            intent.putExtra("agenttype", agentType);
        }
        try {
            // For example activity set and requestCode 5 gives a result back to that activity;
            // requestCode -1 or a null activity starts the page plainly and no result returns.
            if (activity != null && requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                from.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "no login page: " + e.getMessage());
        }
    }

    /**
     * The intent of the app's login page (its passport action); actionId tells the page what to
     * do (1 login).
     */
    public static Intent loginIntent(Context from, int actionId) {
        // The action ends with the starting context's package name, so the page is found through
        // the app's own passport action rather than a class reference.
        Intent intent = new Intent("com.iqiyi.intent.action.passport." + from.getPackageName());
        intent.putExtra("actionid", actionId);
        return intent;
    }

    @Override
    public boolean isInitialized() {
        // Only state 1 counts as initialized; any other value gives false.
        return PassportSdk.initState == 1;
    }

    @Override
    public boolean isLoggedIn() {
        return PassportSdk.isLoggedIn();
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is offline too; a network that is still connecting
        // also counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The account state lives in the user store, so nothing of it is kept in a saved state.
     */
    @Override
    public void restoreState(Bundle savedState) {
    }

    /**
     * Only the "webview" action exists: it shows "url" (titled "title") in the passport web page.
     */
    @Override
    public void openPage(Bundle extras) {
        // Null extras and every other action are ignored without a log.
        if (extras == null || !"webview".equals(extras.getString("action"))) {
            return;
        }
        String url = extras.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Started from the application context, so the new-task flag below is required.
        Intent intent = new Intent(context, PWebViewActivityEx.class);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", extras.getString("title"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "no web page: " + e.getMessage());
        }
    }

    /**
     * The host keeps youth mode: the user's own switch decides.
     */
    @Override
    public boolean isYouthModeDisabled() {
        return false;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public SessionApi getSessionApi() {
        return sessionApi;
    }

    @Override
    public PluginApi getPluginApi() {
        return pluginApi;
    }

    @Override
    public void requestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The body is discarded and a failure is only logged; the caller learns nothing of the
        // outcome.
        new Request.Builder<String>().url(url).method(Request.Method.GET).build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        Logger2.log(TAG, "requestUrl failed: " + url);
                    }
                });
    }

    private final class HostPassportApi implements PassportApi {

        /**
         * No host config: PassportSdk.init then gives the cache an empty one.
         */
        @Override
        public AppConfig2 getAccountHelper() {
            return null;
        }

        @Override
        public boolean checkLogin() {
            return PassportSdk.isLoggedIn();
        }

        @Override
        public boolean isSmsLogin() {
            return false;
        }

        @Override
        public boolean isLoginRequired() {
            return false;
        }

        @Override
        public void logout() {
            // Signs out whatever user the SDK currently holds.
            PassportSdk.logout(PassportSdk.getUserInfo());
        }

        @Override
        public boolean isAutoLogin() {
            return false;
        }

        @Override
        public void initBaiduSapi() {
        }

        @Override
        public void resetState() {
        }

        @Override
        public void refreshSession() {
        }

        @Override
        public boolean isBaiduSdkLogin() {
            return false;
        }

        @Override
        public boolean canUseOneKeyLogin(Context context) {
            return false;
        }

        @Override
        public void requestAuthorization(String type, boolean isFastLogin, int requestCode, Callback<String> callback) {
            // Unsupported features fail at once on the calling thread; a null callback means the
            // call simply does nothing.
            if (callback != null) {
                callback.onFail("unsupported");
            }
        }

        @Override
        public void loginWithBean(int requestCode, PassportExBean bean, ResponseCallback<PassportExBean> callback) {
            if (callback != null) {
                callback.onFailed("unsupported");
            }
        }

        @Override
        public void requestCallback(int requestCode, Callback callback) {
            if (callback != null) {
                callback.onFail("unsupported");
            }
        }

        @Override
        public void clearSession() {
        }

        @Override
        public BaseThemeColors createTokenLogin() {
            // A fresh default colour set each call, so the SDK's own page colours apply.
            return new BaseThemeColors();
        }
    }

    private static final class HostAccountInfo implements AccountInfo {
        @Override
        public boolean canChangeFontSize() {
            // Users may change the font size, and the host does not force its own.
            return true;
        }

        @Override
        public boolean isFontSizeOverride() {
            return false;
        }
    }

    /**
     * The host keeps no session data of its own beside the passport's user store, so there is
     * nothing to clear; mode changes are only logged.
     */
    private static final class HostSessionApi implements SessionApi {
        @Override
        public void notifyState(int state, Object extra) {
            // Only the state number is logged; extra is ignored.
            Logger2.log(TAG, "session state " + state);
        }

        @Override
        public void clearCache() {
        }

        @Override
        public void clearData() {
        }

        @Override
        public void clearLocal() {
        }

        @Override
        public void clearAll() {
        }
    }

    private static final class HostPluginApi implements PluginApi {
        @Override
        public boolean isDravaTecEnabled() {
            return false;
        }

        @Override
        public boolean isPluginInstalled() {
            return false;
        }

        @Override
        public void invokeAction(String uid, boolean showLoading, int action, Callback<String> callback) {
            // Matches isPluginInstalled returning false: every action fails at once with the same
            // reason.
            if (callback != null) {
                callback.onFail("plugin not installed");
            }
        }
    }
}
