/*
 * Decides whether fingerprint login and fingerprint payment can be offered to the signed-in user.
 * It combines remote plugin flags, stored switches in preferences, fingerprint hardware,
 * lock-screen security and keystore state. The private checkFingerSupport is the shared core: it
 * checks the plugin flags, then the login or pay switch, then checkFingerprintHardware, then
 * enableKeystoreOnly, and last reads the stored fido and keystore flags and records the fido
 * choice in LoginManager. Many checks have side effects: a failed hardware check calls
 * clearFingerSettings, and reportFingerFailure sends a failure report at most once per reason,
 * tracked by a flag in shared preferences. refreshDravaTecState re-evaluates the device and may
 * start DravaTecManager.checkFinger once the configured day interval has passed.
 */
package dravatec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.iqiyi.psdk.base.db.SpHelper;

import app.account.ErrorLogger;
import app.account.FingerStatistics;
import app.logging.Logger2;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.FingerprintStore;
import app.account3.LogBuffer;
import app.account3.PassportUtil;
import app.account.PackageUtils;
import app.account.JobUtils;
import app.user.LoginManager;

import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

import fingerauth.DravaTecManager;

public class DravaTecHelper {
    /**
     * Wall-clock time in milliseconds of the last background refresh scheduled by
     * isFingerSupportedForUser. It starts at 0, so the first failed check always schedules one,
     * and it is static, so every caller in the process shares the same throttle.
     */
    private static long sLastCheckTime = 0;

    /**
     * isDravaTecEnabled runs the full check, which can clear preferences and send reports,
     * before the phone is looked at.
     */
    public static boolean isDravaTecUsable() {
        boolean isFingerOpenBySettings = isDravaTecEnabled();
        boolean isHasPhone = !PassportUtils.isEmpty(UserInfoHelper.getPhone());
        // Both parts must hold. For example, with fingerprint login enabled but an empty stored
        // phone the result is false, and the preference side effects of the first check have still
        // happened.
        return isFingerOpenBySettings && isHasPhone;
    }

    /**
     * 当前登录用户是否支持指纹验证
     */
    public static boolean isFingerSupportedForUser() {
        String logStr = "FingerSDKLoginHelper-->";
        // The three account guards (logged in, user id, phone) return false before any preference,
        // hardware or report code runs, so an incomplete account causes no side effects.
        if (!PassportSdk.isLoggedIn()) {
            LogBuffer.log(logStr, " user is logout, so return");
            return false;
        }
        if (PassportUtils.isEmpty(UserInfoHelper.getUserId())) {
            LogBuffer.log(logStr, "user uerId is empty, so return");
            return false;
        }
        if (PassportUtils.isEmpty(UserInfoHelper.getPhone())) {
            LogBuffer.log(logStr, "user phone is empty , so return");
            return false;
        }

        // The pay path is checked here: the pay switch gates it, and the result is the stored fido
        // flag.
        boolean result = checkFingerSupport(false);
        if (!result) {
            long timeMillis = System.currentTimeMillis();
            // Throttles background refreshes to at most one per 60 000 ms. For example, failures
            // at 0 s, 30 s and 70 s schedule jobs at 0 s and 70 s only. The time is stored before
            // posting, so callers inside the window skip even while the job is still queued.
            if (timeMillis - sLastCheckTime > 60 * 1000) {
                sLastCheckTime = timeMillis;
                JobUtils.postJob(new Runnable() {
                    @Override
                    public void run() {
                        // The job re-runs the login-path check. Only if that also fails does it
                        // call refreshDravaTecState, which may clear flags or start a new manager
                        // check.
                        if (!isDravaTecEnabled()) {
                            refreshDravaTecState();
                        }
                    }
                });
            }
        }
        LogBuffer.log(logStr, "user support fido result : " + result);
        return result;
    }

    public static boolean isFidoSupported() {
        // Reads only the stored keystore-use preference. No hardware or key lookup is done here.
        return PassportPrefs.isUseIqiyiFingerKeystore();
    }

