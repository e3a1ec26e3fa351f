/*
 * Implements LoginService on top of the passport SDK, LoginManager, GET requests through
 * NetworkClient and RalroVexService. QR login requests a code, polls for its confirmation through
 * QrPollCallback and requests a new code before the old one expires. Phone binding gets a bind
 * token, polls the bind result with BindQueryTask on delayHandler, then establishes the session
 * through sendSmsCode. Logout with a bound account goes through LogoutUnbindListener and
 * UnbindCallback. The flows share the login_type value in LoginConfig, the vipInfos cache and the
 * bindQueryTask field. Asynchronous results go through CancelableHolder, whose cancel simply drops
 * the callback.
 */
package app.login6;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iqiyi.passportsdk.model.UserInfo;
import com.galrivan.iv.ivbase.provider.DataShareProvider;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.login.LoginDialogActivity;
import com.galrivan.iv.login.http.ReqBindLogin;
import com.galrivan.iv.login.http.ReqBindQueryResult;
import com.galrivan.iv.login.http.ReqCreateBindInfo;
import com.galrivan.iv.login.http.ReqUnBind;
import com.galrivan.iv.login.http.ResBindQueryResult;
import com.galrivan.iv.login.http.ResCreateBindInfo;
import com.galrivan.iv.login.http.ResUnBind;
import com.galrivan.iv.login.pub.model.ResVipInfos;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import app.logging.Logger2;
import app.account3.AccountHistory;
import app.account3.JsonUtil;
import app.auth.api.AuthApiService;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import app.compat.StartupInfoUtils;
import app.context.AppContext;
import app.json.LoginConfig;
import app.locator.ServiceManager;
import app.locator.Timeout2;
import app.login3.LoginFrame;
import app.login5.LoginService;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;
import app.user.LoginManager;
import ralrovex.service.RalroVexService;

import passport.callback.LoginListener;
import app.listener.CellphoneLoginCallback;
import passport.login.QrLoginCallback;
import passport.login.ResultCodeMapper;
import passport.qrlogin.QrLoginManager;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;
import app.tracking.StatisticsTracker;
import user.info.UserInfo2;

public class LoginServiceImpl implements LoginService {

