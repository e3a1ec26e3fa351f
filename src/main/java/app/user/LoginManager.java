package app.user;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.velreren.baselib.utils.device.DeviceUtil;
import app.account.ErrorLogger;
import app.account.FingerStatistics;
import app.account.JobUtils;
import app.account.LoginWayStore;
import app.logging.Logger2;
import app.account.PackageUtils;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account.PsdkSwitchLoginHelper;
import app.account.RequestErrorLogger;
import app.account3.AccountHistory;
import app.account3.AuthChecker;
import app.account3.JsonUtil;
import app.account3.SportMergeHelper;
import app.auth.api.AuthApiService;
import app.callback.HttpRequestConfig;
import app.callback.ParsedCallback;
import app.callback.ResponseCallback;
import app.security.CryptoUtils;
import app.listener.CellphoneLoginCallback;
import app.listener.DataCallback;
import app.listener.LoginCallback;
import app.listener.ResultCallback;
import app.listener.SmsCodeCallback;
import app.login.AuthTokenInfo;
import app.login.LoginInfo;
import app.passport3.LoginListener;
import app.passport3.UserProfileInfo;
import app.stat.ApiMonitor;
import web.cookie.CookieSync;
import app.stat.ResponseRecorder;
import app.tracking.StatisticsTracker;
import app.theme2.AppConfig2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.db.PbLogoutCache;
import com.iqiyi.psdk.base.db.SpHelper;
import com.iqiyi.psdk.base.iface.BaseHttpApi;
import org.velreren.basecard.common.utils.StringUtils2;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import passport.VipCallback;
import passport.parser.LoginResponseParser;
import passport.parser.LoginVipParser;
import passport.sdk.CacheManager;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;
import verify.VerifyInfo;
import verify.VerifyManager;

public class LoginManager {


    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed manager.
     */
    private static volatile LoginManager instance = null;

    /**
     * Built lazily by getRequestId and then reused unchanged for the life of this singleton;
     * requestAuthCookie2 sends it with each auth cookie 2 request.
     */
    private String requestId;
    private String token;
    private String sessionCookie;

    /**
     * Starts at -1 and is replaced in the constructor by the persisted value. setSnsLoginType
     * writes it through to preferences, finishLogin sets 0 when UserInfoHelper reports no login
     * type, and logoutWithStatus resets it to -1.
     */
    private int snsLoginType = -1;
    /**
     * Holds 1, 0 or -1, which checkVerificationState derives from the server code (A00000, P00807,
     * anything else). setVerificationState persists it in the preferences file named by
     * UserInfoHelper.getSpName, and getVerificationState may promote it to 1.
     */
    private int verificationState = -1;
    /**
     * Created on first use by getUserInfoInterval; finishLogin schedules its retries after a login
     * completes.
     */
    private PbRetryCommand userInfoInterval;
    /**
     * The single directly registered listener; login, logout, user-info-change and account-switch
     * notices reach it in addition to UserDataManager's pending listeners.
     */
    private LoginListener loginListener;
    /**
     * Only written by setLoginInProgress and read by isLoginInProgress; nothing else in this class
     * consults it.
     */
    private boolean loginInProgress;

    /**
     * Private, so getInstance is the sole way to obtain the manager. Both persisted values are
     * read here so that the getters report them before any setter has run.
     */
    private LoginManager() {
        // 初始化登录方式
        snsLoginType = loadSnsLoginType();
        // 初始化验证状态
        verificationState = loadVerificationState();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The id is a URL-encoded id from PassportUtils followed by the current time in milliseconds;
     * for example "abc" and 123456 give "abc123456". Once set, it is not rebuilt.
     */
    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = PassportUtils.urlEncode(PassportUtils.getQiyiIdV2()) + System.currentTimeMillis();
        }
        return requestId;
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    /**
     * Requests an SMS code in one of two shapes. A logged-in user, with account switching off,
     * gets the no-phone request carrying the stored auth cookie; everyone else gets the request
     * with the encrypted phone digits and the graphic code vcode. The reply's code is then routed
     * to the callback's onSuccess, onError or onSpecialError, and a transport failure goes to
     * onFailure.
     */
    public void sendSmsCode(int type, String encryptedPhone, String mobile, String token,
                            String deviceId, String vcode, SmsCodeCallback callback) {

        // The auth cookie is passed along only while UserDataManager says it is still valid;
        // otherwise the request carries an empty string in that position.
        String authcookie = UserDataManager.getInstance().isAuthCookieValid()
                ? UserDataManager.getInstance().getAuthCookie()
                : "";

        // The monitor span opened here is closed by monitor.end in onSuccess with the server's
        // code and message.
        ApiMonitor monitor = ApiMonitor.getInstance();
        monitor.begin("psms", "ssc_authcode");
        StatisticsTracker.trackStart("");

        // Reduces the given phone text to its digits, or an empty string, before it is encrypted
        // for the vcode branch.
        String phoneNumber = PassportUtils.getDigitsOrEmpty(encryptedPhone);
        long startTime = System.currentTimeMillis();
        boolean isGraphicVerify;

        HttpRequestConfig<JSONObject> httpRequestConfig;
        // Chooses the request shape. isGraphicVerify records the choice because the callback later
        // needs it to decide whether SMS timing is reported.
        if (PassportSdk.isLoggedIn() && !PsdkSwitchLoginHelper.Companion.isSwitchEnabled()) {
            isGraphicVerify = false;
            String authCookie = UserInfoHelper.getAuthCookie();
            httpRequestConfig = PassportSdk.getHttpApi().getSmsCodeNoPhone(type, mobile, "1", authCookie,
                    deviceId, authcookie, "0");
        } else {
            isGraphicVerify = true;
            String cryptoUtils = CryptoUtils.encrypt(phoneNumber);
            httpRequestConfig = PassportSdk.getHttpApi().getSmsCodeWithVcode(type, cryptoUtils, mobile, "1",
                    "", deviceId, authcookie, vcode);
        }

        // Copied into an effectively final local so the anonymous callback below can read it, as
        // Java requires for captured locals.
        boolean finalIsGraphicVerify = isGraphicVerify;
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = JsonUtil.getString(data, "code");
                String msg = JsonUtil.getString(data, "msg");
                ResponseRecorder.getInstance().record(code, msg, "ssc_authcode");
                monitor.end(code, msg);
                StatisticsTracker.trackEnd("");

                // SMS delivery timing, from startTime to now, is reported only for the vcode
                // request; the message id comes from the reply's data.msg_id.
                if (finalIsGraphicVerify) {
                    JSONObject jsonObject = JsonUtil.getJsonObject(data, "data");
                    String msgId = JsonUtil.getString(jsonObject, "msg_id");
                    // A missing message id is reported as "NA" so the tracking call still receives
                    // a value.
                    if (PassportUtils.isEmpty(msgId)) {
                        msgId = "NA";
                    }
                    StatisticsTracker.trackSms(msgId, startTime, System.currentTimeMillis(), type, code);
                }

                SmsCodeCallback btnCallback;
                switch (code) {
                    case "A00000":
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    // For P00223 the nested data.data object carries level, token and auth_type.
                    // These are stored in UserDataManager through setAuthCallback before onError
                    // fires, so they are in place when the caller handles the error. If that
                    // object is absent, nothing is stored but onError still fires.
                    case "P00223":
                        // 需要二次验证

                        JSONObject verify = JsonUtil.getJsonObject(JsonUtil.getJsonObject(data, "data"), "data");
                        if (verify != null) {
                            AuthTokenInfo tokenInfo = new AuthTokenInfo();
                            tokenInfo.setLevel(verify.optInt("level"));
                            tokenInfo.setToken(verify.optString("token"));
                            tokenInfo.setAuthType(verify.optInt("auth_type"));
                            UserDataManager.getInstance().setAuthCallback(tokenInfo);
                        }
                        btnCallback = callback;
                        if (btnCallback != null) {
                            btnCallback.onError(code, msg);
                        }
                        return;
                    // P00174 is the one code sent to onSpecialError instead of onError; codes not
                    // named in this switch fall to the default branch and reach onError.
                    case "P00174":
                        btnCallback = callback;
                        if (btnCallback != null) {
                            btnCallback.onSpecialError(code, msg);
                        }
                        return;
                    default:
                        btnCallback = callback;
                        if (btnCallback != null) {
                            btnCallback.onError(code, msg);
                        }
                }
            }

            @Override
            public void onFailed(Object error) {

                // Transport failures are logged twice, once as a plain failure and once against
                // the ssc_authcode action. For the vcode branch, SMS timing is also reported with
                // "NA" and the code NET001.
                RequestErrorLogger.logFailure("", error);
                RequestErrorLogger.logError("", error, "ssc_authcode");
                if (finalIsGraphicVerify) {
                    StatisticsTracker.trackSms("NA", startTime, System.currentTimeMillis(),
                            type, "NET001");
                }

                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
        // The request is only queued here; each outcome above reaches the caller later through the
        // callback.
        PassportSdk.getDataApi().request(httpRequestConfig);
    }

    /**
     * A null or empty cookie is stored as an empty string rather than null.
     */
    public void setSessionCookie(String cookie) {
        this.sessionCookie = PassportUtils.isEmpty(cookie) ? "" : cookie;
    }

    /**
     * Called by logoutWithStatus with the outgoing UserInfo before that info is replaced, so the
     * uid stored as the last logout uid is the one being logged out. Returns without writing
     * anything when there is no login response.
     */
    private void saveUserSnapshot(UserInfo userInfo) {
        if (userInfo.getLoginResponse() == null) {
            return;
        }
        String uid = userInfo.getLoginResponse().getUserId();
        // 此时是还未logout的uid
        PassportPrefs.setLogoutUidLastSave(uid);
        String phone = SpHelper.getString("SUCCESS_LOGIN_USER_PHONE",
                "", PassportPrefs.getSpNameForUser(uid));

        // The finger user id and phone are kept only while a finger login is registered; otherwise
        // both are cleared to empty strings.
        boolean isDravaTec = PassportPrefs.isFingerAlreadyRegistered();
        PassportPrefs.setFingerUserId(isDravaTec ? uid : "");
        PassportPrefs.setFingerPhoneNum(isDravaTec ? phone : "");
    }

