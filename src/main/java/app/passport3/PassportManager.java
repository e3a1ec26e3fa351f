package app.passport3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.Callback;

import app.callback.ResponseCallback;
import app.theme2.AppConfig2;
import app.theme2.BaseThemeColors;
import app.theme2.DarkThemeColors;
import app.theme2.OverrideThemeColors;

/**
 * Entry point to the account module: login flow, session state and activity lifecycle hooks.
 */
public interface PassportManager {
    PassportApi getPassportLogic();

    /**
     * Whether the account lives on the overseas service; this app serves the home service only.
     */
    default boolean isOverseas() {
        return false;
    }

    /**
     * Whether the app runs as the pad edition (its own platform code); a head unit is not a pad.
     */
    default boolean isPadPlatform() {
        return false;
    }

    PassportLifecycle getLifecycleCallbacks();

    /**
     * The same lifecycle hooks, under the name the account pages use.
     */
    default PassportLifecycle getLifecycleListener() {
        return getLifecycleCallbacks();
    }

    void setAgentType(String type);

    void startLoginFlow(Activity activity, String caller, int requestCode);

    boolean isInitialized();

    boolean isLoggedIn();

    boolean isOnline();

    void restoreState(Bundle savedState);

    /** Opens a page of the account module; "action" in the extras names it (e.g. "webview" with "url"). */
    void openPage(Bundle extras);

    /** True when the host turns youth mode off altogether. */
    boolean isYouthModeDisabled();

    /** What the signed-in account may change on this device. */
    AccountInfo getAccountInfo();

    /**
     * The bridge to the Baidu account SDK. The app has none, so by default every request fails.
     */
    default BaiduSdkApi getBaiduSdkApi() {
        return new BaiduSdkApi() {
        };
    }

    /**
     * Requests to the Baidu account SDK: 1 reads its login into the bean, 2 syncs the app's
     * login to it.
     */
    interface BaiduSdkApi {
        /**
         * Without that SDK the callback, when given, hears onFailed.
         */
        default void handle(int type, PassportExBean bean, ResponseCallback<PassportExBean> callback) {
            if (callback != null) {
                callback.onFailed("no baidu sdk");
            }
        }
    }

    /** The session kept by the account module. */
    SessionApi getSessionApi();

    /**
     * The login plugin (finger login) behind the account module.
     */
    PluginApi getPluginApi();

    /**
     * Sends a fire-and-forget GET to the passport server, e.g. a statistics url.
     */
    void requestUrl(String url);

    interface PluginApi {
        /**
         * Whether finger login is switched on for this build and device.
         */
        boolean isDravaTecEnabled();

        boolean isPluginInstalled();

        /**
         * Runs a plugin action (e.g. 45057, fetch the finger token of uid); the answer comes
         * through callback.
         */
        void invokeAction(String uid, boolean showLoading, int action, Callback<String> callback);
    }

    /** Account-level settings handed down by the account module. */
    interface AccountInfo {
        /** The user may change the font size. */
        boolean canChangeFontSize();

        /** The account fixes the font size, overriding the user's own choice. */
        boolean isFontSizeOverride();
    }

    /** Session state of the account module: mode changes and the cached session data. */
    interface SessionApi {
        /** Tells the account module of a mode change in youth mode (2 on a kernel logout, 3 otherwise). */
        void notifyState(int state, Object extra);

        void clearCache();

        void clearData();

        void clearLocal();

        void clearAll();
    }

    interface PassportLifecycle {
        void onActivityStarted(Activity activity);

        void onActivityCreate(Activity activity);

        /** The activity is going away; nothing to do by default. */
        default void onActivityDestroy(Activity activity) {
        }
    }

    /**
     * Login and session operations. An implementation must supply createTokenLogin; the other
     * theme factories and the flags have defaults.
     */
    interface PassportApi {
        AppConfig2 getAccountHelper();

        boolean checkLogin();

        boolean isSmsLogin();

        boolean isLoginRequired();

        void logout();

        boolean isAutoLogin();

        void initBaiduSapi();

        /**
         * Switches to another account of the Baidu account SDK (type 3: from youth mode). Without
         * that SDK nothing switches and the callback, when given, hears onFail.
         */
        default void switchAccount(int type, Callback<String> callback) {
            if (callback != null) {
                callback.onFail("not support");
            }
        }

        void resetState();

        void refreshSession();

        boolean isBaiduSdkLogin();

        boolean canUseOneKeyLogin(Context context);

        void requestAuthorization(String type, boolean isFastLogin, int requestCode, final Callback<String> callback);

        void loginWithBean(int requestCode, PassportExBean bean, final ResponseCallback<PassportExBean> callback);

        void requestCallback(int requestCode, final Callback callback);

        void clearSession();

        BaseThemeColors createTokenLogin();

        /**
         * Each default factory builds a new object on every call: base, override and dark colors
         * respectively.
         */
        default BaseThemeColors createFallbackLogin() {
            return new BaseThemeColors();
        }

        default BaseThemeColors createDefaultLogin() {
            return new OverrideThemeColors();
        }

        default BaseThemeColors createAltLogin() {
            return new DarkThemeColors();
        }

        /**
         * These capabilities are off unless an implementation overrides them.
         */
        default boolean isSupportedLogin() {
            return false;
        }

        default boolean isMultiAccount() {
            return false;
        }

        default boolean isCancelable() {
            return false;
        }
    }
}
