package app.login;

/**
 * One account that logged in on this device, as the switch-account list keeps it: icon,
 * nickname, phone number, VIP level, user id, token, and when the entry was added and expires,
 * both in milliseconds.
 */
public class LoginInfo {
    private final String iconUrl;
    private final String nickname;
    private final String phoneNum;
    private final String vipLevel;
    private final String userId;
    private final String userToken;
    private final long addTime;
    private final long expireTime;
    /** Whether the record is the account logged in now. */
    private final boolean loggedIn;
    /** Whether the record's token is kept encrypted. */
    private final boolean tokenEncrypted;

    public LoginInfo(String iconUrl, String nickname, String phoneNum, String vipLevel,
                     String userId, String userToken, long addTime, long expireTime) {
        this.iconUrl = iconUrl;
        this.nickname = nickname;
        this.phoneNum = phoneNum;
        this.vipLevel = vipLevel;
        this.userId = userId;
        this.userToken = userToken;
        this.addTime = addTime;
        this.expireTime = expireTime;
        this.loggedIn = false;
        this.tokenEncrypted = false;
    }

    public LoginInfo(String iconUrl, String nickname, String phoneNum, String vipLevel,
                     String userId, String userToken, long addTime, long expireTime,
                     boolean loggedIn, boolean tokenEncrypted) {
        this.iconUrl = iconUrl;
        this.nickname = nickname;
        this.phoneNum = phoneNum;
        this.vipLevel = vipLevel;
        this.userId = userId;
        this.userToken = userToken;
        this.addTime = addTime;
        this.expireTime = expireTime;
        this.loggedIn = loggedIn;
        this.tokenEncrypted = tokenEncrypted;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isTokenEncrypted() {
        return tokenEncrypted;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
