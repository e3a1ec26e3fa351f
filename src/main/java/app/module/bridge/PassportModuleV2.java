/*
 * Exposes login, account, VIP, cookie, youth-password, fingerprint and QR-login operations to
 * other modules, mostly by forwarding to passport SDK singletons and static helpers. Asynchronous
 * SDK callbacks (LoginCallback, ResultCallback, ResponseCallback and the QR listener) are adapted
 * to the module-level Callback, and failures usually go through notifyFailure, which skips a null
 * callback. Several operations report every outcome, errors included, as a JSON string passed to
 * onSuccess, so callers tell results apart by content. Callbacks meant for after a login completes
 * are handed to LoginManager through setLoginTask wrapped in a ThrottledAction, and they run when
 * that task executes. The only per-instance state is the mini-program receiver and callback pair,
 * which openLoginForMiniProgram writes and MiniProgramLoginReceiver reads.
 */
package app.module.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.DrmManager;
import com.iqiyi.passportsdk.ExceptionReporter;
import com.iqiyi.passportsdk.ImageLoaderDispatcher;
import com.iqiyi.passportsdk.InvokerQYMediaPlayer;
import com.iqiyi.passportsdk.MobileLoginHelper;
import com.iqiyi.passportsdk.ShapeHelper;
import com.iqiyi.passportsdk.TaskExecutor;
import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import app.account.ErrorLogger;
import app.account.FingerStatistics;
import app.account.JobUtils;
import app.account.LoginWayStore;
import app.logging.Logger2;
import app.account.PackageUtils;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.AccountUtil;
import app.account3.AuthChecker;
import app.account3.JsonUtil;
import app.account3.LogBuffer;
import app.account3.PayUserHelper;
import app.auth.api.AuthApiService;
import app.auth.login.AuthLoginHelper;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import app.core.compat.ActivityStartHook;
import fingerauth.DravaTecManager;
import app.listener.LoginCallback;
import app.login.ResultCallback;
import app.passport3.LoginListener;
import app.passport3.PassportConfig;
import app.pingback.LoginFeedbackSender;
import app.pingback.LoginPingbackSender;
import app.sign.SignChecker;
import app.silent.SilentLoginManager;
import statistics.StatisticsManager;
import app.user.LogoutCallback;
import app.user.UserDataManager;
import app.youth.YouthPwdApi;
import dravatec.DravaTecHelper;
import passport.LoginFacade;
import passport.LoginManager;
import passport.LoginStateListener;
import passport.ThrottledAction;
import passport.qrlogin.QrLoginManager;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Many public methods are one-line delegates. The notes below concentrate on the adapters, the
 * JSON-producing methods and the methods that branch on login state.
 */
public class PassportModuleV2 extends PassportModuleBridge {
    /**
     * Holds the receiver most recently registered by openLoginForMiniProgram. That method
     * unregisters the previous one before storing a new one, so each call leaves at most one
     * receiver from this instance registered.
     */
    private MiniProgramLoginReceiver miniProgramReceiver;
    /**
     * Holds the callback from the latest openLoginForMiniProgram call. MiniProgramLoginReceiver
     * passes the broadcast login type to it.
     */
    private Callback miniProgramCallback;

