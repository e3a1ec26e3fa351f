/*
 * Declares the login and membership contract that callers reach through getInstance, registered
 * under the "iv/login" path. Asynchronous operations report through the nested callback
 * interfaces, most of which carry failures as a string code plus a message. Five long-running
 * operations return a Cancelable handle instead of finishing at once. The default methods getEnv,
 * login and requestLogin only forward to abstract members, so an implementation defines their
 * behaviour by implementing getAuthCookie2 and handleLoginResult.
 */
package app.login5;

import android.os.Bundle;

import app.locator.FailureCallback;
import app.locator.ServiceManager;

import com.galrivan.iv.login.pub.model.ResVipInfos;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import user.info.UserInfo2;

@ServiceRegistration("iv/login")
public interface LoginService {

    static LoginService getInstance() {
        // Lookup is delegated to ServiceManager, keyed by the interface class.
        return ServiceManager.getService(LoginService.class);
    }

    /**
     * Only success is declared here; failure reporting comes from the inherited FailureCallback
     * members.
     */
    interface VerifyCallback extends FailureCallback {
        void onVerified();
    }

    interface TokenCallback {
        void onSuccess(String authCookie);

        void onFailure(String code, String message);

        void onComplete();
    }

    interface UserInfoCallback {
        void onUserInfo(UserInfo2 userInfo);

        void onMessage(String msg);

        void onSuccess();

        void onFailure(String code, String message);

    }

    interface PhoneCheckCallback {

        void onResult(String code, String phoneNumber, int areaCode);

        void onFailure(String code, String message);
    }

    interface BindCallback2 {

        void onSuccess();

        void onFailure(String code, String message);
    }

    interface SwitchCallback {
        void onSwitched(boolean isOpen);

        void onFailure(String code, String message);
    }

    interface ActionCallback {
        void onSuccess();

        void onFailure(String code, String message);

        void onComplete();
    }

    interface VipInfoCallback {

        void onVipInfo(ResVipInfos resp);

        void onFailure(String code, String message);
    }

    interface LoginCallback {

        void onLoginStart();

        void onLoginSuccess(UserInfo2 userInfo);

        void onFailure(String code, String message);
    }

    /**
     * Handle returned by startThirdPartyLogin, subscribeLoginState, checkBindResult,
     * loginWithCallback and verifyIdentity, so a caller can stop those operations through cancel.
     */
    interface Cancelable {

        boolean isCanceled();

        void cancel();
    }

    interface LoginStateCallback extends FailureCallback {

        void onLoggedIn(UserInfo2 userInfo);

        void onStateChanged(String code, String message);
    }

    /**
     * Gathers login-state, failure, phone-bind and QR-polling events in one listener; the two
     * polling hooks have empty default bodies, so implementers override them only when they need
     * those events.
     */
    interface ThirdPartyLoginCallback extends LoginStateCallback {

        void onBindStart(String phone, String code);

        void onBindResult(String code, String phone, int areaCode);

        void onBindError(String phone, String code);

        /**
         * A QR poll answered "not scanned yet" (P01006); polling goes on.
         */
        default void onPolling(String code, String message) {
        }

        /**
         * Polling stopped without a login (P01007).
         */
        default void onPollingEnded(String code, String message) {
        }
    }

    // 是否登录
    boolean isLogin();

    // 是否会员
    boolean isVipUser();

    String getUserId();

    int getLoginType();
    UserInfo2 getUserInfo();
    void updateLoginState(boolean loginSuccess, String uid);

    void loginByPhone(String phoneNumber, String authCode, String preAuthCode, LoginCallback callback);

    void setAutoRenew(String orderCode, SwitchCallback callback);

    void requestToken(String orderCode, String pid, TokenCallback callback);

    void queryVipInfo(VipInfoCallback callback);

    Cancelable startThirdPartyLogin(ThirdPartyLoginCallback callback);

    void refreshUserInfo(String token, String guid, int refreshCallbackScene, UserInfoCallback callback);

    boolean isPhoneBound(String phone);

    void checkPhoneRegistered(String phoneNumber, String deviceId, String processId, PhoneCheckCallback callback);

    void sendSmsCode(String phoneNumber, int sendType, ActionCallback callback);

    void bindPhone(String phoneNumber, String authCode, String deviceId, BindCallback2 callback);

    Cancelable subscribeLoginState(LoginStateCallback callback);

    void stopQueryBindResult();

    Cancelable checkBindResult(VerifyCallback callback);

    Cancelable loginWithCallback(VerifyCallback callback, boolean forceLogin);

    Cancelable verifyIdentity(VerifyCallback callback);

    String getAuthCookie();

    /**
     * The partner environment the account binds in: "test" on a dual-screen test setup, else the
     * car service's environment.
     */
    String getAuthCookie2();

    /**
     * Same as getAuthCookie2.
     */
    default String getEnv() {
        // Pure forwarding, so an implementation changes both results by implementing
        // getAuthCookie2 alone.
        return getAuthCookie2();
    }

    boolean isVerified();

    boolean isBaseVip();

    boolean handleLoginResult(Bundle bundle, String verifyPageName);

    /**
     * Opens the login page, asking for the given way of logging in (e.g. "qrcode"); as
     * handleLoginResult with no extras, which may pick another way for the account.
     */
    default void login(String method) {
        // The method string travels in the verifyPageName parameter, and a new empty Bundle is
        // built on every call so the handler sees no extras; the boolean result is dropped.
        handleLoginResult(new Bundle(), method);
    }

    /**
     * Same as login.
     */
    default void requestLogin(String method) {
        login(method);
    }
}
