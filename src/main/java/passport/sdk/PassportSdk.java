/*
 * Static front door to the passport (login) services. In the main process, init puts the config's
 * callback, manager, legacy info and user-info store into the ServiceLocator and UserService
 * singletons, registers the HTTP APIs and schedules startup work; the getters then hand those
 * objects back. User state is read through getUserInfo: the main process gets it from UserService,
 * other processes get it through a content provider query. Login, refresh and logout calls go to
 * LoginManager, mostly through overloads that fill in defaults. A receiver on the app context
 * takes pushed logout messages and hands their body to pushListener.
 */
package passport.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.passport3.LegacyUserInfo;
import app.passport3.LoginListener;
import app.passport3.PassportConfig;
import app.passport3.PassportManager;
import app.passport3.PreloadManager;
import app.passport3.UiApi;
import app.passport3.UserProfileInfo;

import app.account3.AuthCallback;
import app.account3.AuthChecker;

import app.listener.LoginCallback;

import com.iqiyi.passportsdk.PassportState;
import com.iqiyi.passportsdk.SdkUserTracker;
import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfoHolder;
import com.iqiyi.psdk.base.iface.BaseHttpApi;

import app.theme2.AppConfig2;

import app.user.LoginManager;
import app.user.LogoutCallback;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.UserTrackerFactory;

import provider.DefaultProvider;

import app.callback.RequestExecutor;

import service.ServiceLocator;
import service.UserService;

import app.account.AppContextHolder;
import app.account.ErrorLogger;
import app.account.FingerStatistics;
import app.account.JobUtils;
import app.logging.Logger2;
import app.account.PackageUtils;
import app.account.PassportUtils;

public class PassportSdk {
    /**
     * Set to 1 by init, and only in the main process, once the locator and APIs are in place;
     * volatile so readers on other threads see that write.
     */
    public static volatile int initState;
    /**
     * Gets the debug tip from getUserInfo and the body of a pushed logout message; while it is
     * null, both are dropped.
     */
    public static AuthCallback pushListener;
    /**
     * One receiver instance, reused by every registerLogoutReceiver call; it is cleared only after
     * unregistering succeeds.
     */
    private static LogoutReceiver logoutReceiver;
    /**
     * Filled by init from AppContextHolder; while it is null, getAppContext walks its fallback
     * chain on each call.
     */
    private static Context appContext;
    /**
     * A Boolean rather than a boolean, so null can mean "not known yet"; init overwrites it with
     * the caller's flag, otherwise isMainProcess computes it once.
     */
    private static Boolean mainProcessFlag;

    /**
     * Forwards to UserService; force and the callback are passed through as given.
     */
    public static void logoutWithListener(UserInfo userInfo, boolean force, LogoutCallback callback) {
        UserService.getInstance().logout(userInfo, force, callback);
    }

    public static PreloadManager resetSession() {
        ServiceLocator.getInstance().getPreloadManager();
        return null;
    }

    public static void registerApi(Class api) {
        ServiceLocator.getInstance().registerApi(api);
    }

    public static UiApi getUiApi() {
        ServiceLocator.getInstance().getUiApi();
        return null;
    }

    /**
     * Does nothing if no receiver was ever created.
     */
    public static void unregisterLogoutReceiver() {
        if (logoutReceiver == null) {
            return;
        }
        try {
            getAppContext().unregisterReceiver(logoutReceiver);
            // Cleared only after a successful unregister; if the context rejects the receiver with
            // IllegalArgumentException, the error is logged and the field keeps the receiver.
            logoutReceiver = null;
        } catch (IllegalArgumentException e) {
            ErrorLogger.logError("PB--->", e);
        }
    }

    public static PassportManager getAccountApi() {
        return ServiceLocator.getInstance().getPassportManager();
    }

    public static LegacyUserInfo getModuleApi() {
        return ServiceLocator.getInstance().getLegacyUserInfo();
    }

    /**
     * What sends the passport requests; the same as getDataApi.
     */
    public static RequestExecutor getNetworkManager() {
        return getDataApi();
    }

    public static UserProfileInfo getConfigApi() {
        return ServiceLocator.getInstance().getUserProfileInfo();
    }

    public static RequestExecutor getDataApi() {
        return ServiceLocator.getInstance().getRequestExecutor();
    }

    public static <T> T getApi(Class<T> api) {
        return ServiceLocator.getInstance().getApi(api);
    }