    @Override
    public void loginAndSuccessCallback(Context context, String str, int i, Callback<String> callback) {
        if (callback != null) {
            LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                @Override
                public void execute() {
                    callback.onSuccess("");
                }
            });
        }
        if (context == null) {
            PassportSdk.getAppContext();
        }
    }

    @Override
    public void loginByAuth() {
        PassportSdk.sendRequest(UserInfoHelper.getAuthCookie(), null);
    }

    @Override
    public void logout(boolean z) {
        PassportSdk.logoutWithFlag(!z, 1);
    }

    @Override
    public void loginAndSuccessCallback(Context context, Callback<String> callback) {
        if (callback != null) {
            LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                @Override
                public void execute() {
                    callback.onSuccess("");
                }
            });
        }
        if (context == null) {
            PassportSdk.getAppContext();
        }
    }

    @Override
    public void loginByAuth(String str, final Callback callback) {
        if (callback == null) {
            PassportSdk.sendRequest(str, null);
            return;
        }
        PassportSdk.sendRequest(str, new LoginCallback() {
            @Override
            public void onFailure(String str2, String str3) {
                // On failure, the server code and message are packed into a fresh LoginResponse
                // carried as errResponse. A network error, by contrast, sends a bean with no
                // errResponse.
                PassportExBean obtain = PassportExBean.obtain();
                UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
                loginResponse.code = str2;
                loginResponse.msg = str3;
                obtain.errResponse = loginResponse;
                callback.onFail(obtain);
            }

            @Override
            public void onNetworkError() {
                PassportExBean obtain = PassportExBean.obtain();
                callback.onFail(obtain);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(PassportSdk.getUserInfo().getLoginResponse());
            }
        });
    }

    @Override
    public void logout(boolean z, Bundle bundle) {
        boolean z2;
        int i;
        if (bundle != null) {
            i = PassportUtils.getBundleInt(bundle, "PASSPORT_LOGOUT_REASON", 1);
            z2 = PassportUtils.getBundleBoolean(bundle, "PASSPORT_LOGOUT_SAVE_TOKEN", true);
        } else {
            z2 = true;
            i = 1;
        }
        PassportSdk.logoutWithOptions(!z, z2, i);
    }

    /**
     * A one-shot receiver. It forwards the first matching local broadcast and then unregisters
     * itself. It is an inner class so it can read the outer instance's two mini-program fields.
     */
    private class MiniProgramLoginReceiver extends BroadcastReceiver {
        private MiniProgramLoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PassportModuleV2.this.miniProgramReceiver != null) {
                if (PassportModuleV2.this.miniProgramCallback != null) {
                    // getStringExtra returns null when the extra is absent, and that null is
                    // passed to the callback unchanged.
                    String stringExtra = intent.getStringExtra("KEY_LOGIN_TYPE");
                    PassportModuleV2.this.miniProgramCallback.onSuccess(stringExtra);
                    LogBuffer.logInfo("PassportModuleV2-->", "openLoginForMiniProgram callback , loginType is " + stringExtra);
                }
                // The receiver unregisters even when no callback is stored, so each registration
                // handles at most one broadcast.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(PassportModuleV2.this.miniProgramReceiver);
            }
        }
    }

    /**
     * Passes the intent through ActivityStartHook.hookIntent before starting it. A null result
     * from the hook cancels the launch silently, and the caller gets no signal.
     */
    public static class IntentLauncher {
        public static void launch(Context context, Intent intent) {
            Intent hookIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (hookIntent == null) {
                return;
            }
            context.startActivity(hookIntent);
        }
    }

    /**
     * The shared null-safe failure path used by most adapters in this class. The object passed on
     * is whatever each caller chooses: a message, a Pair, a raw error or null.
     */
    private void notifyFailure(Callback callback, Object obj) {
        if (callback != null) {
            callback.onFail(obj);
        }
    }

    /**
     * Builds the result JSON for checkWebviewCookie. str is the WebView cookie, str2 the local
     * auth cookie, and z tells whether the server check counted as passed. authCookie_status is 3
     * when z is false and 1 otherwise, and it becomes 4 after a resync.
     */
    private void reportCookieCheck(String str, String str2, boolean z, final Callback<String> callback) {
        final JSONObject jSONObject = new JSONObject();
        JsonUtil.putSafely(jSONObject, "login_status", "1");
        JsonUtil.putSafely(jSONObject, "authCookie", str2);
        JsonUtil.putSafely(jSONObject, "authCookie_status", !z ? "3" : "1");
        if (!z) {
            Logger2.log("PassportModuleV2-->", "check failed ,so return");
            if (callback != null) {
                callback.onSuccess(jSONObject.toString());
                return;
            }
            return;
        }
        // str2 was already checked to be non-empty in checkWebviewCookie, so calling equals on it
        // is fine. A null str simply compares unequal and leads to a resync.
        if (str2.equals(str)) {
            Logger2.log("PassportModuleV2-->", "localAuthcookie equals webviewCookie");
            if (callback != null) {
                callback.onSuccess(jSONObject.toString());
                return;
            }
            return;
        }
        // Both cookie values are logged only when debug logging is enabled.
        if (Logger2.isDebugEnabled()) {
            Logger2.log("PassportModuleV2-->", "local webview cookie is : " + app.user.LoginManager.getInstance().getH5AuthCookie() + " webviewCookie is : " + str);
        }
        // Example: z true, str "abc", str2 "xyz". The sync record is cleared, ensureWebLogin
        // writes "xyz", and onComplete sends
        // {"login_status":"1","authCookie":"xyz","authCookie_status":"4"}.
        PassportPrefs.setRecordSyncCookieResult(false);
        // The web login sync runs even when callback is null. Only the report is skipped.
        app.user.LoginManager.getInstance().ensureWebLogin(str2, PassportSdk.getUserInfo(), false, new LogoutCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    JsonUtil.putSafely(jSONObject, "authCookie_status", "4");
                    callback.onSuccess(jSONObject.toString());
                }
            }
        });
    }

    /**
     * Looks up the passport_extra module on every call. Many methods below forward their arguments
     * to it unchanged.
     */
    private IPassportExtraApiV2 getPassportExtraApi() {
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }

    /**
     * Reports every outcome through onSuccess, as "nologin", the key itself, or "fail". The
     * callback is dereferenced without a null check, so it must not be null.
     */
    private void fetchOptLoginKey(final Callback<String> callback) {
        String str;
        if (!PassportSdk.isLoggedIn()) {
            callback.onSuccess("nologin");
            LogBuffer.logInfo("getOptLoginKey", "not login");
            return;
        }
        if (PassportSdk.isLoggedIn()) {
            str = UserInfoHelper.getAuthCookie();
        } else {
            str = "";
        }
        // The callback is attached to the request config before the request is dispatched at the
        // end of the method.
        HttpRequestConfig<JSONObject> generate_opt = PassportSdk.getApi(HttpAuthApi.class).generate_opt(str, 0);
        generate_opt.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                LogBuffer.logInfo("PassportModuleV2-->", "generate_opt result code is : " + jSONObject.optString("code"));
                // Only code A00000 with a data object holding a non-empty opt_key yields the key.
                // For example, {"code":"A00000","data":{}} falls through to "fail".
                if ("A00000".equals(jSONObject.optString("code"))) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        String optString = optJSONObject.optString("opt_key");
                        if (!TextUtils.isEmpty(optString)) {
                            callback.onSuccess(optString);
                            return;
                        }
                    }
                }
                callback.onSuccess("fail");
            }

            @Override
            public void onFailed(Object obj) {
                callback.onSuccess("fail");
            }
        });
        PassportSdk.getDataApi().request(generate_opt);
    }

    /**
     * Returns false for a null bundle or when the flag key is missing.
     */
    private boolean isGuideLoginByTransPage(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
    }

    /**
     * When logged out, reports "nologin". Otherwise it replies onSuccess(null) only when neither
     * the direct-upgrade flag nor the chosen pay check holds, and in every other case it sends no
     * callback at all.
     */
    private void checkModifyInfoPage(Bundle bundle, Callback callback) {
        boolean shouldRefreshAfterPay;
        if (!PassportSdk.isLoggedIn()) {
            LogBuffer.logInfo("startTransModifyInfoPage", "not login");
            if (callback != null) {
                callback.onSuccess("nologin");
            }
            return;
        }
        boolean z = false;
        if (bundle != null && bundle.getBoolean("upgrade_nick")) {
            z = true;
        }
        // The upgrade_nick flag picks which PayUserHelper check applies: shouldRefreshAfterPay
        // when upgrading the nickname, isVipPayUser otherwise.
        if (z) {
            shouldRefreshAfterPay = PayUserHelper.shouldRefreshAfterPay();
        } else {
            shouldRefreshAfterPay = PayUserHelper.isVipPayUser();
        }
        boolean upgradeDirectly = true;
        // Direct upgrade needs both upgrade_nick and psdk_upgrade_nick_directly to be true.
        // Example: upgrade_nick true, directly false, shouldRefreshAfterPay false gives
        // onSuccess(null).
        if (!z || (bundle == null || !bundle.getBoolean("psdk_upgrade_nick_directly"))) {
            upgradeDirectly = false;
        }
        if (!(upgradeDirectly ? true : shouldRefreshAfterPay)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void abnormalPingback(String str, String str2, String str3, String str4, String str5) {
        PayUserHelper.reportPayEvent(str, str2, str3, str4, str5);
    }

    @Override
    public void addLog(String str) {
        LogBuffer.getInstance().append(str);
    }

    @Override
    @Deprecated
    public void addLoginChangeListener(LoginListener loginListener) {
        UserDataManager.getInstance().addPendingTask(loginListener);
    }

    @Override
    public String appendForH5(String str) {
        return StatisticsManager.appendH5Params(str);
    }

    @Override
    public void appendForPost(TreeMap<String, String> treeMap) {
        StatisticsManager.appendPostParams(treeMap, "");
    }

    @Override
    public void authAndUpdateUserInfo(final Callback callback) {
        app.user.LoginManager.getInstance().refreshAuthState(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                PassportModuleV2.this.notifyFailure(callback, str2);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void authFingerForPay(String str, Callback<String> callback) {
        if (!PassportPrefs.isFidoPaySwitch() && callback != null) {
            callback.onFail("");
        }
        LoginManager.getInstance().setLoginMode(new LoginManager.LoginListener() {
        });
    }

    @Override
    public void authentication(final Callback<PassportExBean> callback) {
        app.user.LoginManager.getInstance().checkInsecureAccount(true, new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                LoginManager.getInstance().setExtraInfo(str);
                callback.onFail(str2);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public void baiduBind(Bundle bundle, Callback callback) {
        getPassportExtraApi().baiduBind(bundle, callback);
    }

    @Override
    public void bindThirdPartyInfo(Context context, int i, Callback<String> callback) {
        DrmManager.bindThirdParty(context, i, callback);
    }

    @Override
    public void cancelAuthFromScan(String str) {
        ImageLoaderDispatcher.cancelQrAuth(str);
        LogBuffer.logInfo("passportModule", "cancel auth from QR scan");
    }

    @Override
    public void changeAccount() {
        if (PassportPrefs.shouldShowYouthMode()) {
            PassportSdk.getAccountApi().getPassportLogic().switchAccount(3, null);
            return;
        }
        PassportSdk.logoutWithFlag(false, 2);
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "PassportModuleV2");
        bundle.putString("block", "changeAccount");
    }

    @Override
    public void chargeScanTokenType(String str, Callback<JSONObject> callback) {
        AuthApiService.chargeScanToken(callback, str);
    }

    @Override
    public void checkAuthCookieAvailable(final Callback<PassportExBean> callback) {
        app.user.LoginManager.getInstance().checkInsecureAccount(false, new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                LoginManager.getInstance().setExtraInfo(str);
                callback.onFail(str2);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public void checkBusinessStatus(final Callback<Integer> callback) {
        AuthApiService.checkUserReachable(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                if (callback == null) {
                    return;
                }
                if ("A00000".equals(str) && "0".equals(str2)) {
                    callback.onSuccess(0);
                } else {
                    PassportModuleV2.this.notifyFailure(callback, str2);
                }
            }

            @Override
            public void onNetworkError() {
                PassportModuleV2.this.notifyFailure(callback, "login error or network error");
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(1);
                }
            }
        });
    }

    @Override
    public void checkCanGuideRegisterFigner(Callback callback) {
        if (DravaTecHelper.isDravaTecUsable()) {
            guideRegisterFinger(callback);
        } else if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void checkDravaTec() {
        DravaTecHelper.refreshDravaTecState();
    }

    @Override
    public boolean checkFingerSupportPay() {
        return DravaTecHelper.isFingerSupportedForUser();
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback callback) {
        getPassportExtraApi().checkIfNeedGuidForPaopaoAndCallback(passportExBean, callback);
    }

    @Override
    public void checkNeedModifySelfInfo(PassportExBean passportExBean, Callback<String> callback) {
        getPassportExtraApi().checkNeedModifySelfInfo(passportExBean, callback);
    }

    @Override
    public void checkSetYouthPwd(final Callback<Boolean> callback) {
        YouthPwdApi.checkSetYouthPwd(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(String str, String str2) {
                PassportModuleV2.this.notifyFailure(callback, str2);
            }

            @Override
            public void onError(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }

            @Override
            public void onSuccess(Boolean bool) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(bool);
                }
            }
        });
    }

    @Override
    public void checkWebviewCookie(final String str, final Callback<String> callback) {
        Logger2.log("PassportModuleV2-->", "checkWebviewCookie webviewCookie is : " + str);
        final JSONObject jSONObject = new JSONObject();
        if (!PassportSdk.isLoggedIn()) {
            Logger2.log("PassportModuleV2-->", "checkWebviewCookie is logout ,so return");
            if (callback != null) {
                JsonUtil.putSafely(jSONObject, "login_status", "2");
                JsonUtil.putSafely(jSONObject, "authCookie_status", "2");
                JsonUtil.putSafely(jSONObject, "authCookie", "");
                callback.onSuccess(jSONObject.toString());
                return;
            }
            return;
        }
        String authCookie = UserInfoHelper.getAuthCookie();
        // With a null callback, both early exits return without any report.
        if (PassportUtils.isEmpty(authCookie)) {
            Logger2.log("PassportModuleV2-->", "checkWebviewCookie local authcookie is empty ,so return");
            if (callback != null) {
                JsonUtil.putSafely(jSONObject, "login_status", "2");
                JsonUtil.putSafely(jSONObject, "authCookie_status", "2");
                JsonUtil.putSafely(jSONObject, "authCookie", "");
                callback.onSuccess(jSONObject.toString());
                return;
            }
            return;
        }
        final String str2 = authCookie;
        // Validates the local cookie on the server before comparing it with the WebView cookie, so
        // a stale local cookie is caught before any resync.
        PassportSdk.sendRequest(str2, new LoginCallback() {
            @Override
            public void onNetworkError() {
                Logger2.log("PassportModuleV2-->", "checkWebviewCookie result onNetworkError");
                PassportModuleV2.this.reportCookieCheck(str, str2, false, callback);
            }

            @Override
            public void onFailure(String str3, String str4) {
                Logger2.log("PassportModuleV2-->", "checkWebviewCookie result is : " + str4);
                // An unauthorized code logs the user out with reason 1, but this happens only when
                // a callback is present, and the JSON then reports login_status 3.
                if (AuthChecker.isUnauthorizedCode(str3)) {
                    if (callback != null) {
                        PassportSdk.logoutDefault(1);
                        JsonUtil.putSafely(jSONObject, "login_status", "3");
                        JsonUtil.putSafely(jSONObject, "authCookie_status", "2");
                        JsonUtil.putSafely(jSONObject, "authCookie", "");
                        callback.onSuccess(jSONObject.toString());
                        return;
                    }
                    return;
                }
                // Failures other than an unauthorized code still count as a passed check, so the
                // cookies are compared and resynced just as they are on success.
                PassportModuleV2.this.reportCookieCheck(str, str2, true, callback);
            }

            @Override
            public void onSuccess() {
                Logger2.log("PassportModuleV2-->", "checkWebviewCookie result is success");
                PassportModuleV2.this.reportCookieCheck(str, str2, true, callback);
            }
        });
    }

    @Override
    @Deprecated
    public void clearLoginChangeListenerList() {
        // Empties the pending tasks that addLoginChangeListener added.
        UserDataManager.getInstance().clearPendingTasks();
    }

    @Override
    public void clearMobileTokenCache(String str) {
    }

    @Override
    public UserInfo cloneUserInfo() {
        return PassportSdk.getUserInfoCopy();
    }

    @Override
    public void crossBridgeLogin(String str, final Callback<String> callback) {
        LogBuffer.logInfo("PassportModuleV2-->", "crossBridgeLogin token is empty : " + TextUtils.isEmpty(str));
        if (isLogin()) {
            notifyFailure(callback, "already login");
        } else {
            // Calls optLogin with a fixed login-way tag. Failure passes the message, a network
            // error passes an empty string, and success reports an empty string.
            AuthLoginHelper.optLogin(str, "login_last_by_sync_wechat", new LoginCallback() {
                @Override
                public void onFailure(String str2, String str3) {
                    PassportModuleV2.this.notifyFailure(callback, str3);
                    LogBuffer.logInfo("PassportModuleV2-->", "crossBridgeLogin failed : " + str2 + str3);
                }

                @Override
                public void onNetworkError() {
                    PassportModuleV2.this.notifyFailure(callback, "");
                    LogBuffer.logInfo("PassportModuleV2-->", "crossBridgeLogin failed : onNetworkError");
                }

                @Override
                public void onSuccess() {
                    Callback callback2 = callback;
                    if (callback2 != null) {
                        callback2.onSuccess("");
                    }
                    LogBuffer.logInfo("PassportModuleV2-->", "crossBridgeLogin onSuccess");
                }
            });
        }
    }

    @Override
    public void customLogin(Bundle bundle, Callback callback) {
        getPassportExtraApi().customLogin(bundle, callback);
    }

    @Override
    public void doOPTLoginDirect(String str, Callback callback) {
        getPassportExtraApi().doOPTLoginDirect(str, callback);
    }

    @Override
    public void doOptLogin(String str, Callback callback) {
        getPassportExtraApi().doOptLogin(str, callback);
    }

    @Override
    public String getAgentType() {
        return PassportSdk.getConfigApi().getAgentType();
    }

    @Override
    public String getAllVipTypes() {
        if (!PackageUtils.isQiyiApp(PassportSdk.getAppContext())) {
            String vipTypes2 = UserInfoHelper.getVipTypes();
            if (PassportUtils.isEmpty(vipTypes2)) {
                return TaskExecutor.getDefaultVipTypes();
            }
            return vipTypes2;
        }
        return UserInfoHelper.getVipTypes();
    }

    @Override
    public String getApi() {
        return LoginManager.getInstance().getUserToken();
    }

    @Override
    public void getAtokenAndPhone(final Callback callback) {
        ThirdPartyLogin.sendRequestAndGetId(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                Logger2.log("PassportModuleV2-->", "getAtokenAndPhone : " + jSONObject);
                String optString = jSONObject.optString("access_token");
                String optString2 = jSONObject.optString("phone");
                if (!PassportUtils.isEmpty(optString) && !PassportUtils.isEmpty(optString2)) {
                    callback.onSuccess(jSONObject);
                } else {
                    onFailed("null");
                }
            }

            @Override
            public void onFailed(Object obj) {
                LogBuffer.logInfo("getAtokenAndPhone onFailed:", String.valueOf(obj));
                callback.onFail(obj);
            }
        });
    }

    @Override
    public void getAuthResultFromAuthPage(Context context, Bundle bundle, final Callback<String> callback) {
        if (!PassportSdk.isLoggedIn()) {
            callback.onFail("unlogin");
            return;
        }
        LoginManager.getInstance().setSuccessCallback(callback);
        AuthorizationCall authorizationCall = new AuthorizationCall();
        authorizationCall.action = 7;
        String str = "";
        authorizationCall.agentType = bundle != null ? bundle.getString("auth_agenttype", "") : str;
        Intent intent = new Intent();
        // The target activity is named explicitly inside the app's own package, so the intent can
        // only resolve within this app.
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", authorizationCall);
        // NEW_TASK lets the launch work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Going through IntentLauncher means the start hook can veto the launch. In that case the
        // parked callback is never called.
        IntentLauncher.launch(context, intent);
    }

    @Override
    public String getAuthcookie() {
        return UserInfoHelper.getAuthCookie();
    }

    @Override
    public String getBaseLineAgentType() {
        if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
            return "24";
        }
        if (ApkInfoUtil.isQiyiPackage(QyContext.getAppContext())) {
            return "21";
        }
        return "35";
    }

    @Override
    public void getBindInfo(final Callback callback) {
        ImageLoaderDispatcher.fetchBindInfo(new ResponseCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo userBindInfo) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(userBindInfo);
                }
            }

            @Override
            public void onFailed(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }
        });
    }

    @Override
    public void getConcurrentDevicesFromPassport(Callback<String> callback, int i) {
        AuthApiService.getConcurrentDevices2(callback, i + "");
    }

    @Override
    public String getCookieByDomain(String str) {
        if (!PassportSdk.isLoggedIn()) {
            Logger2.log("PassportModuleV2-->", "logout, so return");
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(str);
        if (PassportUtils.isEmpty(cookie)) {
            app.user.LoginManager.getInstance().setLoginCookies(PassportSdk.getUserInfo().getLoginResponse());
            Logger2.log("PassportModuleV2-->", "write default h5 cookie");
            return cookieManager.getCookie(str);
        }
        return cookie;
    }

    @Override
    public long getCookieUpdateStamp() {
        if (PassportSdk.isLoggedIn()) {
            return UserDataManager.getInstance().getAuthCookieStamp();
        }
        return 0L;
    }

    @Override
    public void getCurrentLoginWayAsync(Context context, Callback callback) {
        InvokerQYMediaPlayer.getInstance().getCurrentLoginWay(context, callback);
    }

    @Override
    public UserInfo getCurrentUser() {
        return PassportSdk.getUserInfo();
    }

    @Override
    public UserInfo.VipListBean getDefaultVipInfo() {
        return TaskExecutor.getDefaultVipInfo();
    }

    @Override
    public long getDefaultVipLongDeadline() {
        return TaskExecutor.getDefaultVipLongDeadline();
    }

    @Override
    public void getDeviceProtectStatus(Callback callback) {
        getPassportExtraApi().getDeviceProtectStatus(callback);
    }

    @Override
    public String getEncUserId() {
        return UserInfoHelper.getEncUserId();
    }

    @Override
    public String getFromPlug() {
        return LoginManager.getInstance().getLoginFrom();
    }

    @Override
    public String getFunVipDeadline() {
        return TaskExecutor.getFunVipDeadline();
    }

    @Override
    public String getGender() {
        return TaskExecutor.getGender();
    }

    @Override
    public void getInfoFromQQ(Callback<String> callback) {
    }

    @Override
    public void getInfoFromWx(Callback<String> callback) {
    }

    @Override
    public String getIsNewUserInfo() {
        if (!isLogin()) {
            return "";
        }
        boolean isNewRegUser = PassportPrefs.isNewRegUser();
        UserInfo currentUser;
        long j;
        if (isNewRegUser && (currentUser = PassportSdk.getUserInfo()) != null && currentUser.getLoginResponse() != null) {
            j = currentUser.getLoginResponse().jointime;
        } else {
            j = 0L;
        }
        JSONObject jSONObject = new JSONObject();
        // A JSONException is logged, and whatever was already put into the object is still
        // returned.
        try {
            jSONObject.put("is_new_user", isNewRegUser);
            jSONObject.put("reg_time", j);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return String.valueOf(jSONObject);
    }

    @Override
    public JSONObject getLastLoginInfoForMy() {
        return null;
    }

    @Override
    public int getLastLoginTypeForWelcomePage() {
        return InvokerQYMediaPlayer.getInstance().getLastLoginTypeInt(PassportSdk.getAppContext());
    }

    @Override
    public String getLastNonSensitiveUserPhoneNumWithAreaCode() {
        if (PassportSdk.isLoggedIn()) {
            return "";
        }
        UserInfo userInfo = PassportSdk.getUserInfo();
        String userPhoneNum = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        if (!PassportUtils.isEmpty(areaCode) && PassportUtils.isDigitsOnly(userPhoneNum)) {
            return ShapeHelper.formatPhoneNumber(areaCode, userPhoneNum);
        }
        return "";
    }

    @Override
    public String getLastUserName() {
        return TaskExecutor.getLastUserName();
    }

    @Override
    public LinkedList<String> getLogQueue() {
        return LogBuffer.getInstance().getEntries();
    }

    @Override
    public void getLoginScanUrl(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        // When there is no network, no token request is made and a fixed message is returned in
        // the msg field.
        if (!PassportUtils.isNetworkAvailable(PassportSdk.getAppContext())) {
            JSONObject jSONObject = new JSONObject();
            JsonUtil.putSafely(jSONObject, "msg", "网络未开启");
            callback.onSuccess(jSONObject.toString());
            return;
        }
        QrLoginManager.fetchLoginToken(new Callback<String>() {
            @Override
            public void onSuccess(String str) {
                callback.onSuccess(str);
            }

            @Override
            public void onFail(Object obj) {
                String str;
                // A String failure is used as the message directly. Any other failure object is
                // replaced by a fixed fallback message.
                if (obj instanceof String) {
                    str = (String) obj;
                } else {
                    str = "网络异常";
                }
                JSONObject jSONObject2 = new JSONObject();
                JsonUtil.putSafely(jSONObject2, "msg", str);
                callback.onSuccess(jSONObject2.toString());
            }
        });
    }

    @Override
    public int getLoginType() {
        return UserInfoHelper.getLoginType();
    }

    @Override
    public String getLoginVcodeUrl(boolean z) {
        return TaskExecutor.getVcodeUrl(z);
    }

    @Override
    public String getLogoutCode() {
        return LoginManager.getInstance().getExtraInfo();
    }

    @Override
    public String getLogs() {
        return LogBuffer.getInstance().dump();
    }

    @Override
    public long getLongestDefaultVipDeadline() {
        return UserInfoHelper.getLongestVipDeadline();
    }

    @Override
    public void getMobileLoginInfoAsync(Context context, Callback callback) {
        if (PassportSdk.isLoggedIn()) {
            notifyFailure(callback, null);
            Logger2.log("PassportModuleV2-->", "getMobileLoginInfoAsync return ,current login");
            return;
        }
        Logger2.log("PassportModuleV2-->", "getMobileLoginInfoAsync");
        InvokerQYMediaPlayer.getInstance().getMobileLoginInfo(context, callback);
    }

    @Override
    public Bundle getMobileLoginKey() {
        androidx.core.util.Pair<String, String> mobileLoginKeyPair = TaskExecutor.getMobileLoginKeyPair();
        if (PassportUtils.isEmpty(mobileLoginKeyPair.first) || PassportUtils.isEmpty(mobileLoginKeyPair.second)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cmcc_appId", mobileLoginKeyPair.first);
        bundle.putString("cmcc_appKey", mobileLoginKeyPair.second);
        return bundle;
    }

    @Override
    public void getOptLoginKey(Bundle bundle, Callback<String> callback) {
        fetchOptLoginKey(callback);
    }

    @Override
    public String getPtid() {
        return PassportSdk.getConfigApi().getPtid();
    }

    @Override
    public String getPwdLoginVcodeUrl(boolean z) {
        return TaskExecutor.getVcodeUrl(z);
    }

    @Override
    public String getQC005() {
        return LoginFacade.getInstance().getSessionToken();
    }

    @Override
    public String getRegisterVcodeUrl(boolean z) {
        return TaskExecutor.getVcodeUrl(z);
    }

    @Override
    public int getRequestCode() {
        return LoginManager.getInstance().getLoginType();
    }

    @Override
    public String getSendSmsVcodeUrl(boolean z) {
        return TaskExecutor.getVcodeUrl(z);
    }

    @Override
    public String getSimOperator() {
        return "";
    }

    @Override
    public String getSportVipDeadline() {
        return TaskExecutor.getSportVipDeadline();
    }

    @Override
    public String getSportVipSurplus() {
        return TaskExecutor.getSportVipSurplus();
    }

    @Override
    public String getTennisVipDeadline() {
        return TaskExecutor.getTennisVipDeadline();
    }

    @Override
    public String getUserAreaCode() {
        return UserInfoHelper.getUserAreaCode();
    }

    @Override
    public String getUserBirth() {
        return TaskExecutor.getUserBirth();
    }

    @Override
    public String getUserIcon() {
        return UserInfoHelper.getUserIcon();
    }

    @Override
    public String getUserId() {
        return UserInfoHelper.getUserId();
    }

    @Override
    public String getUserName() {
        return UserInfoHelper.getUserName();
    }

    @Override
    public int getUserNeedPerfectItemNum() {
        if (!isLogin()) {
            return 0;
        }
        return DrmManager.getNeedPerfectItemCount();
    }

    @Override
    public JSONObject getUserPendantCoreInfo() {
        return DrmManager.getUserPendantCore();
    }

    @Override
    public String getUserPendantIconUrl() {
        return DrmManager.getUserPendantIconUrl();
    }

    @Override
    public String getUserPendantInfo() {
        return DrmManager.getUserPendantInfo();
    }

    @Override
    public String getUserPhone() {
        return UserInfoHelper.getUserPhone();
    }

    @Override
    public long getUserRegTime() {
        return UserInfoHelper.getUserRegTime();
    }

    @Override
    public String getUserSelfIntro() {
        return UserInfoHelper.getUserSelfIntro();
    }

    @Override
    public String getValidVipSurplus() {
        try {
            return UserInfoHelper.getValidVipSurplus();
        } catch (Exception unused) {
            return "";
        }
    }

    @Override
    public String getValidVipType() {
        return "";
    }

    @Override
    public String getValidVipTypeName() {
        return "";
    }

    @Override
    public String getValueFromPassport(String str) {
        return "";
    }

    @Override
    public int getVerificationState() {
        return TaskExecutor.getVerificationState();
    }

    @Override
    public String getVipDeadline() {
        return TaskExecutor.getVipDeadline();
    }

    @Override
    public String getVipDeadlineByType(String str) {
        return TaskExecutor.getVipDeadlineByType(str);
    }

    @Override
    public UserInfo.VipListBean getVipInfoByType(String str) {
        return UserInfoHelper.getVipInfoByType(str);
    }

    @Override
    @Deprecated
    public void getVipInfoFromBoss(final Callback callback) {
        if (!PassportSdk.isLoggedIn()) {
            callback.onFail(null);
            return;
        }
        final UserInfo.LoginResponse loginResponse = PassportSdk.getUserInfo().getLoginResponse();
        // Both failure and network error are empty, so in those cases the callback is never
        // invoked.
        LoginFacade.getInstance().login(loginResponse, true, null, new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                if ("A00301".equals(loginResponse.vip.code)) {
                    callback.onFail("A00301");
                } else if (!"A00301".equals(loginResponse.tennisVip.code)) {
                    callback.onSuccess(null);
                } else {
                    callback.onFail("A00301");
                }
            }
        });
    }

    @Override
    public String getVipLevel() {
        return TaskExecutor.getVipLevel();
    }

    @Override
    public String getVipLevelByType(String str) {
        return TaskExecutor.getVipLevelByType(str);
    }

    @Override
    public String getVipStatusByType(String str) {
        return TaskExecutor.getVipStatusByType(str);
    }

    @Override
    public String getVipSurplusDayByType(String str) {
        return TaskExecutor.getVipSurplusDayByType(str);
    }

    @Override
    public String getXAuthCookie() {
        return "";
    }

    @Override
    public void gotoAuthorization(Context context, String str, String str2, int i, String str3) {
    }

    @Override
    public void handleLogoutInfo() {
    }

    @Override
    public boolean hasPartLastLoginWay() {
        String lastLoginWay = LoginWayStore.getLastLoginWay();
        if (!PassportUtils.isEmpty(lastLoginWay)) {
            if (!"login_last_by_finger".equals(lastLoginWay) && !"LoginBySMSUI".equals(lastLoginWay)) {
                if (AccountUtil.isVipAccount()) {
                    LogBuffer.logInfo("PassportModuleV2-->", "lastLoginway is reThirdLogin way");
                    return true;
                }
                LogBuffer.logInfo("PassportModuleV2-->", "last login way is empty");
                return false;
            }
            LogBuffer.logInfo("PassportModuleV2-->", "lastLoginway is finger or sms");
            return true;
        }
        LogBuffer.logInfo("PassportModuleV2-->", "lastLoginway is empty");
        return false;
    }

    /**
     * Every registration outcome is reported through onSuccess as a string: "1" on success, "2" on
     * failure and "3" on network error.
     */
    protected <V> void guideRegisterFinger(final Callback<V> callback) {
        DravaTecManager.getInstance().registerFingerprint(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("2");
                }
            }

            @Override
            public void onNetworkError() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("3");
                }
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("1");
                }
            }
        });
    }

    @Override
    public boolean ifgoAuthrization(String str) {
        return getPassportExtraApi().ifgoAuthrization(str);
    }

    @Override
    public void importContacts(String str, Callback callback) {
        getPassportExtraApi().importContacts(str, callback);
    }

    @Override
    public void importInfoFromQQ(Callback<String> callback) {
        getPassportExtraApi().importInfoFromQQ(callback);
    }

    @Override
    public void importInfoFromWx(Callback<String> callback) {
        getPassportExtraApi().importInfoFromWx(callback);
    }

    @Override
    public void init(Context context, PassportConfig passportConfig, LoginListener loginListener) {
    }

    @Override
    public void initBaiduSapi() {
        PassportSdk.getAccountApi().getPassportLogic().initBaiduSapi();
    }

    @Override
    public void initNonSenseVerify() {
        LoginManager.getInstance().clearLoginFrom();
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return PassportSdk.getAccountApi().getPassportLogic().isBaiduSdkLogin();
    }

    @Override
    public boolean isBaijinVip() {
        return TaskExecutor.isBaijinVip();
    }

    @Override
    public boolean isBaijinVipNew() {
        // This method and isPlatinumVip both check VIP validity for the type string "58".
        return UserInfoHelper.isVipValidByType("58");
    }

    @Override
    public boolean isBaiyinVip() {
        return TaskExecutor.isBaiyinVip();
    }

    @Override
    public boolean isBasicVip() {
        return false;
    }

    @Override
    public boolean isDiamondVip() {
        return TaskExecutor.isBaijinVip();
    }

    @Override
    public boolean isDowngradeUserInfo() {
        return TaskExecutor.isDowngradeUserInfo();
    }

    @Override
    public boolean isEmailActivite() {
        return TaskExecutor.isEmailActivite();
    }

    @Override
    public boolean isFunVIPSuspendedTem() {
        return TaskExecutor.isFunVIPSuspendedTem();
    }

    @Override
    public boolean isFunVip() {
        return TaskExecutor.isFunVip();
    }

    @Override
    public boolean isFunVipExpired() {
        return TaskExecutor.isFunVipExpired();
    }

    @Override
    public boolean isFunVipSuspended() {
        return TaskExecutor.isFunVipSuspended();
    }

    @Override
    public boolean isFunVipSuspendedForever() {
        return TaskExecutor.isFunVipSuspendedForever();
    }

    @Override
    public boolean isGetVipFailed() {
        return TaskExecutor.isGetVipFailed();
    }

    @Override
    public boolean isHuangjinVip() {
        return UserInfoHelper.isHuangjinVip();
    }

    @Override
    public boolean isIconAuditing() {
        return PassportPrefs.isIconAuditing();
    }

    @Override
    public boolean isInsecure_account() {
        return LoginManager.getInstance().isLoggedIn();
    }

    @Override
    public boolean isLogin() {
        boolean isLoggedIn = PassportSdk.isLoggedIn();
        LogBuffer.logInfo("PassportModuleV2-->", "user login status is : " + isLoggedIn);
        return isLoggedIn;
    }

    @Override
    public boolean isLoginFromSp() {
        boolean isPsdkLoginSign = PassportPrefs.isPsdkLoginSign();
        LogBuffer.logInfo("PassportModuleV2-->", "isLoginFromSp result is : " + isPsdkLoginSign);
        if (!isPsdkLoginSign) {
            return isLogin();
        }
        return true;
    }

    @Override
    public boolean isLogoutDialogShow() {
        return LoginManager.getInstance().isPrivacyAccepted();
    }

    @Override
    public boolean isMainlandVip() {
        return TaskExecutor.isMainlandVip();
    }

    @Override
    public void isMdevice(Callback callback) {
        getPassportExtraApi().isMdevice(callback);
    }

    @Override
    public boolean isMobileNetworkEffect(int i) {
        return PassportUtils.isMobileDataEnabledForCarrier(i);
    }

    @Override
    public boolean isMobilePrefetchSuccess() {
        return MobileLoginHelper.isPrefetchSuccess();
    }

    @Override
    public boolean isNeedBindPhone() {
        return UserInfoHelper.isNeedBindPhone();
    }

    @Override
    public boolean isNeedModifyUserIcon() {
        return PassportPrefs.isIconHidden();
    }

    @Override
    public boolean isNeedModifyUserName() {
        return PassportPrefs.isNickHidden();
    }

    @Override
    public boolean isNicknameAuditing() {
        return PassportPrefs.isNicknameAuditing();
    }

    @Override
    public boolean isPassportInitSuccess() {
        return UserInfoHelper.isPassportInitSuccess();
    }

    @Override
    public boolean isPlatinumVip() {
        return UserInfoHelper.isVipValidByType("58");
    }

    @Override
    public boolean isReThirdLoginLast() {
        return AccountUtil.isVipAccount();
    }

    @Override
    public boolean isSecondVerifyTransferUser() {
        return UserInfoHelper.isSecondVerifyTransferUser();
    }

    @Override
    public boolean isSportVIPSuspendedTem() {
        return TaskExecutor.isSportVIPSuspendedTem();
    }

    @Override
    public boolean isSportVip() {
        return TaskExecutor.isSportVip();
    }

    @Override
    public boolean isSportVipAutoRenew() {
        return TaskExecutor.isSportVipAutoRenew();
    }

    @Override
    public boolean isSportVipExpired() {
        return TaskExecutor.isSportVipExpired();
    }

    @Override
    public boolean isSportVipSuspended() {
        return TaskExecutor.isSportVipSuspended();
    }

    @Override
    public boolean isSportVipSuspendedForever() {
        return TaskExecutor.isSportVipSuspendedForever();
    }

    @Override
    public boolean isStudentVip() {
        return TaskExecutor.isStudentVip();
    }

    @Override
    public boolean isSupportDravaTec() {
        return DravaTecHelper.isDravaTecEnabled();
    }

    @Override
    public boolean isSupportMobileOneKeyLogin() {
        return MobileLoginHelper.isOneKeyLoginSupported(PassportSdk.getAppContext(), "outer");
    }

    @Override
    public boolean isTaiwanVip() {
        return TaskExecutor.isTaiwanVip();
    }

    @Override
    public boolean isTennisVIPSuspendedTem() {
        return TaskExecutor.isTennisVIPSuspendedTem();
    }

    @Override
    public boolean isTennisVip() {
        return TaskExecutor.isTennisVip();
    }

    @Override
    public boolean isTennisVipExpired() {
        return TaskExecutor.isTennisVipExpired();
    }

    @Override
    public boolean isTennisVipSuspended() {
        return TaskExecutor.isTennisVipSuspended();
    }

    @Override
    public boolean isTennisVipSuspendedForever() {
        return TaskExecutor.isTennisVipSuspendedForever();
    }

    @Override
    public boolean isValidVipAutoRenew() {
        try {
            return UserInfoHelper.isValidVipAutoRenew();
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public boolean isVipAuthRenewByType(String str) {
        return TaskExecutor.isVipAuthRenewByType(str);
    }

    @Override
    public boolean isVipExpired() {
        return TaskExecutor.isVipExpired();
    }

    @Override
    public boolean isVipExpiredByType(String str) {
        return TaskExecutor.isVipExpiredByType(str);
    }

    @Override
    public boolean isVipInfoGetFailed() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (userInfo == null || userInfo.getLoginResponse() == null) {
            return false;
        }
        return "A00301".equals(userInfo.getLoginResponse().msg);
    }

    @Override
    public boolean isVipSuspended() {
        return TaskExecutor.isVipSuspended();
    }

    @Override
    public boolean isVipSuspendedByType(String str) {
        return TaskExecutor.isVipSuspendedByType(str);
    }

    @Override
    public boolean isVipSuspendedForever() {
        return TaskExecutor.isVipSuspendedForever();
    }

    @Override
    public boolean isVipSuspendedNow() {
        return TaskExecutor.isVipSuspendedNow();
    }

    @Override
    public boolean isVipVaildByType(String str) {
        return UserInfoHelper.isVipValidByType(str);
    }

    @Override
    public boolean isVipValid() {
        return UserInfoHelper.isVipValid();
    }

    @Override
    public void judgeHotLoginResponCode(String str, String str2) {
        DrmManager.judgeLoginResponseCode(str, str2);
    }

    @Override
    public void judgeLastLoginTypeForWelcomePage(Callback<JSONObject> callback) {
        InvokerQYMediaPlayer.getInstance().judgeLastLoginType(PassportSdk.getAppContext(), callback);
    }

    @Override
    public void launchWXSubscription(String str, Callback<String> callback) {
    }

    @Override
    public boolean launchWechatForSubScription(String str) {
        return false;
    }

    @Override
    public void loginAndBind(String str, Callback callback) {
        getPassportExtraApi().loginAndBind(str, callback);
    }

    @Override
    public void loginWithSuccessCallbackByFullScreen(Context context, Callback<String> callback) {
        int i;
        if (callback != null) {
            LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                @Override
                public void execute() {
                    callback.onSuccess("");
                }
            });
            i = 17;
        } else {
            i = 1;
        }
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        ShapeHelper.startLoginFlow(context, i);
    }

    @Override
    public void logoutFinger() {
        if (DravaTecHelper.isDravaTecEnabled()) {
            int i = 2;
            if (DravaTecManager.getInstance().isFingerVerifyEnabled()) {
                i = 1;
            }
            DravaTecManager.getInstance().setFingerStatus(i, null);
        }
    }

    @Override
    public void modifyUserIcon(String str, Callback<String> callback) {
        getPassportExtraApi().modifyUserIcon(str, callback);
    }

    @Override
    public void modifyUserIconAndNick(Bundle bundle, Callback<String> callback) {
        checkModifyInfoPage(bundle, callback);
    }

    @Override
    public void modifyUsername(String str, Callback<String> callback) {
        getPassportExtraApi().modifyUsername(str, callback);
    }

    @Override
    public void modifyYouthPwd(final String str, final String str2, final Callback<String> callback) {
        YouthPwdApi.modifyYouthPwd(str, str2, new ResultCallback<String>() {
            @Override
            public void onFailure(String str3, String str4) {
                PassportModuleV2.this.notifyFailure(callback, str4);
            }

            @Override
            public void onError(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }

            @Override
            public void onSuccess(String str3) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("");
                }
            }
        });
    }

    /**
     * Replaces the LoginManager listener with an anonymous LoginStateListener that overrides no
     * methods.
     */
    protected void clearLoginListener(Callback callback) {
        LoginManager.getInstance().setLoginListener(new LoginStateListener() {
        });
    }

    @Override
    public void notifyYouthModel(boolean z) {
    }

    @Override
    public void obtainQqAuthInfo(Callback<String> callback) {
        DrmManager.obtainQqAuth(callback);
    }

    @Override
    public void obtainSimRealPhonePreMsg(Callback<String> callback) {
    }

    @Override
    public void obtainWxAuthInfo(Callback<String> callback) {
        DrmManager.obtainWxAuth(callback);
    }

    @Override
    public void onAuthorizationResult(int i, Callback callback) {
        getPassportExtraApi().onAuthorizationResult(i, callback);
    }

    @Override
    public void openH5Url(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", str2);
        PassportSdk.getAccountApi().openPage(bundle);
    }

    @Override
    public void openLiteLoginPage(Context context, Bundle bundle) {
        openLiteLoginPageWithSuccessCallback(context, bundle, null);
    }

    @Override
    public void openLiteLoginPageWithSuccessCallback(Context context, Bundle bundle, final Callback callback) {
        if (callback != null) {
            LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                @Override
                public void execute() {
                    callback.onSuccess("");
                    LoginManager.getInstance().setLoginTask(null);
                }
            });
        }
    }

    @Override
    public void openLiteWithSuccessCancelCallback(Context context, Bundle bundle, final Callback callback) {
        if (callback != null) {
            if (isGuideLoginByTransPage(bundle)) {
                callback.onSuccess("cancel");
                return;
            } else {
                LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                    @Override
                    public void execute() {
                        callback.onSuccess("success");
                        LoginManager.getInstance().setLoginTask(null);
                    }
                });
            }
        }
    }

    @Override
    public void openLoginForMiniProgram(Context context, final Callback callback, String str) {
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        LoginManager.getInstance().setLoginTask(new ThrottledAction() {
            @Override
            public void execute() {
                String lastLoginWay = LoginWayStore.getLastLoginWay();
                // When the last login way is one of the strings "29", "4" or "2", the task reports
                // nothing. For any other value, including null, the value itself is passed to the
                // callback, which is used without a null check.
                if (!String.valueOf(29).equals(lastLoginWay) && !String.valueOf(4).equals(lastLoginWay) && !String.valueOf(2).equals(lastLoginWay)) {
                    callback.onSuccess(lastLoginWay);
                    LogBuffer.logInfo("PassportModuleV2-->", "openLoginForMiniProgram callback , LoginWay is " + lastLoginWay);
                }
            }
        });
        // Unregistering the previous receiver first ensures an earlier, unanswered registration
        // cannot also fire for this login.
        if (PassportModuleV2.this.miniProgramReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(PassportModuleV2.this.miniProgramReceiver);
        }
        PassportModuleV2.this.miniProgramReceiver = new MiniProgramLoginReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(PassportModuleV2.this.miniProgramReceiver, new IntentFilter("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM"));
        // The callback is stored after registration. The receiver reads it only when a broadcast
        // arrives, after this method has returned.
        PassportModuleV2.this.miniProgramCallback = callback;
        ShapeHelper.startMiniProgramLogin(context, str);
    }

    @Override
    public void openMainDevice(Callback<String> callback) {
        getPassportExtraApi().openMainDevice(callback);
    }

    @Override
    public void ott_token_bind(String str, Callback callback) {
        getPassportExtraApi().ott_token_bind(str, callback);
    }

    @Override
    public void pingbackAuthcookie(String str, String str2) {
        Logger2.log("PassportModuleV2-->", "old : " + str + " , new : " + str2 + " , current: " + UserInfoHelper.getAuthCookie());
    }

    @Override
    public void prefetchMobilePhone(Context context, Callback callback) {
    }

    @Override
    public void prefetchMobileToken(Context context, Callback<String> callback) {
    }

    @Override
    public void queryAppealStatus(final Callback<JSONObject> callback) {
        YouthPwdApi.queryAppealStatus(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(String str, String str2) {
                PassportModuleV2.this.notifyFailure(callback, str2);
            }

            @Override
            public void onError(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(jSONObject);
                }
            }
        });
    }

    @Override
    public void queryVerificationState(final Callback callback) {
        LoginFacade.getInstance().fetchUserInfo(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                PassportModuleV2.this.notifyFailure(callback, str2);
            }

            @Override
            public void onNetworkError() {
                PassportModuleV2.this.notifyFailure(callback, null);
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void queryVerificationStateLogic(boolean z, final Callback callback) {
        if (TaskExecutor.getVerificationState() == 1) {
            if (callback != null) {
                callback.onSuccess(null);
                return;
            }
            return;
        }
        final boolean z2 = z;
        ExceptionReporter.reportVerifyState(0, null);
        LoginFacade.getInstance().fetchUserInfo(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                ExceptionReporter.reportVerifyState(1, null);
                // Fetch failures send no callback. They only report 3 for code A00101, or 4
                // together with the message. Example: z false, fetch succeeds, state still 0,
                // which reports 0, 1 and 6 and then onFail(null).
                if ("A00101".equals(str)) {
                    ExceptionReporter.reportVerifyState(3, null);
                } else {
                    ExceptionReporter.reportVerifyState(4, str2);
                }
            }

            @Override
            public void onNetworkError() {
                ExceptionReporter.reportVerifyState(1, null);
                ExceptionReporter.reportVerifyState(4, null);
            }

            @Override
            public void onSuccess() {
                int i;
                ExceptionReporter.reportVerifyState(1, null);
                if (TaskExecutor.getVerificationState() == 1) {
                    ExceptionReporter.reportVerifyState(5, null);
                    Callback callback2 = callback;
                    if (callback2 != null) {
                        callback2.onSuccess(null);
                        return;
                    }
                    return;
                }
                if (z2) {
                    PassportModuleV2.this.notifyFailure(callback, null);
                    i = 2;
                } else {
                    PassportModuleV2.this.notifyFailure(callback, null);
                    i = 6;
                }
                ExceptionReporter.reportVerifyState(i, null);
            }
        });
    }

    @Override
    public void refreshPassportSwitchInfo() {
    }

    @Override
    public void regFingerAndLogout(Activity activity) {
    }

    @Override
    public void regFingerForPay(Callback<String> callback) {
        if (!PassportPrefs.isFidoPaySwitch() && callback != null) {
            callback.onFail("");
        }
        LoginManager.getInstance().setLoginMode(new LoginManager.LoginListener() {
        });
    }

    @Override
    public void registerCallbackForPaopaoPublic(Callback<Void> callback) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setLoginListener(new LoginStateListener() {
        });
    }

    @Override
    @Deprecated
    public void removeLoginChangeListener(LoginListener loginListener) {
    }

    @Override
    public void renewAuthcookie(String str, Callback callback) {
        app.user.LoginManager.getInstance().renewAuthCookie(str, new LoginCallback() {
            @Override
            public void onFailure(String str3, String str4) {
                PassportModuleV2.this.notifyFailure(callback, androidx.core.util.Pair.create(str3, str4));
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(null);
                }
            }
        }, false);
    }

    @Override
    public void request(HttpRequestConfig httpRequestConfig) {
        PassportSdk.getDataApi().request(httpRequestConfig);
    }

    @Override
    public void requestKeyValue() {
    }

    @Override
    public void sendBaiduAtoken() {
        getPassportExtraApi().sendBaiduAtoken();
    }

    @Override
    public void sendLoginFailedPingback(String str, String str2, String str3, String str4) {
        LoginPingbackSender.getInstance().sendLoginFailed(str3, str4, str2);
        LoginFeedbackSender.reportLoginFailed(str);
    }

    @Override
    @Deprecated
    public void sendMobilePingback(int i, String str, int i2, int i3) {
        FingerStatistics.sendMobileStatistics(i, i2, i3, str, "outer", 0L);
    }

    @Override
    public void setChangeDeviceStatus(boolean z) {
    }

    @Override
    public void setCurrentUser(final UserInfo userInfo) {
        PassportSdk.logout(userInfo);
    }

    @Override
    public void setInsecure_account() {
        if (PassportSdk.isLoggedIn()) {
            LoginManager.getInstance().setLoggedIn(PassportSdk.getUserInfo().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public void setLogoutReasonMap(String str) {
    }

    @Override
    public void setMobileAccessCode(String str) {
        LoginManager.getInstance().setSecretKey(str);
    }

    @Override
    public void setModifyPwdCall() {
        DravaTecManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
    }

    @Override
    public void setOnLoginSuccessListener(final Callback callback) {
        Logger2.log("PassportModuleV2-->", "setOnLoginSuccessListener: set callback");
        LoginManager.getInstance().setLoginTask(new ThrottledAction<Object>(null) {
            @Override
            public void execute() {
                if (callback != null) {
                    Logger2.log("PassportModuleV2-->", "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                    return;
                }
                Logger2.log("PassportModuleV2-->", "setOnLoginSuccessListener: callback is null");
            }
        });
    }

    @Override
    public void setOnLoginSuccessListenerForScan(Callback callback) {
        LoginManager.getInstance().setLoginTask(new ThrottledAction<Object>(null, 50000L) {
            @Override
            public void execute() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(null);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void setPrefetchPhoneNum(String str) {
        LoginManager.getInstance().saveSessionKey(str);
    }

    @Override
    @Deprecated
    public void setPrefetchPhoneNumSuccess(boolean z) {
        MobileLoginHelper.setPrefetchSuccess(z);
    }

    @Override
    public void setSkipCheckSign() {
        SignChecker.setSkipCheckSign(true);
    }

    @Override
    public void setVerificationState(int i) {
        if (i == 1) {
            LoginFacade.getInstance().setLoginSource(1);
        } else {
            LoginFacade.getInstance().setLoginSource(0);
        }
    }

    @Override
    public void setVipDialogResource(String str) {
    }

    @Override
    public void setVipSuspendNormal() {
        TaskExecutor.setVipSuspendNormal();
    }

    @Override
    public void setYouthPwd(String str, final Callback<String> callback) {
        YouthPwdApi.setYouthPwd(str, new ResultCallback<String>() {
            @Override
            public void onFailure(String str2, String str3) {
                PassportModuleV2.this.notifyFailure(callback, str3);
            }

            @Override
            public void onError(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }

            @Override
            public void onSuccess(String str2) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("");
                }
            }
        });
    }

    @Override
    public void show(Context context, String str, String str2) {
    }

    @Override
    public void showDelayLogoutDialog(boolean z) {
    }

    @Override
    @Deprecated
    public void showLoginRewardDialog(Activity activity) {
    }

    @Override
    public void showLogoutDialog(Context context, Callback callback) {
    }

    @Override
    public void showMobileLoginDialogAsync(Context context) {
        if (PassportSdk.isLoggedIn()) {
            InvokerQYMediaPlayer.getInstance().showMobileLoginDialog(context);
        } else {
            InvokerQYMediaPlayer.getInstance().showOtherLoginDialog(context);
        }
    }

    @Override
    public void silentLogin() {
        SilentLoginManager.startSilentLogin();
    }

    @Override
    public void startAuthorizaActivityForResult(Context context, int i, String str, String str2) {
    }

    @Override
    public void startBindPhone(Context context, Callback<String> callback) {
    }

    @Override
    public void startPollingCheckLogin(String str, String str2, final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        if (!PassportUtils.isNetworkAvailable(PassportSdk.getAppContext())) {
            JSONObject jSONObject = new JSONObject();
            JsonUtil.putSafely(jSONObject, "msg", "网络未开启");
            callback.onSuccess(jSONObject.toString());
            return;
        }
        // Polling needs both the token and the rpage value. If either is empty, a fixed msg is
        // returned with no code field.
        if (!PassportUtils.isEmpty(str2) && !PassportUtils.isEmpty(str)) {
            Bundle bundle = new Bundle();
            bundle.putString("rpage", str2);
            QrLoginManager.requestLoginWithPingback(str, new passport.callback.LoginListener<String>() {
                @Override
                public void onFailure(String str3, String str4) {
                    JSONObject jSONObject2 = new JSONObject();
                    JsonUtil.putSafely(jSONObject2, "code", str3);
                    JsonUtil.putSafely(jSONObject2, "msg", str4);
                    callback.onSuccess(jSONObject2.toString());
                }

                @Override
                public void onError(Throwable th) {
                    JSONObject jSONObject2 = new JSONObject();
                    // Errors thrown during polling become code NET001 with a fixed message.
                    // Success adds the auth cookie under authcookie with code A00000.
                    JsonUtil.putSafely(jSONObject2, "code", "NET001");
                    JsonUtil.putSafely(jSONObject2, "msg", "网络异常");
                    callback.onSuccess(jSONObject2.toString());
                }

                @Override
                public void onSuccess(String str3) {
                    JSONObject jSONObject2 = new JSONObject();
                    JsonUtil.putSafely(jSONObject2, "code", "A00000");
                    JsonUtil.putSafely(jSONObject2, "msg", "登录成功");
                    JsonUtil.putSafely(jSONObject2, "authcookie", str3);
                    callback.onSuccess(jSONObject2.toString());
                }
            }, bundle);
            return;
        }
        JSONObject jSONObject2 = new JSONObject();
        JsonUtil.putSafely(jSONObject2, "msg", "参数异常");
        callback.onSuccess(jSONObject2.toString());
    }

    @Override
    public void startVerifyByPassport(Context context, Bundle bundle, Callback<String> callback) {
        int i;
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        int i2 = -1;
        if (bundle != null) {
            i2 = bundle.getInt("verify_source");
        }
        if (bundle != null) {
            i = bundle.getInt("PSDK_MUST_VERIFY_ITEM_NUMBER");
        } else {
            i = 2;
        }
        // With a null callback nothing happens at all, even when the source is valid.
        if (callback != null) {
            if (i2 > 0) {
                ShapeHelper.startVerify(context, i2, i, callback);
            } else {
                callback.onFail("sourceTypeError");
            }
        }
    }

    @Override
    public void stopPollingCheckLogin() {
        QrLoginManager.cancelLogin();
    }

    @Override
    public void triggerLoginFeedback(final Bundle bundle) {
        JobUtils.postJob(new Runnable() {
            @Override
            public void run() {
                LoginFeedbackSender.sendFeedback(bundle);
            }
        });
    }

    @Override
    public void updateBusinessStatus(final Callback<String> callback, int i) {
        app.user.LoginManager.getInstance().updateUserReach(i, new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
                PassportModuleV2.this.notifyFailure(callback, str2);
            }

            @Override
            public void onNetworkError() {
                PassportModuleV2.this.notifyFailure(callback, "network error");
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess("success");
                }
            }
        });
    }

    @Override
    public void updatePassportUserInfo() {
        updateUserInfoAfterPay();
    }

    @Override
    public void updateUserInfoAfterPay() {
        if (PassportSdk.isLoggedIn()) {
            PayUserHelper.updateUserInfoAfterPay();
        }
    }

    @Override
    public void updateUserInfoFromOrderMessage(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!PassportSdk.isLoggedIn()) {
            return;
        }
        String string = bundle.getString("im_content");
        if (PassportUtils.isEmpty(string)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            int i = JsonUtil.getInt(jSONObject, "vipType");
            long j = JsonUtil.getLong(jSONObject, "userId");
            if (i != 1 && i != 4 && i != 16 && i != 58 && i != 56) {
                return;
            }
            // The long userId is compared as text. Example: {"vipType":4,"userId":123} with
            // current user id "123" refreshes the current session.
            if (UserInfoHelper.getUserId().equals("" + j)) {
                Logger2.log("PassportModuleV2-->", "updateUserInfoFromMessage");
                app.user.LoginManager.getInstance().refreshCurrentSession();
            }
        } catch (JSONException unused) {
        }
    }

    @Override
    public void upgradeAuthcookie(String str) {
        app.user.LoginManager.getInstance().upgradeAuthCookie(str);
    }

    @Override
    public int userPhoneAndSimPhoneState() {
        if (isLogin()) {
            return PassportUtils.getPhoneSimMatchState();
        }
        return -1;
    }

    @Override
    public void verifyStrangeLogin(final Callback callback) {
        ImageLoaderDispatcher.verifyStrange(new LoginCallback() {
            @Override
            public void onFailure(String str, String str2) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void verifyYouthPwd(final String str, final Callback<JSONObject> callback) {
        YouthPwdApi.verifyYouthPwd(str, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(String str2, String str3) {
                PassportModuleV2.this.notifyFailure(callback, str3);
            }

            @Override
            public void onError(Object obj) {
                PassportModuleV2.this.notifyFailure(callback, obj);
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(jSONObject);
                }
            }
        });
    }
}