    /**
     * Builds a login response whose four VIP objects are present, so code that reads or writes
     * response.vip and its siblings after logout finds objects rather than null fields.
     */
    private UserInfo.LoginResponse createEmptyLoginResponse() {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.vip = new UserInfo.Vip();
        response.tennisVip = new UserInfo.TennisVip();
        response.funVip = new UserInfo.FunVip();
        response.sportVip = new UserInfo.SportVip();
        return response;
    }

    /**
     * With hasSend false, only the completion callback runs. With hasSend true, the login is
     * announced in order: a PassportEvent when the event bus is used, then the registered
     * loginListener, then each pending listener from UserDataManager, then the stored login
     * helper. The completion callback runs last.
     */
    final void sendLoginSuccessCallback(boolean hasSend, LogoutCallback callback) {
        Logger2.log("PBLoginMgr---> ", "sendLoginSuccessCallback, send is : " + hasSend);
        if (!hasSend) {
            Logger2.log("PBLoginMgr---> ", "sendLoginSuccessCallback has send, so return");
            runCallback(callback);
            return;
        }
        // Event code 1 is the one sent on login; logoutWithStatus sends 2 and
        // notifyUserInfoChanged sends 3.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(1));
        }

        if (loginListener != null) {
            Logger2.log("PBLoginMgr---> ", "sendLoginSuccessCallback on All");
            loginListener.onLogin();
        }
        UserDataManager pbManager = UserDataManager.getInstance();
        if (pbManager != null) {
            if (pbManager.getPendingTasks() != null) {
                for (LoginListener listener : pbManager.getPendingTasks()) {
                    if (listener != null) {
                        listener.onLogin();
                    }
                }
                // The pending list is cleared after one pass, so a listener queued there hears
                // only the next login, logout or user-info-change notice.
                UserDataManager.getInstance().clearPendingTasks();
            }

            // The login helper runs once and is then dropped, but only when
            // PassportUtils.isKaipingNewEnabled is false; otherwise it stays stored.
            if (pbManager.getLoginHelper() != null) {
                if (!PassportUtils.isKaipingNewEnabled()) {
                    Logger2.log("PBLoginMgr---> ", "sendLoginSuccessCallback call loginSuccess");
                    pbManager.getLoginHelper().run();
                    pbManager.setLoginHelper(null);
                }
            }
        }
        runCallback(callback);
    }

    /**
     * Lazy creation without locking; later calls reuse the same retry command.
     */
    private PbRetryCommand getUserInfoInterval() {
        if (userInfoInterval == null) {
            userInfoInterval = new PbRetryCommand();
        }
        return userInfoInterval;
    }

    /**
     * Reads from the preferences file named by UserInfoHelper.getSpName, the same file
     * setVerificationState writes; -1 is returned when nothing is stored.
     */
    private int loadVerificationState() {
        return SpHelper.getInt("VERIFICATION_STATE", -1, UserInfoHelper.getSpName());
    }

    /**
     * Fetches VIP details for the given login response from the VIP info service and hands the
     * parsed response to callback.onSuccess. A null parse result and a transport failure both end
     * in callback.onFailed(null), so the error detail does not reach the caller.
     */
    private void requestVipInfo(final UserInfo.LoginResponse loginResponse, final ResponseCallback callback) {

        String platformCode = PassportSdk.getConfigApi().getPtid();
        // 是否海外
        boolean isOverseas = PassportSdk.getAccountApi().isOverseas();
        // The overseas flag from the account API selects between the international and domestic
        // VIP info endpoints.
        String url = isOverseas ? "https://intl-vinfo.vip.video.example/external/vip_info"
                : "https://vinfo.vip.video.example/external/vip_info";
        // When the PackageUtils app check passes, the platform code from the config API is
        // replaced by one of two fixed codes, chosen by whether the account API reports a pad
        // platform.
        if (PackageUtils.isQiyiApp(PassportSdk.getAppContext())) {
            platformCode = PassportSdk.getAccountApi().isPadPlatform()
                    ? "02022001010010000000"
                    : "02022001010000000000";
        }
        String bizSource = "GphoneBaseline";
        // The message id is the business source, an underscore, and a random UUID with its dashes
        // removed, giving "GphoneBaseline_" followed by 32 hex characters.
        String messageId = bizSource + "_" + UUID.randomUUID().toString().replaceAll("-", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platformCode);
        params.put("appVersion", PackageUtils.getVersionName(PassportSdk.getAppContext()));
        params.put("bizSource", bizSource);
        params.put("messageId", messageId);
        params.put("version", "5.0");
        Map<String, String> header = new HashMap<String, String>();
        // The request is authenticated by sending the login response's cookie_qencry as the P00001
        // cookie in the header.
        header.put("Cookie", "P00001" + "=" + loginResponse.cookie_qencry);

        // One retry, a timeout of 2 and priority 500 are set on the request; LoginVipParser turns
        // the body into a LoginResponse carrying the VIP fields.
        HttpRequestConfig<UserInfo.LoginResponse> loginResponseHttpRequest = HttpRequestConfig.create(UserInfo.LoginResponse.class).setRetryCount(1)
                .setUrl(url)
                .setTimeout(2)
                .setParams(params)
                .setPriority(500)
                .setParser(new LoginVipParser())
                .setHeaders(header)
                .setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse serverLoginResponse) {
                        if (serverLoginResponse != null) {
                            if (callback != null) {
                                callback.onSuccess(serverLoginResponse);
                            }
                        } else {
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) {
                            callback.onFailed(null);
                        }
                    }
                });
        PassportSdk.getDataApi().request(loginResponseHttpRequest);
    }

    /**
     * Asks the server for auth cookie 2, then copies the returned Set-Cookie values into the
     * WebView cookie store and reports success. A server refusal, a transport failure, or a reply
     * without Set-Cookie headers reaches resultCallback.onFail instead.
     */
    private void fetchAuthCookie2(final String authcookie, final ResultCallback<String> resultCallback) {

        requestAuthCookie2(authcookie, new ResultCallback<List<String>>() {
            @Override
            public void onFail(String msg) {
                Logger2.log("PBLoginMgr---> ", "acquire authcookie2 failed, msg is : " + msg);
                notifyFailure(resultCallback, msg);
            }

            @Override
            public void onSuccess(List<String> cookieList) {
                // A null or empty header list becomes a failure with an explanatory message
                // instead of syncing nothing.
                if (cookieList == null || cookieList.size() == 0) {
                    onFail("response header without Set-cookie");
                } else {
                    syncCookiesThenCallback(cookieList, resultCallback);
                }
            }
        });
    }

    /**
     * Refreshes the VIP fields of response in place, then continues the login through
     * onGetUserInfoSimple whether or not the refresh worked.
     */
    private void refreshVipInfo(final boolean simple, final UserInfo.LoginResponse response, boolean updateVip, VipCallback vipCallback, final LoginCallback callback) {

        requestVipInfo(response, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // Anything other than a LoginResponse is handled as a failure.
                if (o instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse loginData = (UserInfo.LoginResponse) o;
                    // The five VIP fields are copied from the fresh response onto the original
                    // one, which keeps its other fields, such as the cookie.
                    response.mVipList = loginData.mVipList;
                    response.tennisVip = loginData.tennisVip;
                    response.vip = loginData.vip;
                    response.funVip = loginData.funVip;
                    response.sportVip = loginData.sportVip;
                    // The message is cleared so the A00301 marker that sent fetchUserInfo down
                    // this path does not stay on the response.
                    response.msg = "";

                    refreshDone();
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object error) {
                // 刷VIP失败了，置为A00301
                response.msg = "A00301";
                // On failure, the response and its four VIP objects are marked A00301, so the
                // login still completes with the VIP data flagged. The four VIP objects must be
                // non-null at this point.
                response.tennisVip.code = "A00301";
                response.vip.code = response.msg;
                response.funVip.code = "A00301";
                response.sportVip.code = response.msg;
                refreshDone();
            }

            // Both outcomes meet here, so the login carries on with either refreshed or flagged
            // VIP data.
            private void refreshDone() {
                onGetUserInfoSimple(simple, response, updateVip, callback);
            }

        });
    }

    /**
     * Writes each Set-Cookie value into the WebView store for the three H5 domains. It then checks
     * that the P00001 cookie is readable and, if so, records the sync as done in preferences. Any
     * Throwable is caught and reported as event B0002.
     */
    private void syncH5Cookies(List<String> cookieStrings) {
        try {

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String cookieString : cookieStrings) {
                // Only the part before the first semicolon is kept; for example, "P00001=abc;
                // Path=/; HttpOnly" becomes "P00001=abc", so attributes such as path and expiry
                // are not passed on.
                String[] detailStr = cookieString.split(";");
                cookieManager.setCookie(".video.example", detailStr[0]);
                cookieManager.setCookie(".player.example", detailStr[0]);
                cookieManager.setCookie("cms.tv.example", detailStr[0]);
                Logger2.log("PBLoginMgr---> ", "the h5 cookie msg is set");
            }

            // The preference flag is set to true on success but is not set to false here when the
            // check fails; clearWebCookies is what resets it.
            boolean refreshToCookie = checkCookieSynced();
            Logger2.log("PBLoginMgr---> ", "synCookies2Real-->refreshToCookie is : " + refreshToCookie);
            if (refreshToCookie) {
                setRefreshToCookie(true);
            }
        } catch (Throwable exceptionInfo) {
            Logger2.log("PBLoginMgr---> ", exceptionInfo.getMessage());
            FingerStatistics.reportEvent("", "B0002", "", "", exceptionInfo.getMessage(), "", "", "");
        }
    }

    /**
     * Falls back to "8.0" when the cached config is missing, has an empty version name, or reading
     * it throws.
     */
    private static String getClientVersion() {
        try {
            AppConfig2 appConfig = CacheManager.getInstance().getConfig();
            String version = (appConfig != null && !StringUtils2.isEmpty(appConfig.versionName)) ? appConfig.versionName : "8.0";
            return version;
        } catch (Exception localException) {
            return "8.0";
        }
    }

    /**
     * Cookie writing runs as a job queued through JobUtils. The callback is then posted to the
     * main handler and receives onSuccess(null), so no cookie value reaches the caller.
     */
    private void syncCookiesThenCallback(List<String> cookieStrings, final ResultCallback<String> callback) {
        JobUtils.postJob(new Runnable() {
            @Override
            public void run() {
                syncH5Cookies(cookieStrings);
                Logger2.log("PBLoginMgr---> ", "acquire authcookie2 successful");
                PassportUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        ResultCallback callback1 = callback;
                        if (callback1 != null) {
                            callback1.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * True when the WebView store yields a non-empty P00001 value for the video domain.
     */
    private boolean hasH5Cookie() {
        return !PassportUtils.isEmpty(getH5AuthCookie());
    }

    /**
     * Chooses the response to log in with when the server marked it degraded. A null response
     * yields a fresh empty one, and a response that is not degraded is used as given.
     */
    private UserInfo.LoginResponse resolveDegradedResponse(boolean isAuthOkFromServer, UserInfo.LoginResponse loginResponse) {
        if (loginResponse == null) {
            return new UserInfo.LoginResponse();
        }

        if (!loginResponse.isDegrade) {
            return loginResponse;
        }

        // When a user was already logged in before the request, the stored login response is used
        // and the degraded one is dropped entirely.
        if (isAuthOkFromServer) {
            UserInfo userInfo = PassportSdk.getUserInfo();
            return userInfo.getLoginResponse();
        } else {
            // Otherwise the response saved at this uid's last logout is loaded. It stays marked as
            // degraded and takes the new VIP list and VIP objects from the degraded reply.
            PbLogoutCache dbHelper = new PbLogoutCache();
            UserInfo userInfo = dbHelper.loadUserInfo(loginResponse.getUserId());
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                UserInfo.LoginResponse response = userInfo.getLoginResponse();
                response.isDegrade = true;
                response.mVipList = loginResponse.mVipList;
                response.vip = loginResponse.vip;
                response.tennisVip = loginResponse.tennisVip;
                response.funVip = loginResponse.funVip;
                response.sportVip = loginResponse.sportVip;
                return response;
            }

            // With no cached entry for this uid, the degraded response itself is returned.
            return loginResponse;
        }
    }

    /**
     * Tells the server to end the session for authcookie; an empty cookie sends nothing. A failed
     * request stores the cookie under LOGIN_OUT_INFO so retryPendingLogout can resend it, and a
     * later success removes that entry.
     */
    private void logoutFromServer(String authcookie, int logoutType) {

        if (PassportUtils.isEmpty(authcookie)) return;
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getHttpApi().logout(authcookie, "", logoutType);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object o) {
                saveLogoutInfo(authcookie);
            }

            private void clearLogoutInfo() {
                SpHelper.removeKey("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String str) {
                SpHelper.putString("LOGIN_OUT_INFO", str, "com.iqiyi.passportsdk.SharedPreferences");
            }


        });
        PassportSdk.getDataApi().request(httpRequestConfig);
    }

    /**
     * Logs out on the server while asking for a saved-account message, then adds the account to
     * AccountHistory with the returned opt_key. Returns without a request when the cookie is empty
     * or no user is logged in.
     */
    private void saveLogoutMessage(String authcookie, int logoutType) {

        if (PassportUtils.isEmpty(authcookie)) {
            return;
        }

        if (!PassportSdk.isLoggedIn()) {
            return;
        }

        // The profile is captured now, before the request, because the reply arrives after
        // logoutWithStatus has gone on to build and hand over a new UserInfo.
        String icon = PassportSdk.getUserInfo().getLoginResponse().icon;
        String uname = PassportSdk.getUserInfo().getLoginResponse().uname;
        String phone = PassportSdk.getUserInfo().getLoginResponse().phone;
        String uid = PassportSdk.getUserInfo().getLoginResponse().getUserId();
        long loginTime = System.currentTimeMillis();
        String vipLevel = "";
        // The VIP level comes from the last list entry whose expire parses above 0 and whose type
        // is a valid VIP, using its vipCode, or "1" when that code is empty. For example, entries
        // with expire 0 and then expire 30 with code "3" give "3"; no match leaves "".
        for (int i = 0; i < PassportSdk.getUserInfo().getLoginResponse().mVipList.size(); i++) {
            UserInfo.VipListBean bean = PassportSdk.getUserInfo().getLoginResponse().mVipList.get(i);
            if (PassportUtils.parseIntSafe(bean.expire) > 0 && UserInfoHelper.isVipValid(bean.vipType)) {
                vipLevel = PassportUtils.isEmpty(bean.vipCode) ? "1" : bean.vipCode;
            }
        }
        String finalVipLevel = vipLevel;
        fetchLogoutMessage(authcookie, new DataCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                Logger2.log("PBLoginMgr---> ", "save message on net error");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // On success the pending logout entry is removed. On a server refusal the cookie
                // is stored for retryPendingLogout, while a transport error only logs and stores
                // nothing.
                clearLogoutInfo();
                String opt_key = JsonUtil.getString(data, "opt_key");
                long expire = JsonUtil.getLong(data, "expire");
                // Without an opt_key, nothing is added to the account history.
                if (!PassportUtils.isEmpty(opt_key)) {
                    AccountHistory.saveAccount(new LoginInfo(icon, uname, phone, finalVipLevel, uid, opt_key, loginTime, expire, false, false), false);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                saveLogoutInfo(authcookie);
                Logger2.log("PBLoginMgr---> ", "save message failed : $failMsg");
            }

            private void clearLogoutInfo() {
                SpHelper.removeKey("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String str) {
                SpHelper.putString("LOGIN_OUT_INFO", str, "com.iqiyi.passportsdk.SharedPreferences");
            }

        }, logoutType);
    }


    /**
     * Builds and stores the logged-in UserInfo from the server response. fetchUserInfo passes
     * copyInfo true when a user was already logged in (a refresh) and false for a fresh login.
     * Enabled account switching forces the simple path and the fresh-login bookkeeping.
     */
    private void finishLogin(boolean simple, UserInfo.LoginResponse loginResponse, String areaCode, String phone, String username, boolean copyInfo, final LoginCallback callback) {

        // 记录已经登录
        setLoggingState(true);

        // Fresh-login bookkeeping: the device type, the auth cookie time stamp, the intended login
        // way promoted to the last login way, and clearing of risk-logout data.
        if (!copyInfo || PsdkSwitchLoginHelper.Companion.isSwitchEnabled()) {
            PassportPrefs.setLastUserDeviceType(PassportUtils.getEncodedDeviceName());
            // 记录新的AuthCookie时间
            UserDataManager.getInstance().setAuthCookieStamp(System.currentTimeMillis());
            // 记录本次登录方式
            String intentToLogin = LoginWayStore.getIntentToLogin();
            // The intent is consumed: it becomes the last login way and is then emptied, so a
            // later refresh does not record it again.
            if (!PassportUtils.isEmpty(intentToLogin)) {
                LoginWayStore.setLastLoginWay(intentToLogin);
                LoginWayStore.setIntentToLogin("");
            }

            PassportPrefs.clearRiskLogoutDataInfo();
        }

        UserInfo userInfo = new UserInfo();
        String decryptCookie = loginResponse.cookie_qencry;
        // Forcing simple also skips the cookie substitution below.
        if (PsdkSwitchLoginHelper.Companion.isSwitchEnabled()) {
            simple = true;
        }

        // On a full refresh of an existing session, the cookie already stored locally replaces the
        // one from the response. An empty stored cookie leaves the response's value in place.
        if (!simple) {
            if (copyInfo) {
                String authCookie = UserInfoHelper.getAuthCookie();
                if (!PassportUtils.isEmpty(authCookie)) {
                    decryptCookie = authCookie;
                    loginResponse.cookie_qencry = decryptCookie;
                }
            }
        }

        // The chosen cookie becomes the UserInfo's auth value and is synced through CookieSync
        // before the info is handed over.
        userInfo.setAuth(decryptCookie);
        CookieSync.getInstance().sync(decryptCookie);

        // Non-empty caller values for user name, area code and phone take precedence over the
        // response's fields.
        String uname = PassportUtils.isEmpty(username) ? loginResponse.uname : username;
        userInfo.setUserAccount(uname);
        // 设置区号
        String areaCode2 = PassportUtils.isEmpty(areaCode) ? loginResponse.area_code : areaCode;
        userInfo.setAreaCode(areaCode2);
        String phone2 = PassportUtils.isEmpty(phone) ? loginResponse.phone : phone;
        userInfo.setUserPhoneNum(phone2);
        userInfo.setUserEmail(loginResponse.email);
        userInfo.setLastIcon(loginResponse.icon);
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        // The account is added to the switch-login list for fresh logins and for simple refreshes.
        if (!copyInfo || simple) {
            PsdkSwitchLoginHelper.Companion.addUserInfo(userInfo, "", 0L, true);
        }

        // The completion runs the login pingbacks (for a fresh login or with switching on), then
        // the caller's onSuccess, then the user-info retry. The second argument is true only for a
        // fresh login.
        PassportSdk.logoutWithListener(userInfo, !copyInfo, new LogoutCallback() {
            @Override
            public void onComplete() {
                if (!copyInfo || PsdkSwitchLoginHelper.Companion.isSwitchEnabled()) {
                    FingerStatistics.reportPingback("pssdkhf-lgscs");
                    StatisticsTracker.trackEvent("PmOnGetUserInfo");
                }

                if (callback != null) {
                    callback.onSuccess();
                }

                // A fresh login resets the retry count to 0 and starts the retry schedule; a
                // refresh starts it only while RetryDegradeHelper.canRetry allows.
                if (!copyInfo || PbRetryCommand.RetryDegradeHelper.canRetry()) {
                    if (!copyInfo) {
                        PbRetryCommand.RetryDegradeHelper.setRetryCount(0);
                    }
                    Logger2.log("PBLoginMgr---> ", "tryToObtainUserInfoInterval start");
                    getUserInfoInterval().scheduleRetry();
                }
            }
        });


        // 更新绑定手机状态
        updateBindPhoneState(loginResponse);
        // These writes run right after logoutWithListener is called, not inside its completion:
        // bind-phone state, mail activation ("1" counts as activated), latest login uid, and
        // whether the user is VIP.
        saveMailActivated("1".equals(loginResponse.activated));
        // 最后成功登录的id
        PassportPrefs.setLatestLoginUserId(loginResponse.getUserId());
        //最后一次登录是否是vip
        PassportPrefs.setLastLoginIsVip(UserInfoHelper.isVip());
        // SNS login type 0 is written only when UserInfoHelper reports -1.
        if (UserInfoHelper.getLoginType() == -1) {
            // 未设置登录方式时置为0
            getInstance().setSnsLoginType(0);
        }
    }

    /**
     * Delegates to AuthChecker; renewAuthCookie and checkInsecureAccount use it to decide when the
     * server has rejected the session.
     */
    private boolean isUnauthorizedCode(String code) {
        return AuthChecker.isUnauthorizedCode(code);
    }

    // 去更新vip
    private void updateUserVip(final String uid, final String token) {

        // Queued through JobUtils.postJob rather than called inline from logoutWithStatus.
        JobUtils.postJob(new Runnable() {
            @Override
            public void run() {
                AuthApiService.checkAuthStatus2(uid, token);
            }
        });
    }

    /**
     * Exchanges the login response for a sport cookie and then finishes the login. All three
     * outcomes lead to finishLogin with the same arguments, so a failed exchange does not stop the
     * login.
     */
    private void obtainXinyingCookieThenLogin(final boolean simple,
                                              final UserInfo.LoginResponse loginResponse,
                                              final String areaCode,
                                              final String phone,
                                              final String username,
                                              final boolean copyInfo,
                                              final LoginCallback callback) {

        Logger2.log("PBLoginMgr---> ", "obtainXAuthcookieForXinying");
        AuthApiService.exchangeSportCookie(loginResponse, "", new LoginCallback() {
            @Override
            public void onError() {
                Logger2.log("PBLoginMgr---> ", "obtainXAuthcookieForXinying fail");
                finishLogin(simple, loginResponse, areaCode, phone, username, copyInfo, callback);
            }

            @Override
            public void onSuccess() {
                Logger2.log("PBLoginMgr---> ", "obtainXAuthcookieForXinying success");
                finishLogin(simple, loginResponse, areaCode, phone, username, copyInfo, callback);
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                Logger2.log("PBLoginMgr---> ", "obtainXAuthcookieForXinying fail");
                finishLogin(simple, loginResponse, areaCode, phone, username, copyInfo, callback);
            }
        });
    }

    /**
     * Used when there is no logged-in user or no auth cookie: the WebView cookies are removed on
     * the calling thread before the login notices go out.
     */
    private void finishLoginWithoutUser(boolean send, LogoutCallback logoutCallback) {
        clearWebCookies(null, "");
        sendLoginSuccessCallback(send, logoutCallback);
    }

    /**
     * Full, non-simple login with caller-supplied area code, phone and user name, and no callback.
     */
    private void loginWithUserResponse(UserInfo.LoginResponse loginResponse, String areaCode,
                                       String phone, String username, boolean updateVip) {
        onGetUserInfo(false, loginResponse, areaCode, phone, username, updateVip, null);
    }

    /**
     * Routes a fetched response to finishLogin. It goes through the sport cookie exchange first
     * when updateVip is false and either SportMergeHelper.isAgent528 or UserInfoHelper.isLogin is
     * true.
     */
    private void onGetUserInfo(boolean simple, UserInfo.LoginResponse loginResponse, String areaCode, String phone, String username, boolean updateVip, LoginCallback callback) {
        // A null response ends the flow here without calling the callback.
        if (loginResponse == null) {
            Logger2.log("PBLoginMgr---> ", "loginResponse is null, so return");
            return;
        }

        Logger2.log("PBLoginMgr---> ", "onGetUserInfo");

        // updateVip doubles as finishLogin's copyInfo, so the exchange happens only when copyInfo
        // will be false.
        if (!updateVip) {
            // 判断是否为信应Agent用户
            if (SportMergeHelper.isAgent528() || UserInfoHelper.isLogin()) {
                obtainXinyingCookieThenLogin(simple, loginResponse, areaCode, phone, username, updateVip, callback);
                return;
            }
        }

        finishLogin(simple, loginResponse, areaCode, phone, username, updateVip, callback);
    }

    /**
     * Same as onGetUserInfo with empty area code, phone and user name, so the response's own
     * values are used.
     */
    private void onGetUserInfoSimple(boolean simple, UserInfo.LoginResponse loginResponse, boolean updateVip, LoginCallback callback) {
        onGetUserInfo(simple, loginResponse, "", "", "", updateVip, callback);
    }

    /**
     * Fallback for ensureWebLogin when auth cookie 2 could not be obtained: LoginUserInfoTask
     * writes cookies built from the login response in a queued job, then posts the login notices
     * to the main handler.
     */
    private void syncCookiesAndNotify(UserInfo info, boolean flag, LogoutCallback callback) {
        JobUtils.postJob(new LoginUserInfoTask(this, info, flag, callback));
    }

    /**
     * The outgoing user info is recorded in the logout cache in a queued job;
     * resolveDegradedResponse later reads this cache by uid.
     */
    private void saveUserInfoToDb(UserInfo oldInfo) {
        JobUtils.postJob(new Runnable() {
            @Override
            public void run() {
                PbLogoutCache dbHelper = new PbLogoutCache();
                dbHelper.recordLogout(oldInfo);
            }
        });
    }

    /**
     * Persists whether the WebView cookies are known to be synced; ensureWebLogin reads this flag
     * to skip a resync.
     */
    private void setRefreshToCookie(boolean refreshToCookie) {
        PassportPrefs.setRecordSyncCookieResult(refreshToCookie);
    }

    /**
     * Persists the login sign: finishLogin sets it true and logoutWithStatus sets it false.
     */
    private void setLoggingState(boolean logging) {
        PassportPrefs.setPsdkLoginSign(logging);
    }

    /**
     * Null-safe wrapper that passes the message to onFail unchanged.
     */
    private void notifyFailure(ResultCallback<String> callback, String message) {
        if (callback != null) {
            callback.onFail(message);
        }
    }

    /**
     * Flushes the WebView cookie store, then checks for a P00001 cookie. If one is present, it
     * reports event B0000 and returns true; otherwise it reports B0001 and returns false.
     */
    private boolean checkCookieSynced() {

        // Flushing persists the cookies just written before their presence is checked.
        CookieManager.getInstance().flush();
        boolean h5ValidCookie = hasH5Cookie();
        if (h5ValidCookie) {
            FingerStatistics.reportEvent("", "B0000", "", "", "", "", "", "");
            return true;
        } else {
            Logger2.log("PBLoginMgr---> ", "h5 cookie is empty");
            FingerStatistics.reportEvent("", "B0001", "", "", "", "", "", "");
            return false;
        }
    }

    /**
     * Null-safe wrapper that forwards the code and message to onFail.
     */
    private void notifyError(LoginCallback callback, String errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFail(errorCode, errorMsg);
        }
    }

    /**
     * Sets the verification state to 1 when the response shows a bound phone: a non-empty phone,
     * or bind_type 3 or 4. This method never lowers the state. It skips the work when
     * getVerificationState already reports 1, and that call may itself promote the state.
     */
    private void updateBindPhoneState(UserInfo.LoginResponse loginResponse) {
        if (getVerificationState() == 1) {
            return;
        }
        if (loginResponse == null) {
            return;
        }

        boolean isBindPhone = false;
        if (!PassportUtils.isEmpty(loginResponse.phone)) {
            isBindPhone = true;
        }
        if ("3".equals(loginResponse.bind_type) || "4".equals(loginResponse.bind_type)) {
            isBindPhone = true;
        }
        if (isBindPhone) {
            getInstance().setVerificationState(1);
        }
    }

    /**
     * Stored as a boolean under LOGIN_MAIL_ACTIVATED; finishLogin writes the response's flag and
     * logout writes false.
     */
    private void saveMailActivated(boolean activated) {
        SpHelper.putBoolean("LOGIN_MAIL_ACTIVATED", activated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Null-safe trigger for a LogoutCallback's onComplete.
     */
    private void runCallback(LogoutCallback callback) {

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Zeroes the expiry and save time and empties the access and refresh tokens, so no token from
     * the ended session remains in preferences.
     */
    private void clearTokenPrefs() {
        Logger2.log("PBLoginMgr---> ", "logout so refresh all token data");
        SpHelper.putLong("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        SpHelper.putString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SpHelper.putString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SpHelper.putLong("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Removes every WebView cookie and reports whether the video-domain cookie is gone (B0003),
     * still present (B0004), or the removal threw (B0005). The sync flag is reset first, so
     * ensureWebLogin will not take its shortcut afterwards. The callback gets onFail(msg) whatever
     * the outcome.
     */
    private void clearWebCookies(final ResultCallback<String> callback, final String msg) {

        setRefreshToCookie(false);
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which
        // throws if no instance was created; sync then pushes the removal to storage.
        try {

            // 清除cookie即可
            CookieSyncManager.createInstance(PassportSdk.getAppContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            Logger2.log("PBLoginMgr---> ", "removeCookie success");
            // Reading back the video-domain cookie checks that the removal took effect.
            String h5Cookie = cookieManager.getCookie(".video.example");
            if (PassportUtils.isEmpty(h5Cookie)) {
                Logger2.log("PBLoginMgr---> ", "remove cookie success");
                FingerStatistics.reportEvent("", "B0003", "", "", "", "", "", "");
            } else {
                Logger2.log("PBLoginMgr---> ", "remove cookie failed");
                FingerStatistics.reportEvent("", "B0004", "", "", "", "", "", "");
            }
        } catch (Exception e) {
            Logger2.log("PBLoginMgr---> ", "removeCookie failed : " + e.getMessage());
            FingerStatistics.reportEvent("", "B0005", "", "", e.getMessage(), "", "", "");
        }
        notifyFailure(callback, msg);
    }

    /**
     * Applies the renewed cookie. Only when a callback is given does it stamp the per-user renew
     * time and report success; without a callback, no stamp is written.
     */
    private void onRenewAuthCookieDone(String authcookie, String lastRequestKey, LoginCallback callback) {
        updateAuthCookie(authcookie);
        if (callback != null) {
            SpHelper.putLong(lastRequestKey, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
            callback.onSuccess();
        }
    }

    /**
     * The same cookie removal as clearWebCookies, but queued as a job, with no callback and an
     * empty message.
     */
    private void clearCookiesAsync() {
        // 异步删除H5 cookie
        JobUtils.postJob(new Runnable() {
            @Override
            public void run() {

                clearWebCookies(null, "");
            }
        });
    }

    /**
     * Exchanges the current login response for a sport cookie using the renewed auth cookie, then
     * applies the renewal whatever the exchange outcome.
     */
    private void renewSportAuthCookie(final String authcookie, final String lastRequestKey, final LoginCallback callback) {
        Logger2.log("PBLoginMgr---> ", "renewSportAuthCookie");
        UserInfo.LoginResponse loginResponse = PassportSdk.getUserInfo().getLoginResponse();
        AuthApiService.exchangeSportCookie(loginResponse, authcookie, new LoginCallback() {
            @Override
            public void onFail(String failCode, String failMsg) {
                onRenewAuthCookieDone(authcookie, lastRequestKey, callback);
            }

            @Override
            public void onError() {
                onRenewAuthCookieDone(authcookie, lastRequestKey, callback);
            }

            @Override
            public void onSuccess() {
                onRenewAuthCookieDone(authcookie, lastRequestKey, callback);
            }

        });
    }

    /**
     * Asks the server for auth cookie 2 for the given cookie, sending this device, the uid, the
     * manager's request id, and the force flag set. An A00000 reply hands the Set-Cookie header
     * values to onSuccess. Other codes give onFail with the server message, and a transport
     * failure gives onFail("").
     */
    private void requestAuthCookie2(String authcookie, final ResultCallback<List<String>> resultCallback) {
        UserProfileInfo configInfo = PassportSdk.getConfigApi();
        String deviceId = DeviceUtil.getDeviceIdentifier();
        String uid = configInfo.getUid();

        String requestID = getRequestId();
        boolean isForce = true;

        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getHttpApi().requestAuthcookie2ForOther(authcookie, deviceId, uid, requestID, isForce);
        httpRequestConfig.setCallback(new ParsedCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void handle(JSONObject json, Map<String, List<String>> header) {
                String code = JsonUtil.getString(json, "code");
                if ("A00000".equals(code)) {
                    // The list comes from the response headers rather than the JSON body and may
                    // be null; fetchAuthCookie2 treats null or empty as a failure.
                    List<String> cookie = header.get("Set-Cookie");
                    resultCallback.onSuccess(cookie);
                } else {
                    String msg = JsonUtil.getString(json, "msg");
                    resultCallback.onFail(msg);
                }

            }

            @Override
            public void onFailed(Object error) {
                resultCallback.onFail("");
            }
        });

        PassportSdk.getDataApi().request(httpRequestConfig);
    }

    /**
     * Reads the SNS login type from the common preferences file, using -101 to mark "not stored".
     * If the value is missing there, the older default preferences file is read, and any value
     * other than -1 is copied into the common file. For example, an old value of 2 is written to
     * the common file and returned.
     */
    private int loadSnsLoginType() {
        int loginType = SpHelper.getInt("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (loginType != -101) {
            return loginType;
        }

        try {
            loginType = SpHelper.getInt("SNS_LOGIN_TYPE", -1, "default_sharePreference");
        } catch (ClassCastException throwable) {
            return -1;
        }
        if (loginType != -1) {
            SpHelper.putInt("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
        }
        return loginType;
    }

    /**
     * Returns the P00001 value from the WebView's cookie string for the video domain, or "" when
     * there is no cookie string. A cookie string without P00001 returns null from the map lookup.
     */
    public String getH5AuthCookie() {
        // Cookie 中去拿
        String cookieString = null;
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieString = cookieManager.getCookie(".video.example");
        } catch (Throwable throwable) {
            ErrorLogger.report(throwable);
        }
        Logger2.log("PBLoginMgr---> ", "current webview cookie is empty : " + PassportUtils.isEmpty(cookieString));
        if (PassportUtils.isEmpty(cookieString)) {
            return "";
        }

        // Parsing example: "a=1; P00001=xyz; flag" splits into three parts. "a" and the trimmed
        // "P00001" are mapped, and "flag" has no "=" so it is skipped, giving "xyz". Only the text
        // between the first and second "=" is kept as a value.
        String[] cookieArray = cookieString.split(";");
        if (cookieArray == null || cookieArray.length == 0) {
            Logger2.log("PBLoginMgr---> ", "cookie is null or length is zero ,so return false");
            return "";
        }

        Map<String, String> cookieMap = new HashMap<String, String>();
        for (String cookieItem : cookieArray) {
            if (!PassportUtils.isEmpty(cookieItem)) {
                String[] keyValue = cookieItem.split("=");
                if (keyValue != null && keyValue.length >= 2) {
                    String key = keyValue[0];
                    if (key != null) {
                        cookieMap.put(key.trim(), keyValue[1]);
                    }
                }
            }
        }

        return cookieMap.get("P00001");
    }

    /**
     * Stores a new auth cookie on the logged-in user. Nothing happens when no user is logged in,
     * the cookie is empty, it equals the current one, or account switching is enabled.
     */
    public void updateAuthCookie(String authcookie) {
        if (!PassportSdk.isLoggedIn()) {
            return;
        }
        if (PassportUtils.isEmpty(authcookie)) {
            return;
        }
        String oldCookie = UserInfoHelper.getAuthCookie();
        if (authcookie.equals(oldCookie)) {
            return;
        }
        if (PsdkSwitchLoginHelper.Companion.isSwitchEnabled()) {
            return;
        }

        // The cookie is set on the UserInfo from getUserInfoCopy and synced through CookieSync,
        // and that UserInfo is then passed to PassportSdk.logout.
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        userInfo.getLoginResponse().cookie_qencry = authcookie;
        CookieSync.getInstance().sync(authcookie);
        PassportSdk.logout(userInfo);
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * Sends the user's reach setting. A logged-out user or an empty auth cookie fails at once with
     * P800 and no request is made. The reply maps A00000 to onSuccess and other codes to onFail,
     * and a transport failure goes to onError.
     */
    public void updateUserReach(final int reach, final LoginCallback callback) {
        if (!PassportSdk.isLoggedIn()) {
            if (callback != null) {
                callback.onFail("P800", "user logout");
            }
            return;
        }
        String authCookie = UserInfoHelper.getAuthCookie();
        if (PassportUtils.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onFail("P800", "authCookie is null");
            }
            return;
        }
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().updateInfoUserReach(authCookie, reach);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if (callback != null) {
                    if ("A00000".equals(code)) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(code, jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        PassportSdk.getDataApi().request(request);

    }

    /**
     * Exchanges the stored auth cookie together with passportCookie for an upgraded cookie. An
     * A00000 reply with a non-empty data string is applied through updateAuthCookie; other codes
     * and transport failures are dropped.
     */
    public void upgradeAuthCookie(String passportCookie) {

        String authCookie = UserInfoHelper.getAuthCookie();
        HttpRequestConfig<JSONObject> requestConfig = PassportSdk.getHttpApi().upgradeAuthcookie(authCookie, passportCookie);
        requestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    String authCookie = data.optString("data");
                    if (!PassportUtils.isEmpty(authCookie)) {
                        LoginManager.getInstance().updateAuthCookie(authCookie);
                    }
                }

            }

            @Override
            public void onFailed(Object error) {

            }

        });
        PassportSdk.getDataApi().request(requestConfig);

    }

    /**
     * Refreshes the session with the stored cookie and no callback, through
     * refreshUserSessionBasic, refreshUserSession, fetchUserInfoWithFlag and finally a non-simple,
     * asynchronous fetchUserInfo.
     */
    public void refreshCurrentSession() {
        String authcookie = UserInfoHelper.getAuthCookie();
        refreshUserSessionBasic(authcookie, false, null);
    }

    /**
     * The same refresh with a caller-supplied cookie and callback; refreshAuthState builds on it.
     */
    public void refreshSession(String authcookie, LoginCallback callback) {
        refreshUserSessionBasic(authcookie, false, callback);
    }

    /**
     * Non-simple, asynchronous user-info fetch; channelRegister is stored as the new-registration
     * flag when the fetch succeeds.
     */
    public void refreshUserSession(String authcookie, boolean vipValid, String reget_keys, boolean channelRegister, LoginCallback callback) {
        fetchUserInfoWithFlag(false, authcookie, vipValid, reget_keys, channelRegister, callback);
    }

    /**
     * Fills in vipValid as false and reget_keys as empty.
     */
    public void refreshUserSessionBasic(String authcookie, boolean channelRegister, LoginCallback callback) {

        refreshUserSession(authcookie, false, "", channelRegister, callback);
    }

    /**
     * Like refreshUserSession, but the caller chooses simple and channelRegister is passed as
     * false.
     */
    public void fetchUserInfoQuiet(boolean simple, String authcookie, boolean vipValid, String reget_keys, LoginCallback callback) {
        fetchUserInfoWithFlag(simple, authcookie, vipValid, reget_keys, false, callback);
    }

    /**
     * Logs in with an auth cookie the server just issued, as fetchUserInfoQuiet does, for a
     * caller that takes the auth API's callback: a refusal reaches it as onError, a failure on
     * the way as onNetworkError.
     */
    public void loginByCookie(boolean simple, String authcookie, boolean vipValid, String reget_keys,
                              final app.login.LoginCallback callback) {
        // A null callback stays null rather than being wrapped, so fetchUserInfo sees no callback.
        fetchUserInfoQuiet(simple, authcookie, vipValid, reget_keys, callback == null ? null : new LoginCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                callback.onError(failCode, failMsg);
            }

            @Override
            public void onError() {
                callback.onNetworkError();
            }
        });
    }

    /**
     * Asynchronous variant of fetchUserInfo.
     */
    public void fetchUserInfoWithFlag(boolean simple, String authcookie, boolean vipValid, String reget_keys, boolean channelRegister, LoginCallback callback) {
        fetchUserInfo(simple, authcookie, vipValid, reget_keys, channelRegister, false, callback);
    }

    /**
     * Fetches the user's info with the given auth cookie, or the stored one when it is empty, and
     * logs in with it on an A00000 reply. Whether a user was logged in at call time decides two
     * things: failure tracking happens only for a logged-out start, and the copyInfo path in
     * finishLogin is taken for a logged-in start.
     */
    public void fetchUserInfo(boolean simple, String authcookie, boolean vipValid, String reget_keys, boolean channelRegister, boolean synchronous, final LoginCallback callback) {
        // already is true for a logged-out start, and simple2 is its opposite; simple2 is passed
        // on as updateVip, which later becomes finishLogin's copyInfo.
        final boolean already = !PassportSdk.isLoggedIn();
        final boolean simple2 = PassportSdk.isLoggedIn();
        String authCookie = PassportUtils.isEmpty(authcookie) ? UserInfoHelper.getAuthCookie() : authcookie;
        String appVersion = PackageUtils.getVersionName(PassportSdk.getAppContext());
        // Without an HTTP API, the SDK is taken as not initialized and the callback gets onFail
        // with an empty code and message.
        if (PassportSdk.getHttpApi() == null) {
            Logger2.log("PBLoginMgr---> ", "not init");
            if (callback != null) {
                callback.onFail("", "");
            }
            return;
        } else {
            HttpRequestConfig<UserInfo.LoginResponse> loginResponseHttpRequestConfig = PassportSdk.getHttpApi().info(authCookie, 0, 1, "userinfo,vip_list,update_items,reginfo,icon_pendant,sports,auditing,private,encrypt_id,taodou",
                    appVersion == null ? "" : appVersion,
                    "1", getClientVersion());
            // enableSync switches this request to the data API's synchronous mode.
            if (synchronous) {
                loginResponseHttpRequestConfig.enableSync();
            }
            String finalAuthCookie = authCookie;
            loginResponseHttpRequestConfig.setParser(new LoginResponseParser(0)).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                @Override
                public void onSuccess(UserInfo.LoginResponse loginResponse) {
                    String code = "";
                    String msg = "";
                    if (loginResponse != null) {
                        code = loginResponse.code;
                        msg = loginResponse.msg;
                    }
                    ResponseRecorder.getInstance().record(code, msg, "info.action");

                    // A null parse result, or any code other than A00000, goes to onFail with the
                    // server code and message (empty strings for a null response).
                    if (loginResponse == null || !"A00000".equals(code)) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                        if (already) {
                            StatisticsTracker.trackFailure("PBLoginMgrInfo");
                        }
                    } else {
                        // On success, the new-registration flag and a logout type of -1 are stored
                        // before the response is resolved.
                        PassportPrefs.setNewRegUser(channelRegister);
                        UserDataManager.getInstance().saveLogoutType(-1);
                        // 处理降级的LoginResponse
                        UserInfo.LoginResponse loginResponse2 = resolveDegradedResponse(!already, loginResponse);
                        // The cookie used for the request overwrites the response's cookie_qencry,
                        // so finishLogin sees the cookie that fetched this info.
                        loginResponse2.cookie_qencry = finalAuthCookie;
                        // An A00301 message sends the flow through refreshVipInfo first; otherwise
                        // the login continues directly.
                        if (!"A00301".equals(msg)) {
                            onGetUserInfoSimple(simple, loginResponse2, simple2, callback);
                        } else {
                            refreshVipInfo(simple, loginResponse2, simple2, null, callback);
                        }
                    }
                }

                @Override
                public void onFailed(Object error) {
                    // Transport failures are logged only for a logged-out start, and the callback
                    // gets onError.
                    if (already) {
                        RequestErrorLogger.logError("", error, "info.action");
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            PassportSdk.getDataApi().request(loginResponseHttpRequestConfig);
        }
    }

    /**
     * SMS-code login or registration. The reply is first fed to VerifyManager. A00000 with data
     * gives onSuccess with the new auth cookie and whether the user is new (true when that field
     * is absent). A code that carries an auth token triggers verifyAuthToken, whose results are
     * mapped onto the same callback; other codes reach onFail.
     */
    public void smsLoginOrRegister(int type, String phone, String authCode, String areaCode, String extraParam,
                                   final CellphoneLoginCallback callback, String envParam) {
        HttpRequestConfig<JSONObject> request = PassportSdk.getApi(BaseHttpApi.class).smsLoginOrRegister(phone, authCode,
                areaCode, type, 1, DeviceUtil.getDeviceIdentifier(), extraParam, envParam);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonUtil.getString(data, "code");
                String msg = JsonUtil.getString(data, "msg");
                ResponseRecorder.getInstance().record(code, msg, "cellphone_authcode_login");
                JSONObject dataObject = JsonUtil.getJsonObject(data, "data");
                VerifyManager verifyManager = VerifyManager.INSTANCE;
                // Parsing first lets hasAuthToken and getVerifyInfo below answer for this reply.
                verifyManager.parseVerifyResponse(code, dataObject);
                if ("A00000".equals(code) && dataObject != null) {
                    String authCookie = dataObject.optString("authcookie");
                    boolean isNewUser = dataObject.optBoolean("isNewUser", true);
                    String loginToken = dataObject.optString("token");
                    // The login token is kept on the manager through setToken.
                    setToken(loginToken);
                    if (callback != null) {
                        callback.onSuccess(authCookie, isNewUser);
                    }
                    return;
                }
                // When an auth token is present but VerifyManager holds no VerifyInfo, the flow
                // falls through to a plain onFail.
                if (verifyManager.hasAuthToken(code)) {
                    VerifyInfo verifyInfo = verifyManager.getVerifyInfo();
                    if (verifyInfo != null) {
                        verifyAuthToken(verifyInfo, new VerifyInfo.VerifyCallback() {
                            // A further verification step is required: its token is stored in
                            // UserDataManager, and the caller is told P00807 with an empty
                            // message.
                            @Override
                            public void onVerifyToken(String verifyToken) {
                                UserDataManager.getInstance().setVerifyToken(verifyToken);
                                if (callback != null) {
                                    callback.onFail("P00807", "");
                                }
                            }

                            @Override
                            public void onFail(String failCode, String failMsg) {
                                if (callback != null) {
                                    callback.onFail(failCode, failMsg);
                                }
                                StatisticsTracker.trackFailure("PBLoginOrRegisterBySms");
                            }

                            // A successful token login reports the new cookie with isNewUser set
                            // to false.
                            @Override
                            public void onSuccess(String authCookie) {
                                if (callback != null) {
                                    callback.onSuccess(authCookie, false);
                                }
                            }
                        });
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFail(code, msg);
                }
                // P00950 and P00960 are not counted as SMS login failures in the statistics; other
                // failure codes are.
                if (!"P00950".equals(code) && !"P00960".equals(code)) {
                    StatisticsTracker.trackFailure("PBLoginOrRegisterBySms");
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onError();
                }
                RequestErrorLogger.logError("", error, "cellphone_authcode_login");
            }
        });
        PassportSdk.getDataApi().request(request);
    }

    /**
     * Plain SMS login, sent with an empty extra parameter.
     */
    public void smsLogin(int type, String phone, String authCode, String areaCode,
                         CellphoneLoginCallback callback, String envParam) {
        smsLoginOrRegister(type, phone, authCode, areaCode, "", callback, envParam);
    }

    /**
     * Same as smsLogin, with the area code before the phone number and the code.
     */
    public void loginBySmsCode(int type, String areaCode, String phone, String authCode,
                               CellphoneLoginCallback callback, String envParam) {
        smsLogin(type, phone, authCode, areaCode, callback, envParam);
    }

    /**
     * Logs out on the server with the second argument "4" and returns the data object of an A00000
     * reply. Other codes reach onFail and transport failures reach onError(null). An empty cookie
     * returns without a request or a callback.
     */
    public void fetchLogoutMessage(String authCookie, final DataCallback<JSONObject> callback, int logoutType) {

        if (PassportUtils.isEmpty(authCookie)) {
            return;
        }
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getHttpApi().logout(authCookie, "4", logoutType);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = JsonUtil.getString(data, "code");
                String msg = JsonUtil.getString(data, "msg");
                String code1 = "A00000";
                if (code1.equals(code)) {
                    JSONObject jsonObject = JsonUtil.getJsonObject(data, "data");
                    if (callback != null) {
                        callback.onSuccess(jsonObject);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                }

            }

            @Override
            public void onFailed(Object error) {

                if (callback != null) {
                    callback.onError(null);
                }
            }

        });
        PassportSdk.getDataApi().request(httpRequestConfig);

    }

    /**
     * Resends a server logout whose earlier attempt failed, using the cookie stored under
     * LOGIN_OUT_INFO and logout type 1; nothing is sent when no cookie is stored.
     */
    public void retryPendingLogout() {
        String logoutInfo = SpHelper.getString("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!PassportUtils.isEmpty(logoutInfo)) {
            logoutFromServer(logoutInfo, 1);
        }
    }

    /**
     * Validates the logged-in session by refreshing it; a server refusal logs the user out locally
     * before the failure is passed on. A logged-out start gets onFail with an empty code and
     * message. callback must be non-null when a user is logged in, since onError and onSuccess
     * call it directly.
     */
    public void refreshAuthState(final LoginCallback callback) {
        // 先重试之前未成功的退出请求
        retryPendingLogout();

        if (!PassportSdk.isLoggedIn()) {
            notifyError(callback, "", "");
            return;
        }

        String authcookie = UserInfoHelper.getAuthCookie();
        refreshSession(authcookie, new LoginCallback() {
            @Override
            public void onFail(String failCode, String failMsg) {
                // A rejected refresh logs out through logoutWithFlag(true, 1) before the caller is
                // told.
                PassportSdk.logoutWithFlag(true, 1);
                notifyError(callback, failCode, failMsg);
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Makes sure the WebView holds cookies for userInfo's session before the login is announced. A
     * missing, non-logged-in or cookie-less user clears the cookies and sends the notices. An
     * already-synced session with an unchanged cookie and a P00001 cookie present only runs the
     * completion callback, with no listener notices. Otherwise auth cookie 2 is fetched: success
     * sends the notices, and failure falls back to writing cookies from the login response.
     */
    public void ensureWebLogin(final String oldAuthCookie, final UserInfo userInfo, final boolean simple, final LogoutCallback logoutCallback) {

        if ((userInfo == null)
                || (userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN)) {
            finishLoginWithoutUser(simple, logoutCallback);
            return;
        }

        String authTemp = null;
        if (userInfo.getLoginResponse() != null) {
            authTemp = userInfo.getLoginResponse().cookie_qencry;
        }
        if (PassportUtils.isEmpty(authTemp)) {
            finishLoginWithoutUser(simple, logoutCallback);
            return;
        }

        // H5 cookie已同步且未变化时直接回调
        boolean recordSyncCookieResult = PassportPrefs.isRecordSyncCookieResult();
        boolean hasH5Cookie = hasH5Cookie();
        // All three conditions must hold for the shortcut: the preference flag from a previous
        // sync, a cookie equal to oldAuthCookie, and a P00001 cookie present now.
        if (recordSyncCookieResult && authTemp.equals(oldAuthCookie) && hasH5Cookie) {
            runCallback(logoutCallback);
            return;
        }

        String cookie = authTemp;
        fetchAuthCookie2(cookie, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("PBLoginMgr---> ", "create cookie for h5 successful");
                sendLoginSuccessCallback(simple, logoutCallback);
            }

            @Override
            public void onFail(String message) {
                Logger2.log("PBLoginMgr---> ", "create cookie for h5 failed");
                // The failure path still ends in sendLoginSuccessCallback, after
                // syncCookiesAndNotify has written the cookies locally.
                syncCookiesAndNotify(userInfo, simple, logoutCallback);
            }
        });
    }

    /**
     * logoutWithStatus without the saved-account message.
     */
    public void logout3(boolean kernelLogout, UserInfo.USER_STATUS status, int logoutType) {
        logoutWithStatus(kernelLogout, status, false, logoutType);
    }

    /**
     * Logs the user out locally and, for a non-kernel logout, also on the server. In youth mode, a
     * non-kernel logout only notifies the mode switch (state 3) and returns, while a kernel logout
     * notifies state 2 and continues. The rest resets login preferences and tokens, hands over a
     * new UserInfo, clears session data and WebView cookies, and sends the logout notices.
     */
    public void logoutWithStatus(boolean kernelLogout, UserInfo.USER_STATUS status, boolean needSaveMessage, int logoutType) {

        if (PassportPrefs.shouldShowYouthMode()) {
            if (!kernelLogout) {
                // 通知模式切换
                PassportSdk.getAccountApi().getSessionApi().notifyState(3, null);
                return;
            } else {
                // 通知模式切换
                PassportSdk.getAccountApi().getSessionApi().notifyState(2, null);
            }
        }

        UserInfo userInfo = PassportSdk.getUserInfo();
        // A non-kernel logout reports the logout, ends the session on the server (with or without
        // the saved-account message), and removes the user from the switch-login list.
        if (!kernelLogout) {
            String uid = UserInfoHelper.getUserId();
            StatisticsTracker.trackLogout(true, "" + logoutType, uid, "", 0L, 0);
            // 注销对应用户服务器的数据
            String authcookie = UserInfoHelper.getAuthCookie();
            if (needSaveMessage) {
                saveLogoutMessage(authcookie, logoutType);
            } else {
                logoutFromServer(authcookie, logoutType);
            }
            PsdkSwitchLoginHelper.Companion.removeUserInfo(userInfo);
            Logger2.reportLogout(true, needSaveMessage, logoutType+"", 0, uid);
        } else {
            // A kernel logout sends no server logout. Instead it queues a VIP status check with
            // the uid and VIP token, which stay empty when there is no login response or VIP
            // object.
            String uid = "";
            String vipToken = "";
            UserInfo.LoginResponse response = userInfo.getLoginResponse();
            if (response != null) {
                uid = response.getUserId();
                vipToken = response.vip != null ? response.vip.vipToken : "";
            }
            updateUserVip(uid, vipToken);
        }

        setLoggingState(false);
        PassportPrefs.setLastUserDeviceType("");

        // The active-logout counter in preferences is increased by one, so 4 becomes 5; a missing
        // value counts as 0.
        int activeLogoutCount = SpHelper.getInt("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences");
        SpHelper.putInt("ACTIVE_LOGOUT_COUNT", activeLogoutCount + 1, "com.iqiyi.passportsdk.SharedPreferences");

        // 保存最后登出的类型
        UserDataManager.getInstance().saveLogoutType(logoutType);

        // Stored tokens are cleared before the new UserInfo is built.
        clearTokenPrefs();

        // 重新初始化UserInfo，只保留部分内容
        UserInfo userInfo2 = new UserInfo();

        // 更新本地数据库
        saveUserInfoToDb(userInfo);

        // Only the account, area code, phone, email, icon and the given status carry over; the
        // login response is replaced by an empty one whose VIP objects are present.
        userInfo2.setUserAccount(userInfo.getUserAccount());
        userInfo2.setAreaCode(userInfo.getAreaCode());
        userInfo2.setUserPhoneNum(userInfo.getUserPhoneNum());
        userInfo2.setUserEmail(userInfo.getUserEmail());
        // 退出登录后保留头像信息
        String lastIcon = userInfo.getLastIcon();
        // The icon falls back to the old login response's icon when no last icon was stored.
        if (PassportUtils.isEmpty(lastIcon) && userInfo.getLoginResponse() != null) {
            lastIcon = userInfo.getLoginResponse().icon;
        }
        userInfo2.setLastIcon(lastIcon);
        userInfo2.setUserStatus(status);
        // 避免退出之后LoginResponse为空
        userInfo2.setLoginResponse(createEmptyLoginResponse());
        // Runs while the old UserInfo still has its login response, so the snapshot records the
        // uid being logged out.
        saveUserSnapshot(userInfo);

        // WebView cookies are removed in a queued job once the new user info has been handed over.
        PassportSdk.logoutWithListener(userInfo2, false, new LogoutCallback() {
            @Override
            public void onComplete() {
                clearCookiesAsync();
            }

        });
        // Mail activation, the SNS login type, and the session API's cache, data, local store and
        // everything else it holds are reset after the hand-over call.
        saveMailActivated(false);
        getInstance().setSnsLoginType(-1);
        PassportSdk.getAccountApi().getSessionApi().clearCache();
        PassportSdk.getAccountApi().getSessionApi().clearData();
        PassportSdk.getAccountApi().getSessionApi().clearLocal();
        PassportSdk.getAccountApi().getSessionApi().clearAll();

        // Logout notices go out in the same order as login notices: the event, the registered
        // listener, then the pending listeners, which are then cleared.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(2));
        }

        if (loginListener != null) {
            loginListener.onLogout();
        }

        if (UserDataManager.getInstance().getPendingTasks() != null) {
            for (LoginListener listener : UserDataManager.getInstance().getPendingTasks()) {
                if (listener != null) {
                    listener.onLogout();
                }
            }
            UserDataManager.getInstance().clearPendingTasks();
        }

    }

    /**
     * Full login from a response the caller already holds, with no user-name override.
     */
    public void loginWithResponse(UserInfo.LoginResponse loginResponse, String areaCode, String phone, boolean updateVip) {
        loginWithUserResponse(loginResponse, areaCode, phone, "", updateVip);
    }

    /**
     * Announces a user-info change through event 3 and onStart on the registered and pending
     * listeners. The pending list is cleared afterwards, so those listeners are not called again
     * for a later login or logout.
     */
    public void notifyUserInfoChanged() {
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(3));
        }

        if (loginListener != null) {
            loginListener.onStart();
        }

        if (UserDataManager.getInstance().getPendingTasks() != null) {
            for (LoginListener listener : UserDataManager.getInstance().getPendingTasks()) {
                if (listener != null) {
                    listener.onStart();
                }
            }
            UserDataManager.getInstance().clearPendingTasks();
        }
    }

    /**
     * Only the registered listener hears the account switch; pending listeners are not called.
     */
    public void notifySwitchAccount() {
        if (loginListener != null) {
            loginListener.onSwitchAccount();
        }
    }

    /**
     * Queries the server's verification state for the given cookie, or the stored one when it is
     * empty. P00807 sets 0 and A00000 sets 1, and both report onSuccess. Other codes set -1 and
     * report onFail, and a transport failure leaves the state unchanged and reports onError.
     */
    public void checkVerificationState(String authcookie, final LoginCallback callback) {
        if (PassportUtils.isEmpty(authcookie)) {
            authcookie = UserInfoHelper.getAuthCookie();
        }
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getHttpApi().queryVerificationState(authcookie);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("P00807".equals(code)) {
                    // 未验证
                    setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    // 已验证
                    setVerificationState(1);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // 查询失败
                    setVerificationState(-1);
                    if (callback != null) {
                        callback.onFail(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        PassportSdk.getDataApi().request(httpRequestConfig);

    }

    /**
     * Checks whether the logged-in account is flagged as insecure, with a timeout of 2. A
     * logged-out user returns without a request or a callback. An unauthorized code logs the user
     * out when needRedirect is set and reports onFail; other codes report onSuccess. callback must
     * be non-null, since it is called directly.
     */
    public void checkInsecureAccount(final boolean needRedirect, final LoginCallback callback) {
        if (!PassportSdk.isLoggedIn()) {
            return;
        }

        HttpRequestConfig<JSONObject> configHttpRequestConfig = PassportSdk.getHttpApi().authTask(UserInfoHelper.getAuthCookie(), "insecure_account");
        configHttpRequestConfig.setTimeout(2).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if (isUnauthorizedCode(code)) {
                    if (needRedirect) {
                        PassportSdk.logoutWithFlag(true, 1);
                    }
                    callback.onFail(code, data.optString("msg"));
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onError();

            }
        });
        PassportSdk.getDataApi().request(configHttpRequestConfig);
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * Writes through to the common preferences file so that loadSnsLoginType finds the value on
     * the next construction.
     */
    public void setSnsLoginType(int snsLoginType) {
        this.snsLoginType = snsLoginType;
        SpHelper.putInt("SNS_LOGIN_TYPE", snsLoginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Set from the token field of a successful SMS login.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A state other than 1 is promoted to 1, and persisted, when a user is logged in and
     * UserInfoHelper reports no pending SMS step. A state of 1 is returned without further checks.
     */
    public int getVerificationState() {
        if (verificationState != 1) {
            if (PassportSdk.isLoggedIn() && !UserInfoHelper.isSmsPending()) {
                setVerificationState(1);
            }
        }
        return verificationState;
    }

    /**
     * Persisted to the per-user preferences file named by UserInfoHelper.getSpName, which
     * loadVerificationState reads.
     */
    public void setVerificationState(int verificationState) {
        this.verificationState = verificationState;
        SpHelper.putInt("VERIFICATION_STATE", verificationState, UserInfoHelper.getSpName());
    }

    /**
     * Replaces any previously registered listener; passing null stops direct notices.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Logs in with the auth token from verifyInfo. Success gives onSuccess with the new auth
     * cookie. A JSONObject error with P00807 and a non-empty token gives onVerifyToken, and other
     * JSONObject errors give onFail with their code and message. A String error gives onFail with
     * that text, and anything else gives onFail with empty strings.
     */
    public void verifyAuthToken(VerifyInfo verifyInfo, VerifyInfo.VerifyCallback callback) {
        // The token and type are read into locals before the request, so clearing VerifyManager's
        // stored info at the end does not affect this call.
        String authToken = verifyInfo.authToken;
        int verifyType = verifyInfo.verifyType;

        AuthApiService.authTokenLogin2(authToken, "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String authCookie) {
                callback.onSuccess(authCookie);
            }

            @Override
            public void onFailed(Object error) {
                if (error instanceof JSONObject) {
                    JSONObject errData = (JSONObject) error;
                    String code = JsonUtil.getString(errData, "code");
                    JSONObject jsonData = JsonUtil.getJsonObject(errData, "data");
                    String msg = JsonUtil.getString(errData, "msg");
                    if ("P00807".equals(code)) {
                        String token = JsonUtil.getStringOrDefault(jsonData, "token", "");
                        if (!PassportUtils.isEmpty(token)) {
                            callback.onVerifyToken(token);
                            return;
                        }
                    }
                    callback.onFail(code, msg);
                } else if (error instanceof String) {
                    callback.onFail("", (String) error);
                } else {
                    callback.onFail("", "");
                }
            }
        }, verifyType, "");
        // The stored VerifyInfo is cleared as soon as the request is issued, so it serves a single
        // attempt.
        VerifyManager.INSTANCE.setVerifyInfo(null);
    }

    /**
     * The same check for the third-party logins: a further step the server asks for arrives as
     * onNeedLogin.
     */
    public void verifyAuthToken(VerifyInfo verifyInfo, final VerifyInfo.Callback callback) {
        // Maps the VerifyCallback results one to one onto the third-party callback.
        verifyAuthToken(verifyInfo, new VerifyInfo.VerifyCallback() {
            @Override
            public void onSuccess(String authCookie) {
                callback.onSuccess(authCookie);
            }

            @Override
            public void onVerifyToken(String token) {
                callback.onNeedLogin(token);
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Public entry to the VIP refresh; it runs the non-simple path and then continues the login
     * through onGetUserInfoSimple.
     */
    public void refreshVip(UserInfo.LoginResponse loginResponse, boolean updateLevel, VipCallback vipCallback, LoginCallback callback) {
        refreshVipInfo(false, loginResponse, updateLevel,  vipCallback, callback);
    }

    /**
     * For each of the three H5 domains, writes P00001 with cookie_qencry, P00002 with the
     * URL-encoded user JSON, and P00003 with the uid, then flushes and checks presence. A null
     * response only clears the sync flag.
     */
    public void setLoginCookies(UserInfo.LoginResponse loginResponse) {
        if (loginResponse == null) {
            setRefreshToCookie(false);
            return;
        }
        // uname fills user_name, nickname and pnickname, and the uid fills both uid and pru; a
        // JSON error is only logged, leaving the fields put so far.
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("uid", loginResponse.getUserId());
            userJson.put("user_name", loginResponse.uname);
            userJson.put("email", loginResponse.email);
            userJson.put("nickname", loginResponse.uname);
            userJson.put("pru", loginResponse.getUserId());
            userJson.put("type", loginResponse.accountType);
            userJson.put("pnickname", loginResponse.uname);
        } catch (JSONException e) {
            Logger2.log("PBLoginMgr---> ", e.getMessage());
        }
        // The JSON text is URL-encoded as UTF-8 so that it can sit in a cookie value.
        String encodedUser;
        try {
            encodedUser = URLEncoder.encode(userJson.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.log("PBLoginMgr---> ", e.getMessage());
            encodedUser = null;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(".video.example", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(".video.example", "P00002=" + encodedUser);
            cookieManager.setCookie(".video.example", "P00003=" + loginResponse.getUserId());
            cookieManager.setCookie(".player.example", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(".player.example", "P00002=" + encodedUser);
            cookieManager.setCookie(".player.example", "P00003=" + loginResponse.getUserId());
            cookieManager.setCookie("cms.tv.example", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie("cms.tv.example", "P00002=" + encodedUser);
            cookieManager.setCookie("cms.tv.example", "P00003=" + loginResponse.getUserId());
            // Unlike syncH5Cookies, this method does not save the check result to the sync flag.
            checkCookieSynced();
        } catch (Throwable throwable) {
            Logger2.log("PBLoginMgr---> ", throwable.getMessage());
            FingerStatistics.reportEvent("", "B0002", "", "", throwable.getMessage(), "", "", "");
        }
    }

    /**
     * Renews the auth cookie at most once per 24 hours per user. An unauthorized reply logs the
     * user out. Otherwise the renewed cookie is applied, going through the sport cookie exchange
     * when the cookie changed and the user qualifies. needErrorMsg decides whether the early exits
     * for a logged-out user (P998) or a too-recent renewal (P999) reach the callback.
     */
    public void renewAuthCookie(final String authcookie, final LoginCallback callback, final boolean needErrorMsg) {

        if (!PassportSdk.isLoggedIn()) {
            if (needErrorMsg) {
                notifyError(callback, "P998", "current is logout");
            }
            return;
        }

        // The time-stamp key includes the user id, so each account has its own 24-hour window.
        final String lastRequestKey = "Last_RenewAuthcookie_Time_" + UserInfoHelper.getUserId();
        long lastRequestTime = SpHelper.getLong(lastRequestKey, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        // -101 marks a missing entry in the common file. The older default file is then read,
        // where a missing entry gives 0 and so does not block a renewal.
        if (lastRequestTime == -101L) {
            lastRequestTime = SpHelper.getLong(lastRequestKey, 0L, "default_sharePreference");
        }
        // The window is 24 × 60 × 60 × 1000 = 86,400,000 ms. A renewal stamped 3 hours ago gives a
        // difference of 10,800,000, which is below the window, so the call returns with P999.
        if (System.currentTimeMillis() - lastRequestTime < 24 * 60 * 60 * 1000L) {
            if (needErrorMsg) {
                notifyError(callback, "P999", "renew authcookie count > 1 in 24 hours, so return");
            }
            return;
        }

        String deviceId = DeviceUtil.getDeviceIdentifier();
        String qiyiId = PassportUtils.getQiyiId();
        String qiyiIdentifier = QyContext.getIQID(PassportSdk.getAppContext());
        HttpRequestConfig<JSONObject> requestConfig = PassportSdk.getHttpApi().renewAuthcookie(authcookie, deviceId, qiyiId, qiyiIdentifier);
        requestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = JsonUtil.getString(data, "code");
                JsonUtil.getString(data, "msg");
                // An empty code is treated like a transport failure.
                if (PassportUtils.isEmpty(code)) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else if (isUnauthorizedCode(code)) {
                    // A rejected session triggers a kernel logout with status LOGOUT and type 1;
                    // the time stamp and onFail follow only when a callback is given.
                    logout3(true, UserInfo.USER_STATUS.LOGOUT, 1);

                    if (callback != null) {
                        SpHelper.putLong(lastRequestKey, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFail(code, data.optString("msg"));
                    }
                } else {
                    // The renewed cookie arrives as the data string. An empty one skips the
                    // update, but the call still counts as a success.
                    String authCookie = data.optString("data");
                    if (!PassportUtils.isEmpty(authCookie)) {
                        // A changed cookie for a logged-in user for whom isAgent528 or isLogin is
                        // true goes through renewSportAuthCookie, which applies the cookie and
                        // stamps the time itself.
                        if (!authCookie.equals(UserInfoHelper.getAuthCookie())) {
                            if (PassportSdk.isLoggedIn() && (SportMergeHelper.isAgent528() || UserInfoHelper.isLogin())) {
                                renewSportAuthCookie(authCookie, lastRequestKey, callback);
                                return;
                            }
                        }

                        // updateAuthCookie ignores a cookie equal to the stored one, so an
                        // unchanged cookie only refreshes the time stamp below.
                        updateAuthCookie(authCookie);
                    }
                    // The stamp is written only when there is a callback; a call without one
                    // leaves the 24-hour window unstarted.
                    if (callback != null) {
                        SpHelper.putLong(lastRequestKey, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }

            // Transport failures leave the stamp untouched, so the next call may try again at
            // once.
            @Override
            public void onFailed(Object error) {

                if (callback != null) {
                    callback.onError();
                }
            }
        });
        PassportSdk.getDataApi().request(requestConfig);

    }
}
