/*
 * Keeps process-wide login state in a lazily created singleton whose fields are set and read
 * through plain accessors. A few values are also written to SharedPreferences through SpHelper,
 * and their getters fall back to the stored copy when the in-memory one is empty. LoginListener
 * objects are queued in a list until it is cleared, and readers get a copy. The getters for user
 * id, name and nickname turn null or empty into an empty string, and resetLoginState clears only
 * the per-attempt login fields.
 */
package app.user;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.psdk.base.db.SpHelper;

import app.account.PassportUtils;
import app.login.AuthTokenInfo;
import app.login.ThirdLoginManager;
import app.passport3.LoginListener;
import passport.ThrottledAction;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.icommunication.Callback;

/**
 * 用户数据管理器
 */
public class UserDataManager {

    private int loginStatus;
    private int errorCode;
    private String userAccount;
    private String userId;
    private String userAvatar = "";
    private String deviceToken = null;
    private String userName;
    /** The pingback seat of the login entry the user came from. */
    private String rseat = "";
    private String smsCode = "";
    private String tempCode;
    private String sessionId;
    private String loginToken = "";
    private String authCookie;
    /**
     * Zero means no stamp is set in memory, and getAuthCookieStamp then falls back to the stored
     * value.
     */
    private long authCookieStamp = 0;
    private String nickName;
    private String vipInfo = "";
    private int loginMode = 0;
    private AuthTokenInfo authCallback;
    private String securityPhone;
    private SportMergeBean mergeBean;
    /**
     * Null until the first addPendingTask, and set back to null by clearPendingTasks.
     */
    private List<LoginListener> pendingTasks;
    private ThrottledAction loginHelper;
    private int retryCount = 0;
    private String extraData = "";
    private boolean isAuthenticating = false;
    private boolean isLogout = false;
    private String packageName = "com.velreren.video";
    private boolean hasLogin = false;
    private boolean autoLogin = false;
    private boolean isHalfLogin = false;
    private boolean isSmsLogin = false;
    private boolean isRegistered = false;
    private boolean isVerified = false;
    private boolean isBound = false;
    private boolean isSyncing = false;
    private boolean isEnabled = true;
    private boolean isAutoSync = true;
    private boolean isDirty = false;
    private boolean isRefreshing = false;
    private boolean isShowing = false;
    private boolean isPwdLogin = false;
    private boolean isVipUser = false;
    private boolean forceRefresh = false;
    private int callbackIndex = -1;

    /**
     * Final, so the same instance is returned by getUserInfoBean for the life of the singleton.
     */
    private final ThirdLoginManager userInfoBean = new ThirdLoginManager();

    private String sportId;
    private String refreshToken = "";
    /** The token of the last second check the server asked for, null when none. */
    private String verifyToken;
    private Callback<String> passportCallback = null;

    private UserDataManager() {
    }

    /**
     * The JVM initializes Holder, and so creates the single instance, the first time getInstance
     * reads Holder.instance.
     */
    private static class Holder {
        private static UserDataManager instance = new UserDataManager();
    }

    public static UserDataManager getInstance() {
        return Holder.instance;
    }

    /**
     * Only the session id and the auth cookie are cleared; the cookie stamp, login token and user
     * fields stay as they are.
     */
    public void clearTokens() {
        this.sessionId = null;
        this.authCookie = null;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setAuthCookieStamp(long stamp) {
        // Writes both the field and the AUTHCOOKIE_UPDATE_STAMP key in the passport preferences,
        // so the stamp outlives the process.
        this.authCookieStamp = stamp;
        SpHelper.putLong("AUTHCOOKIE_UPDATE_STAMP", stamp, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.hasLogin = isLoggedIn;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLoginStatus(int status) {
        this.loginStatus = status;
    }

    public void saveLogoutType(int logoutType) {
        // The logout type is only stored in preferences and has no field in this class.
        SpHelper.putInt("PASSPORT_LOGOUT_TYPE_SAVE", logoutType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public void setLoginHelper(ThrottledAction helper) {
        this.loginHelper = helper;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLoginMode(int mode) {
        this.loginMode = mode;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserAvatar(String avatar) {
        this.userAvatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRseat(String rseat) {
        // Null is stored as an empty string; with the "" initial value, getRseat never returns
        // null.
        this.rseat = rseat == null ? "" : rseat;
    }

    public String getRseat() {
        return rseat;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAuthCallback(AuthTokenInfo callback) {
        this.authCallback = callback;
    }

    public void saveSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
        // Persisted to the default preferences, which getSecurityPhone reads when the field is
        // empty.
        SpHelper.putString("securityphone_key", securityPhone,
                "default_sharePreference");
    }

    public void setMergeBean(SportMergeBean bean) {
        this.mergeBean = bean;
    }

    public void setDeviceToken(String token) {
        this.deviceToken = token;
    }

    public void setVerifyToken(String token) {
        this.verifyToken = token;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void addPendingTask(LoginListener listener) {
        // Null listeners are ignored, so the queue holds only non-null entries.
        if (listener == null)
            return;
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(listener);
    }

    public void clearPendingTasks() {
        if (pendingTasks == null)
            return;
        pendingTasks.clear();
        // The list is nulled after clearing, so the next addPendingTask starts a new list.
        pendingTasks = null;
    }

    /**
     * Resets status, error code, temp code, device token, login mode and SMS code; user identity,
     * cookies and queued listeners are kept. The SMS code becomes null, not the "" it starts as.
     */
    public void resetLoginState() {
        setLoginStatus(0);
        setErrorCode(0);
        setTempCode(null);
        setDeviceToken(null);
        setLoginMode(0);
        setSmsCode(null);
    }

    public String getSportId() {
        return sportId;
    }

    public long getAuthCookieStamp() {
        // Example: in a new process with a stamp stored earlier, the field is 0, so the stored
        // value is read. Since it is not cached, every call reads preferences until
        // setAuthCookieStamp sets the field.
        if (authCookieStamp != 0) {
            return authCookieStamp;
        }
        // The default passed is the field itself, which is 0 on this path.
        return SpHelper.getLong("AUTHCOOKIE_UPDATE_STAMP", authCookieStamp,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public List<LoginListener> getPendingTasks() {
        // Returns a copy, so callers can iterate or modify it without touching the queue; null and
        // empty both give a new empty list.
        if (pendingTasks == null || pendingTasks.size() == 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(pendingTasks);
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public ThrottledAction getLoginHelper() {
        return loginHelper;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public String getUserId() {
        // Null or empty becomes "", so callers can concatenate without a null check.
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public AuthTokenInfo getAuthCallback() {
        return authCallback;
    }

    public String getSecurityPhone() {
        // When the field is empty, the stored value is returned with a default of "", and the
        // field is not updated from it.
        if (PassportUtils.isEmpty(securityPhone)) {
            return SpHelper.getString("securityphone_key", "",
                    "default_sharePreference");
        }
        return securityPhone;
    }

    public ThirdLoginManager getUserInfoBean() {
        return userInfoBean;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public boolean isLoggedIn() {
        return hasLogin;
    }

    public boolean isAuthCookieValid() {
        // Checks only that a cookie is present; the cookie stamp is not consulted.
        return !PassportUtils.isEmpty(authCookie);
    }

    public boolean isLogout() {
        return isLogout;
    }

    public boolean isVipUser() {
        return isVipUser;
    }
}