    /**
     * Runs four checks in a fixed order: permission, hardware detection, enrolled fingerprints and
     * a secure lock screen. Each failure clears the stored login flags through
     * clearFingerSettings, reports a reason code and returns false. It returns true only when
     * every check passes.
     */
    @SuppressLint("MissingPermission")
    public static boolean checkFingerprintHardware() {
        Context context = PassportSdk.getAppContext();

        // The permission is checked first, so the FingerprintManager calls below are never made
        // without it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            clearFingerSettings();
            reportFingerFailure("5");
            Logger2.log("FingerSDKLoginHelper-->", "finger_login_disable because of no permission");
            return false;
        }
        // If the service is unavailable, fm is null. Both flags then stay false, and the
        // missing-hardware branch handles that case.
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean isPhoneSupportHardware = false;
        if (fm != null) {
            try {
                // A RuntimeException from the service is logged and counted as no hardware, not
                // passed to the caller.
                isPhoneSupportHardware = fm.isHardwareDetected();
            } catch (RuntimeException e) {
                ErrorLogger.print(e);
            }
        }
        boolean userHasFinger = false;
        if (fm != null) {
            try {
                userHasFinger = fm.hasEnrolledFingerprints();
            } catch (RuntimeException e) {
                ErrorLogger.print(e);
            }
        }
        // Only one reason is reported: missing hardware takes precedence over missing enrollment.
        if (!isPhoneSupportHardware) {
            reportFingerFailure("3");
        } else if (!userHasFinger) {
            reportFingerFailure("7");
        }
        if (!(isPhoneSupportHardware && userHasFinger)) {
            clearFingerSettings();
            Logger2.log("FingerSDKLoginHelper-->", "finger_login_disable because of phone not has finger hardware or not has a finger");
            return false;
        }
        // KeyguardManager.isDeviceSecure needs a PIN, pattern or password lock. Without one, the
        // keystore keys used for fingerprint login cannot be relied on, so the flags are cleared.
        if (!FingerKeystoreHelper.isDeviceSecure()) {
            reportFingerFailure("111");
            Logger2.log("FingerSDKLoginHelper-->", "device is not secure because of don't has lock screen secret code");
            clearFingerSettings();
            return false;
        }
        return true;
    }

    public static boolean isDravaTecEnabled() {
        // This is the login path of checkFingerSupport, with all of its preference and report side
        // effects.
        return checkFingerSupport(true);
    }

    /**
     * isLogin selects which stored switch must be on and how the final result is computed. Every
     * early return leaves the LoginManager in-progress flag untouched; only the two final branches
     * set it.
     */
    private static boolean checkFingerSupport(boolean isLogin) {
        String logStr = "FingerSDKLoginHelper-->";
        // The remote enable flag and the plugin install state are checked before anything local,
        // and only the plugin check records a statistic.
        if (!PassportSdk.getAccountApi().getPluginApi().isDravaTecEnabled()) {
            Logger2.log(logStr, "figner login enable is false");
            return false;
        }
        if (!PassportSdk.getAccountApi().getPluginApi().isPluginInstalled()) {
            FingerStatistics.record(0, "");
            Logger2.log(logStr, "login plugin is not installed");
            return false;
        }

        // The login path needs the login switch, and the pay path needs the pay switch. The other
        // switch is ignored.
        if (isLogin) {
            if (!PassportPrefs.isDravaTecEnable()) {
                Logger2.log(logStr, "finger login switch is off");
                return false;
            }
        } else {
            if (!PassportPrefs.isFidoPaySwitch()) {
                Logger2.log(logStr, " finger pay switch is off");
                return false;
            }
        }

        // A false result here means checkFingerprintHardware has already cleared the fido and
        // keystore flags and reported the reason.
        boolean result = checkFingerprintHardware();
        if (!result) {
            Logger2.log(logStr, "phone not support finger");
            return false;
        }
        // With true, enableKeystoreOnly skips its own hardware check, because it was just done. It
        // may set keystore on and fido off in preferences before they are read below. Its return
        // value is only logged.
        boolean useKeyStoreOnly = enableKeystoreOnly(true);
        if (useKeyStoreOnly) {
            Logger2.log(logStr, "useKeyStoreOnly is true");
        }

        boolean isSupportFido = PassportPrefs.isFidoLogin();
        // On the pay path, the result is the fido flag alone, and LoginManager records it as in
        // progress.
        if (!isLogin) {
            LoginManager.getInstance().setLoginInProgress(isSupportFido);
            LogBuffer.log(logStr, "support fido result : " + isSupportFido);
            return isSupportFido;
        } else {
            // On the login path, a stored fido flag wins. Otherwise the keystore flag decides:
            // fido false and keystore true returns true with in-progress set to false.
            boolean isSupportKeystore = PassportPrefs.isKeystoreLogin();
            if (isSupportFido) {
                LogBuffer.log(logStr, "support fido");
                LoginManager.getInstance().setLoginInProgress(true);
                return true;
            } else {
                LoginManager.getInstance().setLoginInProgress(false);
                LogBuffer.log(logStr, "is support keystore : " + isSupportKeystore);
                return isSupportKeystore;
            }
        }

    }


    /**
     * Re-evaluates device and plugin state. It either clears the stored flags and reports why, or
     * asks DravaTecManager to check the fingerprint again.
     */
    public static void refreshDravaTecState() {
        String logStr = "FingerSDKLoginHelper-->";

        // checkFingerprintHardware has already cleared flags and reported on failure, so this only
        // logs and stops.
        boolean result = checkFingerprintHardware();
        if (!result) {
            LogBuffer.log(logStr, "phone not support finger");
            return;
        }

        if (!PassportSdk.getAccountApi().getPluginApi().isPluginInstalled()) {
            // The first time the plugin is seen missing, that time is stored. Reason "2" is
            // reported only once more than 7 days (604 800 000 ms) have passed since then. Because
            // of the per-reason flag, it is sent at most once.
            long installedTime = FingerprintStore.getFingerLastInstalledTime();
            if (installedTime == 0) {
                FingerprintStore.setFingerLastInstalledTime(System.currentTimeMillis());
            } else {
                long currentTime = System.currentTimeMillis();
                long dayNum = 7;
                if ((currentTime - installedTime) > (dayNum * 24 * 60 * 60 * 1000)) {
                    reportFingerFailure("2");
                }
            }

            // The flags are cleared on every call while the plugin is missing, whatever the
            // elapsed time.
            FingerStatistics.record(0, "");
            clearFingerSettings();
            LogBuffer.log(logStr, "finger_login_disable bacause of passport plugin not installed");
        } else {

            // A rooted device is rejected before the login switch is looked at, so it always
            // reports reason "4" rather than "6".
            if (PassportUtil.isRooted()) {
                clearFingerSettings();
                reportFingerFailure("4");
                LogBuffer.log(logStr, "root device cant open finger login");
            } else if (!PassportPrefs.isDravaTecEnable()) {
                clearFingerSettings();
                reportFingerFailure("6");
                LogBuffer.log(logStr, "finger_login_enable switch off");
            } else {
                // 距上一次检测未超过间隔天数时不再检测
                if (System.currentTimeMillis() - PassportPrefs.getCheckFingerTime() < PassportPrefs.getFingerIntervalTime() * 24 * 60 * 60 * 1000L) {
                    LogBuffer.log(logStr, "check time is in 7 * 24 hours, so not check again");
                    return;
                }

                // Reached only when the last check time is older than the configured interval. For
                // example, with a 3-day interval and a last check 2 days ago, the method returns
                // early instead. After clearFingerSettings has reset the check time to 0, the next
                // call always gets here.
                DravaTecManager.getInstance().checkFinger(true);
            }
        }

    }

    /**
     * 清除指纹相关的状态
     */
    public static void clearFingerState() {
        DravaTecManager.getInstance().clear();
        // setFingerRegistered(false) does not touch availability, because only true updates it, so
        // availability is cleared separately on the next line.
        setFingerRegistered(false);
        setFingerAvailable(false);
    }




    private static boolean isFingerRegistered() {
        // Reads the stored registration flag that canLoginByFingerNow requires before any device
        // check.
        return PassportPrefs.isFingerAlreadyRegistered();
    }

    /**
     * 当前指纹是否可用
     */
    public static boolean isFingerCheckNotFailed() {
        return PassportPrefs.isFingerAvailedWithUid();
    }

    /**
     * Checks run in order, cheapest stored flags first. isDravaTecEnabled may rewrite
     * preferences as a side effect.
     */
    public static boolean canLoginByFingerNow() {
        String logStr = "FingerSDKLoginHelper-->";

        if (!isFingerCheckNotFailed()) {
            LogBuffer.log(logStr, "user already checked finger failed, so cant login by finger");
            return false;
        }

        // 令牌编号可用
        if (!isFingerRegistered()) {
            LogBuffer.log(logStr, "current finger is not useful, cant login by finger");
            return false;
        }

        // 指纹输入解开
        if (!isDravaTecEnabled()) {
            LogBuffer.log(logStr, "requestDravaTec not enable ");
            return false;
        }

        if (TextUtils.isEmpty(UserInfoHelper.getUserId())) {
            LogBuffer.log(logStr, "uid is null , so return");
            return false;
        }

        // Returns true without a key lookup when the check above recorded fido, or when the stored
        // finger type is anything but 3. Only type 3 without fido needs both the keystore
        // preference and a private key under the current user's alias.
        if (LoginManager.getInstance().isLoginInProgress() || FingerprintStore.getFingerType() != 3) {
            return true;
        }

        boolean isFido = isFidoSupported();
        // The empty argument makes the lookup use the alias derived from the current user id.
        boolean hasToken = FingerKeystoreHelper.hasPrivateKey("");
        return isFido && hasToken;
    }

    /**
     * Turns off both login modes and resets the check time to 0. The reset lets the next
     * refreshDravaTecState skip its interval wait.
     */
    private static void clearFingerSettings() {
        PassportPrefs.setFidoLogin(false);
        PassportPrefs.setKeystoreLogin(false);
        PassportPrefs.setCheckFingerTime(0);
    }

    /**
     * 令牌已经登记的时候，设置当前状态
     */
    public static void setFingerRegistered(boolean isSet) {
        // Writes the flag directly to the passport preferences file under a fixed key.
        SpHelper.putBoolean("KEY_FINGER_ALREADY_REGISTER", isSet, "com.iqiyi.passportsdk.SharedPreferences");

        // Only true also marks the fingerprint available. False leaves availability as it was.
        if (isSet) {
            setFingerAvailable(true);
        }
    }

    public static void reportFingerFailure(String reason) {
        // Sends the report with usc "0".
        sendFingerFailReport(reason, "0");
    }

    public static void sendFingerFailReport(String reason, String usc) {
        // An empty reason does nothing: no statistic and no report.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        if (!"2".equals(reason)) {
            // The statistic is recorded for every reason except "2" on each call, even when the
            // report below is suppressed as a duplicate.
            FingerStatistics.record(3, "");
        }
        String hasSendKey = "psdk_finger_has_send_" + reason;
        boolean hasSend = SpHelper.getBoolean(hasSendKey, false, "com.iqiyi.passportsdk.SharedPreferences");
        if (hasSend) {
            return;
        }
        // The sent flag is written before the request is made. As a result, each reason is
        // requested at most once while the flag persists, whatever the request outcome.
        SpHelper.putBoolean(hasSendKey, true, "com.iqiyi.passportsdk.SharedPreferences");
        StringBuilder sb = new StringBuilder("http://report.example/v5/yhy/ffail");
        sb.append("?");
        // Query values are appended as their getters return them. Only the device name comes from
        // an encoding helper.
        sb.append("pu=").append(UserInfoHelper.getUserId()).append("&os=").append(PassportUtils.getAndroidVersion()).
                append("&agenttype=").append(PassportSdk.getConfigApi().getAgentType()).append("&appver=").append(PackageUtils.getVersionName(PassportSdk.getAppContext())).
                append("&qyid=").append(PassportUtils.getQiyiId()).append("&device_type=").append(PassportUtils.getEncodedDeviceName()).
                append("&freason=").append(reason).append("&usc=").append(usc);
        // The request goes out through the account API, and its result is not read here.
        PassportSdk.getAccountApi().requestUrl(String.valueOf(sb));

    }

    private static void setFingerAvailable(boolean hasSet) {
        PassportPrefs.setFingerAvailedWithUid(hasSet);
    }

    /**
     * Forces keystore-only mode (keystore on, fido off) in two cases: when a stored preference
     * closes fido, or on API 34 and above when the allow flag is set. In both cases, true for
     * isLogin skips the hardware check, while false runs checkFingerprintHardware, which may
     * itself clear the flags. Otherwise it returns false and changes nothing.
     */
    public static boolean enableKeystoreOnly(boolean isLogin) {
        String logStr = "FingerSDKLoginHelper-->";
        boolean isCloseFido = PassportPrefs.isCloseFidoDravaTec();
        // Short-circuit: when isLogin is true, checkFingerprintHardware is never called.
        if (isCloseFido && (isLogin || checkFingerprintHardware())) {
            PassportPrefs.setKeystoreLogin(true);
            PassportPrefs.setFidoLogin(false);
            LogBuffer.log(logStr, "use keystore only");
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && PassportPrefs.isMiui14KeystoreAllowed()
                && (isLogin || checkFingerprintHardware())) {
            PassportPrefs.setKeystoreLogin(true);
            PassportPrefs.setFidoLogin(false);
            LogBuffer.log(logStr, "support keystore for miui android 14");
            return true;
        } else {
            return false;
        }
    }
}