    public static boolean isLoggedIn() {
        // Goes through getUserInfo, so outside the main process this does a content provider
        // query.
        return PassportSdk.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isMainProcess() {
        // Computed once: the process counts as main only when its name equals the package name, so
        // a process named with a suffix after the package name gets false.
        if (mainProcessFlag == null) {
            mainProcessFlag = getAppContext().getPackageName().equals(PackageUtils.getProcessName(PassportSdk.getAppContext()));
        }
        return mainProcessFlag;
    }

    /**
     * 非主进程调用时通过 ContentProvider 获取 userInfo。
     */
    public static UserInfo getUserInfo() {
        // The main process reads the user held in memory by UserService.
        if (isMainProcess()) {
            return UserService.getInstance().getCurrentUser();
        } else {
            Logger2.log("PB--->", "非主进程中非法调用登录API");
            // The tip goes to pushListener only in debug builds, posted to the main handler so the
            // listener runs on the main thread.
            if (Logger2.isDebug()) {
                if (pushListener != null) {
                    PassportUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pushListener.onTip("非主进程中非法调用登录API");
                        }
                    });
                }
            }
            // Other processes get the user through the content provider.
            return PsdkContentProvider.queryUserInfo();
        }
    }

    public static UserInfo getUserInfoCopy() {
        // The result is a new UserInfo object built from getUserInfo's result, so callers never
        // get the reference UserService holds.
        return new UserInfo(getUserInfo());
    }

    public static BaseHttpApi getHttpApi() {
        return getApi(BaseHttpApi.class);
    }

    public static Context getAppContext() {
        // Fallback order: the field set by init, then UserInfoHolder.context, then
        // AppContextHolder, then QyContext. The log fires only when the first three are all null.
        // A context found this way is not stored back into the field.
        Context context = appContext;
        if (context == null) {
            context = UserInfoHolder.context;
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            if (context == null) {
                Logger2.log("PB--->", "context is null");
                context = QyContext.getAppContext();
            }
        }
        return context;
    }

    private static void initApplication() {
        // The app context must be an Application instance for this cast to succeed.
        AuthChecker.registerAppStateListener((Application) getAppContext());
    }

    public static void init(Context context, PassportConfig config, LoginListener listener, boolean isMainProcess) {
        // AppContextHolder must be set up first, because the appContext field is read back from it
        // two lines below.
        AppContextHolder.init(context);
        PassportSdk.mainProcessFlag = isMainProcess;
        PassportSdk.appContext = AppContextHolder.getContext();
        // A non-main process only records its context and process flag here, then installs the
        // user-tracker factory below.
        if (isMainProcess) {
            ServiceLocator locator = ServiceLocator.getInstance();
            locator.setApi(config.callback);
            locator.setProvider(new DefaultProvider());
            locator.setManager(config.manager);
            locator.setLegacyInfo(config.legacyInfo);
            locator.setUiApi(null);
            locator.setPreloadManager(null);
            UserService.getInstance().setUserInfoStore(config.userInfoStore);

            if (listener != null) {
                PassportSdk.setSdkCallback(listener);
            }

            PassportSdk.registerApi(BaseHttpApi.class);
            PassportSdk.registerApi(HttpAuthApi.class);

            // The app-state listener is registered on the main thread, not on the caller's thread.
            PassportUtils.postToMainThread(() -> initApplication());
            PassportSdk.initState = 1;
            PassportState.sdkStarted = true;

            // The fingerprint statistics report runs as a delayed job 3000 ms after init.
            JobUtils.postDelayedJob(FingerStatistics::report, 3000L);

            // Reads the account helper through getAccountApi, so it has to come after the locator
            // has been filled; when it is null, the cache gets a new default AppConfig2.
            AppConfig2 appConfig = PassportSdk.getAccountApi().getPassportLogic().getAccountHelper();
            if (appConfig != null) {
                CacheManager.getInstance().setConfig(appConfig);
            } else {
                CacheManager.getInstance().setConfig(new AppConfig2());
            }
            AuthChecker.initPassportFirstLogic();
            recordStartupTime();
        }
        // Runs in every process, so any process can create SdkUserTracker instances.
        org.velreren.video.module.event.passport.UserTrackerFactory.get().setSdkUserTrackerFactory(new org.velreren.video.module.event.passport.UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public org.velreren.video.module.event.passport.UserTrackerFactory.ISdkUserTracker create() {
                return new SdkUserTracker();
            }
        });
    }

    public static void requestUserInfo(String url, LoginCallback callback) {
        // A quiet user-info fetch with fixed defaults: true, false and an empty tag.
        LoginManager.getInstance().fetchUserInfoQuiet(true, url, false, "", callback);
    }

    /**
     * Signs in with an auth cookie a web page handed over (an account switch): the user info is
     * fetched with it and, on success, becomes the signed-in user.
     */
    public static void sendAuthRequest(String authCookie, app.login.LoginCallback callback) {
        LoginManager.getInstance().loginByCookie(true, authCookie, false, "", callback);
    }

    /**
     * The chain sendRequest → sendRequestWithTag → sendRequestFull fills in false and "" for the
     * pingback and transmission arguments, then false for adsOnly.
     */
    public static void sendRequest(String url, LoginCallback callback) {
        sendRequestWithTag(url, false, "", callback);
    }

    public static void sendRequestWithTag(String url, boolean hasPingbackInfos, String transmissionType, LoginCallback callback) {
        sendRequestFull(url, hasPingbackInfos, transmissionType, false, callback);
    }

    public static void sendRequestFull(String url, boolean negotiateForPingbackInfos, String transmissionType, boolean adsOnly, LoginCallback callback) {
        LoginManager.getInstance().refreshUserSession(url, negotiateForPingbackInfos, transmissionType, adsOnly, callback);
    }

    public static void logout(UserInfo userinfo) {
        // A non-forced logout with no callback.
        logoutWithListener(userinfo, false, null);
    }

    public static void logoutDefault(final int id) {
        // logoutDefault passes fromUser=false to logoutWithFlag, which fixes the status to LOGOUT
        // before calling LoginManager.logout3.
        logoutWithFlag(false, id);
    }

    public static void logoutWithFlag(boolean fromUser, final int id) {
        logoutWithStatus(fromUser, UserInfo.USER_STATUS.LOGOUT, id);
    }

    public static void logoutWithStatus(boolean fromClient, UserInfo.USER_STATUS type, int id) {
        LoginManager.getInstance().logout3(fromClient, type, id);
    }

    public static void logoutWithOptions(boolean fromClient, boolean notifyUser, final int id) {
        // Like logoutWithStatus with LOGOUT, plus the notifyUser choice.
        LoginManager.getInstance().logoutWithStatus(fromClient,
                UserInfo.USER_STATUS.LOGOUT, notifyUser, id);
    }

    public static void registerLogoutReceiver(Activity activity) {
        // The receiver is created on the first call and reused after that.
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver();
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED.
                // Any failure to register in either branch is logged and swallowed.
                getAppContext().registerReceiver(logoutReceiver, new IntentFilter("com.velreren.video.pec_message"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before Android 13 a signature permission keeps other apps' broadcasts out.
                getAppContext().registerReceiver(logoutReceiver, new IntentFilter("com.velreren.video.pec_message"),
                        getAppContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            ErrorLogger.logError("PB--->", e);
        }
    }

    public static void setSdkCallback(LoginListener callback) {
        // The listener is handed to LoginManager; init calls this only when the listener is not
        // null.
        LoginManager.getInstance().setLoginListener(callback);
    }

    private static void recordStartupTime() {
        // The previous launch time must be read before CURRENT_START_UP_TIME is overwritten. On a
        // first launch the default is 0, so 0 is stored as the last time.
        long lastTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "CURRENT_START_UP_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(
                QyContext.getAppContext(), "CURRENT_START_UP_TIME", currentTime,
                "com.iqiyi.passportsdk.SharedPreferences");
        // Moves the previous value across: if 1000 was stored and now is 5000, CURRENT becomes
        // 5000 and LAST becomes 1000.
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "LAST_START_UP_TIME",
                lastTime,
                "com.iqiyi.passportsdk.SharedPreferences");  //上一次启动时间
        Logger2.log("PB--->", "currentTime is " + currentTime + " , lastTime time is " + lastTime);
    }

    /**
     * 接受push的退出消息
     */
    private static class LogoutReceiver extends BroadcastReceiver {
        public LogoutReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose pec_type is "passport" go on.
            String type = PassportUtils.getIntentString(intent, "pec_type");
            if (PassportUtils.isEmpty(type) || !"passport".equals(type)) {
                return;
            }
            String msg = PassportUtils.getIntentString(intent, "pec_body");
            Logger2.log("PB--->", "receive logout push msg, intent to show dialog and logout, body is : " + msg);
            // A logout push is ignored when no user is signed in.
            if (!PassportSdk.isLoggedIn()) {
                Logger2.log("PB--->", "current is not login ,so not show PushLogoutMsgReceiver");
                return;
            }
            // The log below is reached both when the body is empty and when pushListener is null.
            if (!TextUtils.isEmpty(msg)) {
                AuthCallback listener = pushListener;
                if (listener != null) {
                    listener.onCode(msg);
                    return;
                }
            }
            Logger2.log("PB--->", "receive logout push msg, but body is null");
        }
    }
}
