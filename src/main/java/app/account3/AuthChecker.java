/*
 * Checks the stored authcookie at launch and again when the app returns to the foreground.
 * initPassportFirstLogic clears the first-init flag and schedules runFirstInitTasks 8 seconds
 * later. That task checks login and device type, then either refreshes user info on a job (a
 * fetch, then cookie renewal and a verification check) or forces a logout. It then may request a
 * mobile app key and retries a pending logout. The volatile isFirstInitEnd flag gates later work:
 * foreground checks and non-first refreshes are skipped until a branch of the first pass sets it
 * true.
 */
package app.account3;

import android.app.Application;

import com.iqiyi.passportsdk.AppStateWatcher;
import com.iqiyi.passportsdk.model.UserInfo;

import app.account.JobUtils;
import app.logging.Logger2;
import app.account.PackageUtils;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.auth.api.AuthApiService;
import app.auth.callback.LoginCallback;
import app.callback.NetHelper;
import appstate.AppStateUtils;
import app.tracking.LoginStatistics;
import app.tracking.StatisticsTracker;
import app.user.LoginManager;
import app.user.UserDataManager;

import org.velreren.context.QyContext;

import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

/**
 * 处理authcookie更新，定期获取用户信息
 */
public class AuthChecker {

    /**
     * Set false when initPassportFirstLogic starts, and set true by each terminal branch of the
     * first pass: no cookie, logged out, forced device logout, a fetch failure or network error,
     * or any renew outcome. Read by refreshSelfInfo and onBackToFront.
     */
    private static volatile boolean isFirstInitEnd = false;
    /**
     * initFirstLogic returns early when this is false; otherwise it runs the first refresh.
     */
    private static volatile boolean isFirstCheck = true;

    /**
     * Reached from the foreground callback after its time-window throttle.
     */
    static void checkOnResume() {
        checkPeriodicRefresh();
    }

    /**
     * Reached on a background job from refreshUserInfoOnFirstEnter once the device check passes.
     */
    static void checkOnLaunch() {
        initFirstLogic();
    }

    /**
     * With isFirst true, this always fetches when a cookie exists, and every outcome eventually
     * sets the first-init flag. On success that happens through renewAuthCookie's callbacks. With
     * isFirst false, it fetches only after first init is done, and only the failure path acts,
     * logging out on unauthorized codes.
     */
    private static void refreshSelfInfo(final boolean isFirst) {
        final String authcookie = UserInfoHelper.getAuthCookie();
        // With no cookie there is nothing to check. The first pass must still set the flag, or
        // onBackToFront would keep returning early.
        if (PassportUtils.isEmpty(authcookie)) {
            Logger2.info("AuthChecker-->","authcookie is null , so return");
            if (isFirst) {
                setFirstInitDone(true);
            }

            return;
        }

        // Non-first calls are skipped while the first pass is pending, so a periodic refresh does
        // not start before the launch refresh has finished.
        if (!isFirst && !isFirstInitDone()) {
            Logger2.info("AuthChecker-->","is not first time or renew is not end, so return  : isFirst : " + isFirst + " isFirstInitEnd : " + isFirstInitDone());
            return;
        }

        LoginManager.getInstance().fetchUserInfo(false, authcookie, false, "", false, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The flag is not set here; renewAuthCookie sets it in each of its callbacks. The
                // verification check runs right after the renewal request is issued.
                if (isFirst) {
                    StatisticsTracker.reportEvent("A00000", "success", "info.action");
                    renewAuthCookie(authcookie);
                    saveAuthCookie(authcookie);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger2.info("AuthChecker-->","refresh selfInfo error, code :" + code + "msg: " + msg);
                // Codes accepted by isUnauthorizedCode log the user out, then the message is
                // posted through PassportUtils.mainHandler to the push listener together with the
                // failing cookie.
                if (isUnauthorizedCode(code)) {
                    PassportSdk.logoutWithFlag(true, 1);
                    PassportUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PassportSdk.pushListener.showMessage(msg, code, authcookie);
                        }
                    });
                }

