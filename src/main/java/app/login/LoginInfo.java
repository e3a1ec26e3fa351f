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
