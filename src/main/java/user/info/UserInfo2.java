/*
 * Mutable holder for a user's profile, login type and VIP fields, filled by setters and read by
 * getters. Each field stays at its Java default (null, false or 0) until it is set. getIconUrl and
 * getAvatarUrl return the same field.
 */
package user.info;

/**
 * 用户信息，包含了用户登录信息、 vip信息
 */
public class UserInfo2 {
    private String nickName;
    private boolean vip;
    private String iconUrl;
    /**
     * Kept as a raw int; no constants for its values are defined here.
     */
    private int loginType;
    private String uid;
    private String vipExpireTime;
    /**
     * vipSurplus and vipLevel have no getters, so they appear only through toString.
     */
    private String vipSurplus;
    private String vipLevel;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The avatar is the user's icon. */
    public String getAvatarUrl() {
        return iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Null fields print as the text null inside the quotes, for example nickName='null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "nickName='" + nickName + '\'' +
                ", vipExpireTime='" + vipExpireTime + '\'' +
                ", uid='" + uid + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", vipSurplus='" + vipSurplus + '\'' +
                ", isVip=" + vip +
                ", loginType=" + loginType +
                '}';
    }
}
