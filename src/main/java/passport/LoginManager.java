/*
 * Holds login state in a process-wide singleton. It keeps identity fields, flags and callbacks in
 * memory, passes some values to UserDataManager and reads others from SpHelper preferences.
 * Setters only store values; only the calls that go through UserDataManager or SpHelper reach
 * anything outside this object. logout clears the in-memory identity and the UserDataManager
 * tokens, and the overload with a callback runs the callback afterwards.
 */
package passport;

import android.text.TextUtils;

import app.account.PassportUtils;
import app.login.AuthTokenInfo;
import app.user.UserDataManager;
import com.iqiyi.psdk.base.db.SpHelper;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.Callback;

/**
 * 管理登陆的结果信息
 */

public class LoginManager {

    private LoginManager(){}

    /**
     * The holder class loads only on the first getInstance call, and the JVM initialises it once,
     * so the instance is created lazily without locking.
     */
    private static class SingletonHolder{
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private int loginSource;

    private String deviceId;

    private String userId;
    private String phoneNumber;
    private String userName;

    private String extraInfo = "";

    /**
     * 记住密码
     */
    private boolean rememberLogin;

    /**
     * 设置设备id
     */
    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    /**
     * The phone value goes to UserDataManager.setAuthCookie, and needPassword becomes
     * rememberLogin.
     */
    public void setLoginPhone(String phone, boolean needPassword) {
        UserDataManager.getInstance().setAuthCookie(phone);
        this.rememberLogin = needPassword;
    }

    public void setLoginTask(ThrottledAction helper){
        UserDataManager.getInstance().setLoginHelper(helper);
    }

    public void setLoginListener(app.passport3.LoginListener listener){
        this.loginListener = listener;
    }

    public void setErrorCallback(Callback<String> callback){
        this.errorCallback = callback;
    }

    /**
     * 设置 agentGroup
     */
    public void setAgentGroup(String agentGroup){
        this.agentGroup = agentGroup;
    }

    /**
     * 保存 securityPhone
     */
    public void saveSessionKey(String securityPhone){
        UserDataManager.getInstance().saveSecurityPhone(securityPhone);

    }

    public void setLoginSource(int loginSource) {
        this.loginSource = loginSource;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Storing a new response first sets the cookie, user id and phone number to null and
     * rememberLogin to true. It then keeps the response for getLoginResponse.
     */
    public void setLoginResponse(UserInfo.LoginResponse response){
        //记住密码
        this.setLoginPhone(null, true);
        //用户Id
        this.setUserId(null);
        this.setPhoneNumber(null);

        this.loginResponse = response;

    }

    private String loginFrom;

    /**
     * The field is left empty, so the next getLoginFrom call reads the LOGIN_FROM_PLUG entry from
     * the preferences again.
     */
    public void clearLoginFrom(){
        this.loginFrom = "";
        SpHelper.putString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public String getUserToken(){
        return UserDataManager.getInstance().getSportId();
    }

    public int getUserAccountType(){
        return UserDataManager.getInstance().getErrorCode();
    }

    public int getAreaCode(){
        return UserDataManager.getInstance().getLoginStatus();
    }

    /**
     * While the field is null or empty, each call reads LOGIN_FROM_PLUG from the passport
     * SharedPreferences file with "200" as the second argument. A non-empty result is then kept in
     * memory.
     */
    public String getLoginFrom() {
        if(TextUtils.isEmpty(loginFrom)){
            final String s = SpHelper.getString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
            this.loginFrom = s;
        }

        return loginFrom;
    }

    private String securityPhone;

    /**
     * 获取安全手机号
     */
    public String getSecurityPhone() {

        // Whenever PassportUtils.isEmpty reports the field empty, the stored
        // securityphone_without_area_key preference is returned. That value is not cached in the
        // field.
        if(PassportUtils.isEmpty(securityPhone)){
            final String phone = SpHelper.getString("securityphone_without_area_key", "", "com.iqiyi.passportsdk.SharedPreferences");
            return phone;
        }

        return securityPhone;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }


    private int loginType;

    public int getLoginType(){
        return loginType;
    }

    public AuthTokenInfo getUserInfo() {
        return UserDataManager.getInstance().getAuthCallback();
    }

    public int getLoginSource() {
        return loginSource;
    }

    private String token;


    private String version;


    private int retries = 0;

    private boolean autoLogin = false;

    private boolean fastLogin = false;

    private boolean smsLogin = false;

    private boolean offlineMode = false;

    private boolean needBind = false;

    private UserInfo.LoginResponse loginResponse;

    private boolean loggedIn;
    private boolean pendingFlag;
    private String pendingPhone;

    private app.passport3.LoginListener loginListener;

    private boolean checked = false;
    private boolean started = false;

    private boolean privacyAccepted = false;
    private boolean reported = false;

    private boolean forceRefresh = false;

    private LoginListener loginMode;

    /**
     * It declares no methods, so any object that implements it can be passed to setLoginMode.
     */
    public interface LoginListener {

    }

    public UserInfo.LoginResponse getLoginResponse(){
        return loginResponse;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    /**
     * Clears the tokens in UserDataManager and resets loggedIn, user id, phone number,
     * rememberLogin, device id and the pending phone state.
     */
    public void logout() {
        UserDataManager.getInstance().clearTokens();
        loggedIn = false;
        userId = null;
        phoneNumber = null;
        rememberLogin = false;
        deviceId = null;
        pendingFlag = false;
        pendingPhone = null;
    }

    /**
     * Logs out as logout() does, then runs onDone (when given) so the caller's page learns the
     * logout has finished.
     */
    public void logout(UiThrottledAction onDone) {
        // onDone.run applies ThrottledAction's interval check. UiThrottledAction only has the
        // no-argument constructor, so its interval is 0, and execute, and with it onFinish, always
        // runs.
        logout();
        if (onDone != null) {
            onDone.run();
        }
    }

    public void setSecretKey(String secret) {
        UserDataManager.getInstance().setTempCode(secret);
    }

    public void setToken(String token) {
        this.token = token;
    }

    private Callback<String> errorCallback;

    /**
     * This field is public, unlike the other callbacks, so it can be read or replaced directly as
     * well as through setSuccessCallback.
     */
    public Callback<String> successCallback;

    public void setLoginMode(LoginListener listener){
        this.loginMode = listener;
    }

    public void setLoggedIn(boolean logged){
        loggedIn = logged;
    }

    public void setSuccessCallback(Callback<String> callback){
        this.successCallback = callback;
    }

    public void setExtraInfo(String info){
        this.extraInfo = info;
    }

    public void setSessionId(String sessionId){
        UserDataManager.getInstance().setSessionId(sessionId);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
    }

    private String agentGroup;

}