    // Retries the QR login check posted from checkIsLogin2
    private static final Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        // Only message 10086 is acted on. Its obj must be the array built in checkIsLogin2,
        // holding token, listener and cancelable in that order, because the casts rely on that
        // layout. The handler uses the main looper, so each retry runs on the main thread.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10086) {
                Object[] obj = (Object[]) msg.obj;
                checkIsLogin2(
                        (String) obj[0],
                        (LoginListener<String>) obj[1],
                        (NetworkClient.Cancelable) obj[2]
                );
            }
        }
    };

    private final Gson gson = new Gson();

    private final Lock lock = new ReentrantLock();

    /**
     * Passport partner endpoints, each sent as a GET through NetworkClient: ottLoginUrl serves
     * loginByPhone, genOttBindTokenUrl serves checkPhoneRegistered, ottBindResultUrl serves
     * BindQueryTask and ottUnbindUrl serves bindPhone.
     */
    private String loginUrl = "https://passport.iqiyi.com/apis/partner/login.action";

    private String ottLoginUrl = "https://passport.iqiyi.com/apis/partner/ott_login.action";

    private String genOttBindTokenUrl = "https://passport.iqiyi.com/apis/partner/gen_ottbind_token.action";

    private String ottBindResultUrl = "https://passport.iqiyi.com/apis/partner/ottbind_result.action";

    private String ottUnbindUrl = "https://passport.iqiyi.com/apis/partner/ott_unbind.action";

    /**
     * Endpoint for the VIP lookup in queryVipInfo.
     */
    private String batchVipUsersUrl = "https://car.iqiyi.com/api/batchVipUsers";

    /**
     * Last successful queryVipInfo result. queryVipInfo reuses it while its first entry's uid
     * matches the signed-in user name, and isBaseVip reads it. loginWithCallback clears it, so
     * isBaseVip answers false until a new query succeeds.
     */
    private ResVipInfos vipInfos;

    /**
     * The bind-result query currently scheduled on delayHandler. BindQueryTask re-posts whatever
     * this field holds when the server answers P00132, and stopQueryBindResult removes and clears
     * it.
     */
    BindQueryTask bindQueryTask;

    /**
     * Bound to the main looper, so BindQueryTask runs, and is re-posted, on the main thread.
     */
    private static final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Polls whether the QR token has been confirmed. Each round asks isQrTokenLogin2; on a
     * non-terminal failure it posts message 10086 to callbackHandler, which calls this method
     * again after 500 ms. The loop ends on success, on a network error, on a terminal code, or
     * when netHandler reports cancellation.
     */
    private static void checkIsLogin2(String token, LoginListener<String> callback, NetworkClient.Cancelable netHandler) {
        Log.d("LoginServiceImpl", "checkIsLogin() called with: token = [" + token + "], callback = [" + callback + "], netHandler = [" + netHandler + "]");
        if (netHandler.isCanceled()) {
            Log.i("LoginServiceImpl", "checkIsLogin: " + netHandler + " isCanceled");
            return;
        }
        isQrTokenLogin2(token, new LoginListener<String>() {
            @Override
            public void onFailure(String code, String failMsg) {
                Log.i("LoginServiceImpl", "checkIsLogin - onFailed() called with: code = [" + code + "], failMsg = [" + failMsg + "]");
                // Checked again because the cancel may arrive while the request is in flight;
                // returning here posts nothing, which ends the loop.
                if (netHandler.isCanceled()) {
                    Log.i("LoginServiceImpl", "checkIsLogin - onFailed: " + netHandler + " isCanceled");
                    return;
                }
                Message msg;
                // P01006, and every code not listed in the next branch, schedules another round.
                // P00100, A00102, P01005 and P01007 end polling with onFailure.
                if ("P01006".equals(code)) {
                    msg = callbackHandler.obtainMessage(10086);
                    msg.obj = new Object[]{token, callback, netHandler};
                } else if ("P00100".equals(code) ||
                        "A00102".equals(code) ||
                        "P01005".equals(code) ||
                        "P01007".equals(code)) {
                    callback.onFailure(code, failMsg);
                    return;
                } else {
                    msg = callbackHandler.obtainMessage(10086);
                    msg.obj = new Object[]{token, callback, netHandler};
                }
                // With a 500 ms delay, the token is checked about twice per second until an
                // outcome ends the loop.
                callbackHandler.sendMessageDelayed(msg, 500L);
            }

            @Override
            public void onError(Throwable e) {
                // isQrTokenLogin2 reports request failures as onError(null). The null is replaced
                // by a Throwable whose cause is a RuntimeException, so both the log and the caller
                // get a non-null error.
                if (e == null) {
                    e = new Throwable();
                    e.initCause(new RuntimeException());
                    Log.i("LoginServiceImpl", "checkIsLogin - onNetworkError: empty_error so throw RuntimeException");
                }
                Log.w("LoginServiceImpl", "checkIsLogin - onNetworkError: ", e);
                callback.onError(e);
            }

            @Override
            public void onSuccess(String authCookie) {
                Log.i("LoginServiceImpl", "checkIsLogin - onSuccess() called");
                // Success is reported only after the session has been refreshed with the returned
                // cookie, which is passed on unchanged.
                loginWithAuthCookie2(authCookie, callback);
            }
        });
    }


    /**
     * Sends one QR token check through the passport data API. Only code A00000 counts as success,
     * and it yields data.authcookie. Any other code goes to onFailure with the server's code and
     * msg, and a failed request goes to onError with null. With a null iCallback the response is
     * dropped.
     */
    private static void isQrTokenLogin2(String token, LoginListener<String> iCallback) {
        Log.i("LoginServiceImpl", "isQrTokenLogin() called with: token = [" + token + "], iCallback = [" + iCallback + "]");
        HttpRequestConfig<JSONObject> requestBase =
                com.iqiyi.passportsdk.PassportApis.getApi().qrIsTokenLogin(token);
        requestBase.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object o) {
                Log.i("LoginServiceImpl", "onFailed() called with: o = [" + o + "]");
                if (iCallback != null) {
                    iCallback.onError(null);
                }
            }

            @Override
            public void onSuccess(JSONObject o) {
                Log.i("LoginServiceImpl", "isQrTokenLogin - onSuccess() called");
                Logger2.log("PassportApi", "isQrTokenLogin");
                String code = JsonUtil.getString(o, "code");
                String msg = JsonUtil.getString(o, "msg");
                if ("A00000".equals(code)) {
                    StatisticsTracker.update("");
                    JSONObject jsonObject = JsonUtil.getJsonObject(o, "data");
                    String authcookie = JsonUtil.getString(jsonObject, "authcookie");
                    if (iCallback != null) {
                        iCallback.onSuccess(authcookie);
                        return;
                    }
                }
                if (iCallback != null) {
                    iCallback.onFailure(code, msg);
                }
            }
        });
        PassportSdk.getDataApi().request(requestBase);
    }

    /**
     * Establishes the session for authCookie through LoginManager.refreshSession and maps its
     * three outcomes onto the listener. Success returns the same cookie, failure passes code and
     * message, and a network error becomes onError(null). With a null listener, every outcome is
     * dropped.
     */
    private static void loginWithAuthCookie2(String authCookie, LoginListener<String> callback) {
        Log.i("LoginServiceImpl", "loginWithAuthCookie() called with: callback = [" + callback + "]");
        LoginManager.getInstance().refreshSession(authCookie, new app.listener.LoginCallback() {
            @Override
            public void onSuccess() {
                Log.i("LoginServiceImpl", "loginWithAuthCookie - onSuccess() called");
                if (callback != null) {
                    callback.onSuccess(authCookie);
                }
            }

            @Override
            public void onFail(String code, String failMsg) {
                Log.i("LoginServiceImpl", "loginWithAuthCookie - onFailed() called with: code = [" + code + "], failMsg = [" + failMsg + "]");
                if (callback != null) {
                    callback.onFailure(code, failMsg);
                }
            }

            @Override
            public void onNetworkError() {
                Log.w("LoginServiceImpl", "loginWithAuthCookie - onNetworkError: ");
                if (callback != null) {
                    // Unlike the isQrTokenLogin2 path, this null is not replaced, so a listener
                    // reached through checkIsLogin2 receives a null error here.
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Logs the passport user out through the passport module, with reason 1 and the save-token
     * flag set. BindLoginCallback and BindQueryTask call it before applying a new bind cookie, and
     * loginWithCallback uses it for a plain logout.
     */
    final void logoutPassport() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        Bundle args = new Bundle();
        args.putInt("PASSPORT_LOGOUT_REASON", 1);
        args.putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", true);
        api.logout(true, args);
    }

    /**
     * Sets the "P00001" value of every object in the top-level "list" array to partnerCode;
     * objects without that key are left alone. For example,
     * {"list":[{"P00001":"ivcar","vipTypes":[1]}]} with partnerCode T yields an object whose
     * P00001 is T. Input that is not JSON, or that lacks a "list" array, raises JSONException
     * internally, and the original string is returned unchanged.
     */
    public static String replacePartnerCode(String originalJson, String partnerCode) {
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            JSONArray listArray = jsonObject.getJSONArray("list");

            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.getJSONObject(i);
                if (item.has("P00001")) {
                    item.put("P00001", partnerCode);
                }
            }

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return originalJson;
        }
    }

    @Override
    public String getUserId() {
        return RalroVexService.getInstance().getAssistantName();
    }

    /**
     * Reports VIP info for the signed-in user and answers "-101" at once when no one is signed in.
     * If the cached vipInfos has a first data entry whose uid equals PassportHelper.getUserName,
     * it is returned without a request. Otherwise a GET is sent to batchVipUsersUrl with the app
     * version, the device id and the URL-encoded query built below.
     */
    @Override
    public void queryVipInfo(app.login5.LoginService.VipInfoCallback a) {
        if (!PassportHelper.isLoggedIn()) {
            a.onFailure("-101", "当前未登录");
            return;
        }
        String username = null;
        if (vipInfos != null && vipInfos.getData() != null && !vipInfos.getData().isEmpty()) {
            username = vipInfos.getData().get(0).getUid();
        }
        // username is non-null only when the cache has at least one data entry, so get(0) here
        // never runs on an empty list.
        if (username != null && PassportHelper.getUserName().equals(vipInfos.getData().get(0).getUid())) {
            a.onVipInfo(vipInfos);
            return;
        }
        // A cached entry belonging to another user is dropped, so a failed request cannot leave
        // the previous user's data behind.
        if (username != null) {
            PassportHelper.getUserName();
            vipInfos = null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", FirstInstallUtils.getAppVersionName(QyContext.getAppContext()));
        map.put("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));

        // Query template. replacePartnerCode swaps its "ivcar" value for the user's token before
        // the query is URL-encoded.
        String reqStr = "{\"list\":[{\"P00001\":\"ivcar\",\"vipTypes\":[1,4,56,58]}]}";

        map.put("query", URLEncoder.encode(replacePartnerCode(reqStr, UserInfoHelper.getToken())));
        NetworkClient.getInstance().enqueueGet(batchVipUsersUrl,
                map, null, new ResultCallback<ResVipInfos>() {
                    @Override
                    public void onResult(ApiResponse<ResVipInfos> response) {
                        if (response == null || response.getResult() == null) {
                            a.onFailure("-100", "网络请求失败");
                            return;
                        }
                        // Only a successful envelope with code A00000 refreshes the cache and
                        // reports the info. Any other result reports the server code and msg and
                        // leaves the cache untouched.
                        if (response.isSuccess() &&
                                response.getResult().getCode().equals("A00000")
                        ) {
                            vipInfos = response.getResult();
                            a.onVipInfo(response.getResult());
                        } else {
                            a.onFailure(response.getResult().getCode(),
                                    response.getResult().getMsg());
                        }
                    }
                });
    }

    /**
     * Starts one QR login poll for token through QrLoginManager, with QrPollCallback handling the
     * result. A canceled holder (null callback) starts nothing, which is how the retries scheduled
     * by QrPollRetryTask stop after cancel.
     */
    void startPollingOtherLogin(QrCancelableCallback iCallback,
                                String token, Handler handler) {

        Logger2.log("LoginServiceImpl", "startPollingCheckForOtherLogin begin");
        if (iCallback.callback == null) {
            return;
        }
        QrLoginManager.requestLogin(token, new QrPollCallback(this, iCallback, handler, token));
    }

    /**
     * Cancels the QR login request that QrLoginManager is running. It is called before each new
     * poll, on terminal poll outcomes and on cancel.
     */
    public void stopQrPolling() {
        QrLoginManager.cancelLogin();
    }

    /**
     * Starts QR login by requesting a QR code for the returned holder. Each time a code is ready,
     * the holder forwards it to the callback, starts polling for its confirmation and schedules a
     * fresh code before it expires. Cancelling the holder stops polling and the pending refresh.
     * The holder is also cleared when the QR code request fails.
     */
    @Override
    public Cancelable startThirdPartyLogin(ThirdPartyLoginCallback callback) {
        stopQrPolling();
        QrCancelableCallback holder = new QrCancelableCallback(callback) {
            private final int what = 100;
            // Kept as a field because, inside the anonymous Handler below, "this" is the Handler,
            // while requestQrCode needs this holder.
            private final QrCancelableCallback self = this;
            public final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // A refresh that was already queued when cancel ran is skipped here, so no new
                    // code is requested after cancel.
                    if (!isCanceled()) {
                        passport.login.QrLoginManager.getInstance().requestQrCode(self);
                    }
                }
            };

            @Override
            public void onQrCodeReady(String token, String qrUrl, int validityPeriod) {
                // The base class forwards the code to onBindResult and returns without doing so
                // when the holder is canceled.
                super.onQrCodeReady(token, qrUrl, validityPeriod);

                startPollingOtherLogin(this, token, handler);

                // The refresh fires at three quarters of the validity, with the validity taken in
                // seconds: validityPeriod 120 gives 0.75 × 120 × 1000 = 90000 ms. A period of zero
                // or less schedules no refresh.
                if (validityPeriod > 0) {
                    handler.sendEmptyMessageDelayed(what, (long) (0.75 * validityPeriod * 1000));
                }
            }

            @Override
            public void cancel() {
                // The callback is cleared first, so the queued refresh, QrPollCallback and
                // QrPollRetryTask all see the holder as canceled.
                super.cancel();

                stopQrPolling();

                handler.removeMessages(what);
            }
        };
        passport.login.QrLoginManager.getInstance().requestQrCode(holder);
        return holder;
    }

    /**
     * Sends the unbind request to ottUnbindUrl, built from token, type and source plus fixed
     * client fields, and reports the outcome to callback. A missing response gives onFailure(null,
     * ...), A00000 gives onSuccess, and any other code gives onFailure with the server code and
     * the envelope's message. LogoutUnbindListener uses this during logout.
     */
    @Override
    public void bindPhone(String token, String type, String source, BindCallback2 callback) {
        ReqUnBind reqUnBind = new ReqUnBind(token,
                type,
                "909", "909",
                QyContext.getQiyiId(QyContext.getAppContext()),
                "11025125370000000000",
                AppContext.getVersionName(),
                source);
        Log.i("LoginServiceImpl", "unBind: reqUnBInd: " + reqUnBind.toString());
        NetworkClient.getInstance().enqueueGet(ottUnbindUrl, reqUnBind.toMap(),
                null, new ResultCallback<ResUnBind>() {
                    @Override
                    public void onResult(ApiResponse<ResUnBind> response) {
                        // Without a callback the response is ignored entirely, including the
                        // login_type reset below.
                        if (callback == null) {
                            return;
                        }
                        if (response == null || response.getResult() == null) {
                            Log.i("LoginServiceImpl", "onResult: result: null");
                            callback.onFailure(null, "网络请求失败");
                            return;
                        }
                        SpeakerLog.info("LoginServiceImpl", "unBind result code: " + response.getResult().getCode());
                        if ("A00000".equals(response.getResult().getCode())) {
                            // onSuccess runs before login_type is reset, so a getLoginType call
                            // made synchronously inside it still sees the old value.
                            callback.onSuccess();
                            //解绑成功，记录
                            if (DeviceFeatures.isAutoUnbindDevice()) {
                                LoginConfig.getInstance().putInt("login_type", 1);
                            }
                        } else {
                            // On auto-unbind devices, P00114 resets login_type to 1 just as
                            // success does, while the caller is still told the request failed.
                            if ("P00114".equals(response.getResult().getCode())) {
                                if (DeviceFeatures.isAutoUnbindDevice()) {
                                    LoginConfig.getInstance().putInt("login_type", 1);
                                }
                            }
                            callback.onFailure(response.getResult().getCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * True when AccountHistory holds at least one recent account; an empty or missing list gives
     * false.
     */
    @Override
    public boolean isVerified() {
        return !CollectionUtils.isEmpty(AccountHistory.getRecentAccounts());
    }

    /**
     * Forwards the bind state and token to RalroVexService. The log prints "***" in place of any
     * non-null token.
     */
    @Override
    public void updateLoginState(boolean isBand, String token) {
        SpeakerLog.info("LoginServiceImpl", "loginSuccessCallback: isBand: " + isBand + " token: " + (token == null ? null : "***"));
        RalroVexService.getInstance().onShareStateChanged(isBand, token);
    }


    /**
     * The signed-in account's auth cookie, empty when nobody is signed in.
     */
    @Override
    public String getAuthCookie() {
        return PassportHelper.getAuthCookie();
    }

    /**
     * Returns "test" on dual-screen setups and RalroVexService's environment otherwise.
     * LogoutUnbindListener passes this value as the source of the unbind request.
     */
    @Override
    public String getAuthCookie2() {
        if (RalroVexService.getInstance().isDualScreen()) {
            return "test";
        }
        return RalroVexService.getInstance().getEnvironment();
    }

    /**
     * Returns login_type as stored by the login flows, or 1 when nothing is stored.
     * loginWithCallback treats 4 as the bound login written by the bind paths.
     */
    @Override
    public int getLoginType() {
        return LoginConfig.getInstance().getInt("login_type", 1);
    }

    /**
     * Builds a new UserInfo2 from PassportHelper on every call, and returns null when
     * PassportHelper has no user info. Unlike in getLoginType, a missing login_type reads as -1
     * here.
     */
    @Override
    public UserInfo2 getUserInfo() {
        com.iqiyi.passportsdk.model.UserInfo userInfo = PassportHelper.getUserInfo();
        UserInfo2 userIfo = null;
        if (userInfo != null) {
            userIfo = new UserInfo2();
            userIfo.setVipLevel(PassportHelper.getVipLevel());
            userIfo.setVip(PassportHelper.isVip());
            userIfo.setVipExpireTime(PassportHelper.getUserEmail());
            userIfo.setUid(PassportHelper.getUserName());
            userIfo.setNickName(userInfo.getUserAccount());
            userIfo.setIconUrl(userInfo.getLastIcon());
            userIfo.setLoginType(LoginConfig.getInstance().getInt("login_type", -1));
        }
        return userIfo;
    }

    /**
     * Returns true only when StartupInfoUtils.getPublicKey2 for the app context equals the fixed
     * value below. handleLoginResult uses the result when choosing between the account_wechat and
     * qrcode screens.
     */
    @Override
    public boolean isVipUser() {
        String signature = StartupInfoUtils.getPublicKey2(QyContext.getAppContext());
        Logger2.log("LoginServiceImpl", "checkIsSelfSign:" + signature);
        return "1dddca34440ef1a4afdbbd88ed31c48c".equals(signature);
    }

    /**
     * Opens the login dialog through handleLoginResult with no bundle, so it returns true once the
     * activity start has been requested.
     */
    @Override
    @Timeout2
    public boolean isPhoneBound(String verifyFrom) {
        return handleLoginResult(null, verifyFrom);
    }

    /**
     * Reads the cached vipInfos. It returns true when the first data entry's only detail is type
     * 56, or when, among several details, type 56 has a deadline that no type 1, 4 or 58 deadline
     * equals. No cache, no details, or a single detail of another type gives false.
     */
    @Override
    public boolean isBaseVip() {
        if (vipInfos == null) {
            return false;
        }
        if (vipInfos.getCode() != null &&
                !vipInfos.getData().isEmpty() &&
                vipInfos.getData().get(0).getDetail() != null &&
                !vipInfos.getData().get(0).getDetail().isEmpty()) {
            List<ResVipInfos.DataBean.DetailBean> detailList = vipInfos.getData().get(0).getDetail();
            if (detailList.size() == 1 && detailList.get(0).getVipType() == 56) {
                return true;
            }

            Map<Integer, String> vipMap = new HashMap<>();
            if (detailList.size() > 1) {
                for (ResVipInfos.DataBean.DetailBean data : detailList) {
                    // Types other than 1, 4, 56 and 58 are skipped, and a later detail of the same
                    // type overwrites the earlier deadline in the map.
                    if (data.getVipType() != 1 && data.getVipType() != 4 && data.getVipType() != 56 && data.getVipType() != 58) {
                        continue;
                    }
                    String period = data.getDeadline();
                    if (period != null && !period.isEmpty()) {
                        vipMap.put(data.getVipType(), period);
                    }
                }
            }

            // Example: details of type 56 and type 1 with identical deadline strings return false,
            // and type 56 with type 4 at a different deadline returns true. Types 1 and 4 without
            // 56 fall through to false. Deadlines must follow yyyy-MM-dd HH:mm:ss, or
            // LocalDateTime.parse throws DateTimeParseException.
            String s = vipMap.get(56);
            if (s != null && !s.isEmpty()) {
                LocalDateTime vip游客 = LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                // Type 56 is removed so that its deadline is not compared with itself.
                vipMap.remove(56);

                for (Map.Entry<Integer, String> data : vipMap.entrySet()) {
                    String it = data.getValue();
                    String vipTime = it;
                    if (vipTime != null &&
                            !vipTime.isEmpty() && LocalDateTime.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).isEqual(vip游客)
                    ) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        return PassportHelper.isLoggedIn();
    }

    /**
     * Refreshes the session with authCookie through LoginManager and, on success, stores loginType
     * as login_type before notifying callback. A network error is reported as onComplete rather
     * than onFailure, and both BindLoginFollowUpCallback and BindQueryTask treat onComplete as a
     * network failure. The holder is never returned, so nothing outside can cancel it.
     */
    @Override
    public void sendSmsCode(String authCookie, int loginType, ActionCallback callback) {
        CancelableHolder<ActionCallback> holder = new CancelableHolder<>(callback);
        LoginManager.getInstance().refreshSession(authCookie, new app.listener.LoginCallback() {
            @Override
            public void onSuccess() {
                // Stored even when the holder is canceled, since the write comes before the check.
                LoginConfig.getInstance().putInt("login_type", loginType);
                if (!holder.isCanceled()) {
                    holder.callback.onSuccess();
                }
            }

            @Override
            public void onFail(String code, String failMsg) {
                if (!holder.isCanceled()) {
                    holder.callback.onFailure(code, failMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!holder.isCanceled()) {
                    holder.callback.onComplete();
                }
            }
        });
    }

    /**
     * Queries the bind result for a token. Each run sends one GET to ottBindResultUrl and then
     * finishes, reports failure, or on P00132 waits intervalMs for the next run. On A00000 the
     * callback gets onSuccess first, then onUserInfo or onMessage once the session refresh with
     * the returned cookie completes.
     */
    class BindQueryTask implements Runnable {

        private String encodedToken;

        private String token;

        private int intervalMs;

        private UserInfoCallback callback;

        private BindQueryTask(String encodedToken, String token, int intervalMs, UserInfoCallback callback) {
            this.encodedToken = encodedToken;
            this.token = token;
            this.intervalMs = intervalMs;
            this.callback = callback;
        }

        @Override
        public void run() {
            SpeakerLog.info("LoginServiceImpl", "查询绑定状态");
            // The request carries the URL-decoded form of encodedToken; for example, a "+" in it
            // becomes a space and "%2F" becomes "/".
            String encode = "";
            try {
                encode = URLDecoder.decode(encodedToken, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ReqBindQueryResult reqQuery = new ReqBindQueryResult(encode,
                    token,
                    "909",
                    QyContext.getQiyiId(QyContext.getAppContext()),
                    "",
                    "11025125370000000000");
            NetworkClient.getInstance().enqueueGet(ottBindResultUrl, reqQuery.toMap(),
                    null, new ResultCallback<ResBindQueryResult>() {
                        @Override
                        public void onResult(ApiResponse<ResBindQueryResult> response) {
                            if (response == null || response.getResult() == null) {
                                SpeakerLog.info("LoginServiceImpl", "3 网络请求失败，请重试");
                                callback.onFailure("3", "网络请求失败，请重试");
                                return;
                            }
                            SpeakerLog.info("LoginServiceImpl", "queryBindResultInterval result code: " + response.getResult().getCode());
                            String code = response.getResult().getCode();
                            if ("A00000".equals(code)) {
                                SpeakerLog.info("LoginServiceImpl", "绑定成功 code: " + code);
                                callback.onSuccess();
                                // On auto-unbind devices, a signed-in user is logged out before
                                // the bound account's cookie is applied.
                                if (DeviceFeatures.isAutoUnbindDevice()) {
                                    if (PassportHelper.isLoggedIn()) {
                                        logoutPassport();
                                    }
                                }
                                // Login type 4 marks the bound login; loginWithCallback later
                                // reads it to decide whether logout must unbind.
                                sendSmsCode(response.getResult().getData().getAuthCookie(), 4, new ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        callback.onUserInfo(getUserInfo());
                                        SpeakerLog.info("LoginServiceImpl", "登录成功");
                                    }

                                    @Override
                                    public void onFailure(String code, String msg) {
                                        SpeakerLog.info("LoginServiceImpl", "登录失败，msg: " + msg + " code: " + code);
                                        callback.onMessage(msg);
                                    }

                                    @Override
                                    public void onComplete() {
                                        SpeakerLog.info("LoginServiceImpl", "登录失败，网络错误");
                                        callback.onMessage("登录失败，请检查网络");
                                    }

                                });
                            } else if ("P00132".equals(code)) {
                                // 重新轮训
                                SpeakerLog.info("LoginServiceImpl", "1 code: " + response.getResult().getCode() + "  msg: " + response.getResult().getMsg());
                                // Re-posts the task held in the bindQueryTask field rather than
                                // this instance, so a newer refreshUserInfo call decides which
                                // task continues.
                                delayHandler.postDelayed(bindQueryTask, intervalMs);
                            } else {
                                SpeakerLog.info("LoginServiceImpl", "2 code: " + response.getResult().getCode() + " msg: " + response.getResult().getMsg());
                                callback.onFailure(response.getResult().getCode(), response.getResult().getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Starts bind-result polling. The first query runs after intervalMs, not immediately, and
     * later queries follow at the same interval while the server answers P00132.
     */
    @Override
    public void refreshUserInfo(String encodedToken, String token,
                                int intervalMs, UserInfoCallback callback) {
        bindQueryTask = new BindQueryTask(encodedToken, token, intervalMs, callback);
        delayHandler.postDelayed(bindQueryTask, intervalMs);
    }

    /**
     * Requests a bind token for phone from genOttBindTokenUrl. On A00000 the callback gets the
     * returned url with the token appended, the token itself, and 300. A missing response gives
     * onFailure(null, ...), other codes pass the server code with the envelope message, and a null
     * callback means the response is ignored.
     */
    @Override
    public void checkPhoneRegistered(String phone, String token,
                                     String source, PhoneCheckCallback callback) {
        ReqCreateBindInfo reqCreateBindInfo = new ReqCreateBindInfo(phone,
                "909",
                token, "909",
                QyContext.getQiyiId(QyContext.getAppContext()),
                "",
                "11025125370000000000",
                source);
        NetworkClient.getInstance().enqueueGet(genOttBindTokenUrl,
                reqCreateBindInfo.toMap(), null, new ResultCallback<ResCreateBindInfo>() {
                    @Override
                    public void onResult(ApiResponse<ResCreateBindInfo> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response == null || response.getResult() == null) {
                            callback.onFailure(null, "网络请求失败");
                            return;
                        }
                        SpeakerLog.info("LoginServiceImpl", "createBindInfo result code: " + response.getResult().getCode());
                        if ("A00000".equals(response.getResult().getCode())) {
                            // For a returned url U and token T, the callback receives "U&token=T".
                            String url = response.getResult().getData().getUrl() + "&token=" + response.getResult().getData().getToken();
                            SpeakerLog.info("LoginServiceImpl", "createBindInfo result url: " + url);
                            callback.onResult(url, response.getResult().getData().getToken(), 300);
                        } else {
                            SpeakerLog.info("LoginServiceImpl", "createBindInfo result msg: " + response.getMsg());
                            callback.onFailure(response.getResult().getCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Signs the user out. If the stored login type is 4 and the device is neither keep-bind nor
     * persistent-bind, it asks RalroVexService for a value and returns; LogoutUnbindListener and
     * UnbindCallback then unbind and finish the logout later. Otherwise it logs out through
     * passport, calls onVerified and notifies DataShareProvider at once. Both paths return null,
     * so there is nothing to cancel.
     */
    @Override
    public Cancelable loginWithCallback(VerifyCallback callback, boolean isAutoLogin) {
        // Cleared first, so isBaseVip and queryVipInfo cannot reuse the previous user's VIP data.
        vipInfos = null;
        Log.i("LoginServiceImpl", "logout logintype: " + getLoginType());
        if (getLoginType() == 4) {
            if (!DeviceFeatures.isKeepBindDevice() && !DeviceFeatures.isPersistentBindDevice()) {
                ToastUtils2.showToastText(QyContext.getAppContext(), "正在解绑");
                RalroVexService.getInstance().sendAssistantName(new LogoutUnbindListener(this
                        , callback));
                //埋点
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage("login_out").setBlock("login_out_unbundle").setSeat("login_out_unbundle_click"), false);
                return null;
            }
        }
        logoutPassport();
        if (callback != null) {
            callback.onVerified();
        }
        DataShareProvider.notifyChanged(2);
        return null;
    }

    /**
     * Logs in with phone and SMS code through LoginManager.loginBySmsCode, passing the fixed "86"
     * and the phone a second time as the last argument. The auth cookie goes to onSuccess and a
     * network error to onComplete. The holder is not returned, so these calls are never
     * suppressed.
     */
    @Override
    public void requestToken(String code, String phone, TokenCallback callback) {
        CancelableHolder<TokenCallback> holder = new CancelableHolder<>(callback);
        LoginManager.getInstance().loginBySmsCode(ResultCodeMapper.toResultCode(1),
                "86", phone, code, new CellphoneLoginCallback() {
                    @Override
                    public void onSuccess(String authcookie, boolean isNewUser) {
                        Logger2.log("LoginServiceImpl", "verifySms onSuccess isNewUser: " + isNewUser);
                        if (!holder.isCanceled()) {
                            holder.callback.onSuccess(authcookie);
                        }
                    }

                    @Override
                    public void onFail(String code, String failMsg) {
                        Logger2.log("LoginServiceImpl", "verifySms onFailed code: " + code);
                        if (!holder.isCanceled()) {
                            holder.callback.onFailure(code, failMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        Logger2.log("LoginServiceImpl", "verifySms onNetworkError");
                        if (!holder.isCanceled()) {
                            holder.callback.onComplete();
                        }
                    }
                }, phone);
    }

    /**
     * Runs the same sign-out path as loginWithCallback, so verifying signs the user out and calls
     * onVerified only when that path finishes.
     */
    @Override
    public Cancelable verifyIdentity(VerifyCallback callback) {
        return loginWithCallback(callback, true);
    }

    /**
     * Passes "86" and vipType to AuthApiService.checkAccount2 and forwards the Boolean result to
     * onSwitched. A failure is reported with the error's text as the code, or "" when the error is
     * null.
     */
    @Override
    public void setAutoRenew(String vipType, SwitchCallback swCallback) {
        AuthApiService.checkAccount2("86", vipType, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (swCallback != null) {
                    swCallback.onSwitched(data);
                }
                SpeakerLog.debug("LoginServiceImpl", " onSuccess alreadyRegister: " + data);
            }

            @Override
            public void onFailed(Object e) {
                SpeakerLog.debug("LoginServiceImpl", "checkAccount onFailed error: " + (e != null ? e.toString() : ""));
                if (swCallback != null) {
                    swCallback.onFailure(e != null ? e.toString() : "", "");
                }
            }
        });
    }


    /**
     * Opens LoginDialogActivity with extra "extra" holding {"select": method}. Bind-only devices
     * force method to account_bind. Any method other than account_bind or account_unbind is
     * replaced by a computed screen: account_novalidate when the LoginService from ServiceManager
     * reports isVerified, else account_wechat when isVipUser holds and that login is not hidden,
     * else qrcode. For example, method "x" with no recent accounts and isVipUser false selects
     * qrcode. The method always returns true.
     */
    @Override
    public boolean handleLoginResult(Bundle bundle, String method) {
        if (DeviceFeatures.isBindOnlyDevice()) {
            method = "account_bind";
        }

        String verify2 = ServiceManager.getService(LoginService.class).isVerified() ?
                "account_novalidate" : LoginService.getInstance().isVipUser() && !LoginFrame.Companion.isWechatLoginHidden() ?
                "account_wechat" : "qrcode";
        if (!method.equals("account_bind") && !method.equals("account_unbind")) {
            method = verify2;
        }

        // 跳转登录activity
        Intent intent = new Intent(AppContext.getInstance(), LoginDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DeviceFeatures.isBackgroundLaunchDevice()) {
            intent.addFlags(4);
        }
        JsonObject json = new JsonObject();
        json.addProperty("select", method);
        intent.putExtra("extra", json.toString());
        // The caller's bundle, which isPhoneBound passes as null, is handed to the launcher along
        // with the intent.
        QysIntentLauncher.startWithBundle(intent, bundle);
        return true;
    }

    /**
     * Reloads user info quietly with the current cookie and login flag. Success reports a fresh
     * getUserInfo snapshot through onLoggedIn. Failure reports its code and message through
     * onStateChanged, and a network error reports "-1"/"NetworkError" the same way. It returns
     * null, so the request cannot be canceled through the result.
     */
    @Override
    public Cancelable subscribeLoginState(LoginStateCallback callback) {
        LoginManager.getInstance().fetchUserInfoQuiet(false, PassportHelper.getAuthCookie(), PassportHelper.isLoggedIn(), "0", new app.listener.LoginCallback() {
            @Override
            public void onSuccess() {
                Logger2.log("LoginServiceImpl", "updateUserInfo onSuccess");
                if (callback != null) {
                    callback.onLoggedIn(getUserInfo());
                }
            }

            @Override
            public void onFail(String code, String failMsg) {
                Logger2.log("LoginServiceImpl", "updateUserInfo onFailed code: " + code + "  failMsg: " + failMsg);
                if (callback != null) {
                    callback.onStateChanged(code, failMsg);
                }
            }

            @Override
            public void onNetworkError() {
                Logger2.log("LoginServiceImpl", "updateUserInfo onNetworkError");
                if (callback != null) {
                    callback.onStateChanged("-1", "NetworkError");
                }
            }
        });
        return null;
    }

    /**
     * Holder shared by startThirdPartyLogin and QR polling. A ready code goes to onBindResult. A
     * failed code request reports the message as both code and text, then clears the holder, which
     * stops later polling.
     */
    static class QrCancelableCallback extends CancelableHolder<ThirdPartyLoginCallback> implements QrLoginCallback {
        QrCancelableCallback(ThirdPartyLoginCallback callback) {
            super(callback);
        }

        @Override
        public void onQrCodeReady(String token, String qrUrl, int validityPeriod) {
            if (callback == null) {
                return;
            }
            callback.onBindResult(token, qrUrl, validityPeriod);
        }

        @Override
        public void onCallQRCodeFail(String msg) {
            // The cast requires the supplied ThirdPartyLoginCallback to implement
            // LoginStateCallback as well; a null callback casts without error and returns below.
            LoginStateCallback callback1 = (LoginStateCallback) callback;
            if (callback1 == null) {
                return;
            }
            callback1.onStateChanged(msg, msg);
            clear();
        }
    }

    /**
     * Sends the bind-login request for uuid and type to ottLoginUrl. BindLoginCallback handles the
     * response, including the follow-up session refresh.
     */
    @Override
    public void loginByPhone(String uuid, String type, String source, LoginCallback callback) {
        ReqBindLogin reqBindLogin = new ReqBindLogin(uuid,
                "909",
                type,
                "909",
                QyContext.getQiyiId(QyContext.getAppContext()),
                "",
                "11025125370000000000",
                source);

        NetworkClient.getInstance().enqueueGet(ottLoginUrl, reqBindLogin.toMap(),
                null, new BindLoginCallback(this, callback));
    }

    /**
     * Removes a bind-result query that is still waiting on delayHandler; a request already in
     * flight still delivers its result.
     */
    @Override
    public void stopQueryBindResult() {
        SpeakerLog.info("LoginServiceImpl", "取消绑定结果轮询任务");
        if (bindQueryTask != null) {
            delayHandler.removeCallbacks(bindQueryTask);
            this.bindQueryTask = null;
        }
    }

    /**
     * Logs the user out locally through LoginManager.logout3 with LOGOUT status, sends event 2 and
     * calls onVerified; no request is sent. UnbindCallback uses it when an unbind fails with
     * P00114 or with a code StringUtils2 does not treat as non-empty.
     */
    @Override
    public Cancelable checkBindResult(VerifyCallback callback) {
        SpeakerLog.info("LoginServiceImpl", "logoutWithNoBind ");
        LoginManager.getInstance().logout3(false, UserInfo.USER_STATUS.LOGOUT, 1);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().notifyEvent(2);
        if (callback != null) {
            callback.onVerified();
        }
        return null;
    }

    /**
     * Cancelable wrapper whose cancel just drops the callback. isCanceled is true exactly when
     * callback is null, so a holder built with null starts out canceled, and callers check
     * isCanceled before invoking.
     */
    static class CancelableHolder<T> implements Cancelable {

        protected T callback;

        CancelableHolder(T callback) {
            this.callback = callback;
        }

        public void clear() {
            this.callback = null;
        }

        @Override
        public void cancel() {
            clear();
        }

        @Override
        public boolean isCanceled() {
            return callback == null;
        }
    }
}