                if (isFirst) {
                    StatisticsTracker.reportEvent(code, msg, "info.action");
                    setFirstInitDone(true);
                }
            }

            @Override
            public void onNetworkError() {
                Logger2.info("AuthChecker-->","refresh selfInfo error, onNetworkError");

                if (isFirst) {
                    LoginStatistics.getInstance().recordResult("onNetworkError", "onNetworkError", "info.action");
                    StatisticsTracker.reportSource("HotLogin");
                    setFirstInitDone(true);
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent launch triggers run this check one at a time.
     */
    private synchronized static void initFirstLogic() {
        if (!isFirstCheck) {
            isFirstCheck = false;
            Logger2.info("AuthChecker-->","initPassportFirstLogic is not first ,so return");
            return;
        }

        refreshSelfInfo(true);
    }

    /**
     * Returns true when no device type was stored, or when it equals the current encoded name; the
     * caller then keeps the session. On a mismatch it returns true only when
     * PackageUtils.isQiyiApp holds and UserDataManager says not logged in. Otherwise it returns
     * false, which makes refreshUserInfoOnFirstEnter force a logout.
     */
    private static boolean isDeviceTypeChanged() {
        String lastDeviceType = PassportPrefs.getLastUserDeviceType();
        String currentDeviceType = PassportUtils.getEncodedDeviceName();
        if (PassportUtils.isEmpty(lastDeviceType)) {
            Logger2.info("AuthChecker-->","last deviceType is null");
            //第一次登录
            return true;
        }

        Logger2.info("AuthChecker-->","last deviceType is: " + lastDeviceType + " and now is: " + currentDeviceType);
        if (lastDeviceType.equals(currentDeviceType)) {
            return true;
        }

        if (PackageUtils.isQiyiApp(QyContext.getAppContext())) {
            return !UserDataManager.getInstance().isLoggedIn();
        }

        return false;
    }

    private static void syncLoginState() {
        LoginManager.getInstance().retryPendingLogout();
    }


    /**
     * The flag is cleared before scheduling, so foreground checks stay blocked for at least the
     * 8000 ms delay and until the first pass completes.
     */
    public static void initPassportFirstLogic() {

        Logger2.info("AuthChecker-->", "initPassportFirstLogic start");

        Logger2.debug("init passport");

        setFirstInitDone(false);

        JobUtils.postDelayedJob(()-> runFirstInitTasks(), 8 * 1000L);
    }

    private static boolean isFirstInitDone() {
        Logger2.info("AuthChecker-->", "isFirstInitEnd : " + isFirstInitEnd);

        return isFirstInitEnd;
    }

    /**
     * Exactly two codes count; a null code returns false.
     */
    public static boolean isUnauthorizedCode(String code) {
        return "A00001".equals(code) || "A00005".equals(code);
    }

    /**
     * True only when isQiyiApp holds, the login info is valid, a login response exists, VIP status
     * is "0" and the VIP type is "1", "4" or "58".
     */
    private static boolean hasRiskVip() {

        if (!PackageUtils.isQiyiApp(QyContext.getAppContext())) {
            return false;
        }

        UserInfo userInfo = PassportSdk.getUserInfo();
        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
        if (!UserInfoHelper.isLoginInfoValid(userInfo) || loginResponse == null) {
            return false;
        }

        UserInfo.VipInfo vipInfo = loginResponse.vip;
        if (vipInfo != null &&
                "0".equals(vipInfo.status) &&
                ("1".equals(loginResponse.vip.type) || "4".equals(loginResponse.vip.type) || "58".equals(loginResponse.vip.type))) {
            return true;
        }

        return false;
    }

    /**
     * Asks LoginManager to check the verification state for this cookie unless it already reports
     * state 1; nothing is written here.
     */
    private static void saveAuthCookie(String authcookie) {
        if(LoginManager.getInstance().getVerificationState() != 1) {
            LoginManager.getInstance().checkVerificationState(authcookie, null);
        }
    }

    /**
     * Order: the first-enter refresh (which may log out and set the flag), then the app-key
     * request, then the pending-logout retry.
     */
    private static void runFirstInitTasks() {

        // refresh userinfo
        refreshUserInfoOnFirstEnter();

        maybeSyncUserInfo();


        syncLoginState();
    }


    /**
     * The request is skipped only when isQiyiApp holds and neither the app nor the process is in
     * the foreground.
     */
    private static void maybeSyncUserInfo() {
        if (PackageUtils.isQiyiApp(QyContext.getAppContext())
                && !AppStateUtils.isAppForeground()
                && !AppStateUtils.isProcessForeground(QyContext.getAppContext())) {
            // 引用设备id则进程在前台或启动初始化时，才执行
            return;
        }

        AuthApiService.requestMobileAppKey();
    }

    /**
     * Always attempts a non-first refresh. The app-key request follows only when more than
     * 3,600,000 ms (one hour) have passed since the stored config time.
     */
    private static void checkPeriodicRefresh() {
        refreshSelfInfo(false);

        long passportGetConfigTime = PassportPrefs.getPassportGetConfigTime();
        long currentTime = System.currentTimeMillis();
        if (currentTime - passportGetConfigTime > 60 * 60 * 1000) {
            maybeSyncUserInfo();
        }
    }

    private static void refreshUserInfoOnFirstEnter() {
        Logger2.info("AuthChecker-->", "refreshUserInfoAsyncForFirstEnter enter");

        if (!PassportSdk.isLoggedIn()) {
            setFirstInitDone(true);
            Logger2.info("AuthChecker-->","current user is logout, so not update info");
            return;
        }
        // A true result refreshes asynchronously. Otherwise the session is torn down: the login
        // state is reset, the device change is reported, the user is logged out, a "BBB001"
        // message is shown, the uid is cleared, the flag is set and the error is reported.
        if (isDeviceTypeChanged()) {
            // refresh userinfo, onFirstEnter
            JobUtils.postJob(new Runnable() {
                @Override
                public void run() {
                    // NetHelper is initialised on the same job before checkOnLaunch starts the
                    // first fetch.
                    NetHelper.init();
                    AuthChecker.checkOnLaunch();
                }
            });
        } else {
            // 跨设备登录
            UserDataManager.getInstance().setLoggedIn(false);
            StatisticsTracker.reportDeviceChange(false, "deviceTypeChange", UserInfoHelper.getCurrentUserId(), "", 3000, 0);
            PassportSdk.logoutWithFlag(true, 1);
            UserDataManager.getInstance().resetLoginState();
            PassportSdk.pushListener.showMessage("", "BBB001", "");
            LoginStatistics.getInstance().setUid(null);
            setFirstInitDone(true);
            reportAuthError("BBB001");
        }
    }

    /**
     * Only back-to-front transitions act; front-to-back only logs.
     */
    public static void registerAppStateListener(Application application) {
        AppStateWatcher appStateWatcher = new AppStateWatcher();
        appStateWatcher.init(application);
        appStateWatcher.setCallback(new AppStateWatcher.StateCallback() {
            @Override
            public void onBackToFront() {
                Logger2.info("AuthChecker-->", "onBackToFont");
                if (!isFirstInitDone()) {
                    Logger2.info("AuthChecker-->", "isFirstInitEnd not end ,so return");
                    return;
                }

                long psdkLastCheckAuthcookieTime = PassportPrefs.getPsdkLastCheckAuthcookieTime();
                long currentTime = System.currentTimeMillis();
                // Throttle: a check within the configured number of minutes is skipped. For
                // example, a duration of 10 and a last check 5 minutes ago gives diff 300000 ≤
                // 600000, so the check is skipped. A negative diff (clock moved back) does not
                // skip.
                int psdkIosSwitchDuration = PassportPrefs.getPsdkIosSwitchDuration();

                long diff = currentTime - psdkLastCheckAuthcookieTime;
                if (diff >= 0 && diff <= psdkIosSwitchDuration * 60 * 1000L) {
                    Logger2.info("AuthChecker-->", "onBackToFont within time limit " + psdkIosSwitchDuration);
                    return;
                }

                // The time is stored before checking, so a failed check still starts a new window.
                PassportPrefs.setPsdkLastCheckAuthcookieTime(currentTime);
                AuthChecker.checkOnResume();
            }

            @Override
            public void onFrontToBack() {
                Logger2.info("AuthChecker-->", "onFontToBack");
            }
        });

    }

    /**
     * Every callback sets the first-init flag, ending the first pass. On success, a risk notice is
     * shown when hasRiskVip holds. On failure, unauthorized codes log out and show the message,
     * while "P999" with a risk VIP shows the same notice.
     */
    private static void renewAuthCookie(final String authcookie) {
        LoginManager.getInstance().renewAuthCookie(authcookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                Logger2.info("AuthChecker-->","renewAuthCookie success");
                setFirstInitDone(true);

                if (hasRiskVip()) {
                    PassportSdk.pushListener.showMessage("检测到您的账户在多设备多IP地址下使用，存在安全风险，已为您的账户开启临时保护，修改密码可恢复", "PB0071", "");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (isUnauthorizedCode(code)) {
                    PassportSdk.logoutWithFlag(true, 1);
                    PassportSdk.pushListener.showMessage(msg, code, authcookie);
                } else if ("P999".equals(code) && hasRiskVip()) {
                    PassportSdk.pushListener.showMessage("检测到您的账户在多设备多IP地址下使用，存在安全风险，已为您的账户开启临时保护，修改密码可恢复", "PB0071", "");
                }

                Logger2.info("AuthChecker-->","renewAuthCookie failed: " + code);
                setFirstInitDone(true);
            }

            @Override
            public void onNetworkError() {
                setFirstInitDone(true);
            }
        }, true);

    }

    private static void reportAuthError(String code) {
        StatisticsTracker.reportError("", code);
    }

    /**
     * The field is volatile, so this write is visible to readers on other threads.
     */
    private static void setFirstInitDone(boolean isFirstDone) {
        Logger2.info("AuthChecker-->", "setFirstInitEnd : " + isFirstDone);

        isFirstInitEnd = isFirstDone;
    }
}
