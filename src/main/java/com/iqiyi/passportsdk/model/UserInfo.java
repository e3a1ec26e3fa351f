package com.iqiyi.passportsdk.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the passport keeps it: whether someone is signed in, the account and
 * contact details typed at sign-in, the auth cookie, and the server's login response with the
 * member (VIP) state. The copy constructor gives an independent snapshot of the top level; the
 * login response is shared.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Signed in or not.
     */
    public enum USER_STATUS {
        LOGIN,
        LOGOUT
    }

    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private String userAccount;
    private String userPhoneNum;
    private String areaCode;
    private String userEmail;
    private String lastIcon;
    private String auth;
    private LoginResponse loginResponse;

    /** The user's bound third-party accounts, by sns type (as text); null until one is bound. */
    public java.util.HashMap<String, SNSBindInfo> mBindMap;

    public UserInfo() {
    }

    /**
     * A copy of other; null gives a signed-out user.
     */
    public UserInfo(UserInfo other) {
        if (other == null) {
            return;
        }
        userStatus = other.userStatus;
        userAccount = other.userAccount;
        userPhoneNum = other.userPhoneNum;
        areaCode = other.areaCode;
        userEmail = other.userEmail;
        lastIcon = other.lastIcon;
        auth = other.auth;
        loginResponse = other.loginResponse;
        mBindMap = other.mBindMap == null ? null : new java.util.HashMap<>(other.mBindMap);
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(USER_STATUS userStatus) {
        this.userStatus = userStatus == null ? USER_STATUS.LOGOUT : userStatus;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getLastIcon() {
        return lastIcon;
    }

    public void setLastIcon(String lastIcon) {
        this.lastIcon = lastIcon;
    }

    /**
     * The auth cookie the requests carry while signed in.
     */
    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    @NonNull
    @Override
    public String toString() {
        // The cookie and contact details stay out of logs.
        return "UserInfo{status=" + userStatus + ", uid="
                + (loginResponse == null ? null : loginResponse.getUserId()) + '}';
    }

    /**
     * The server's answer to a sign-in: result code and message, the user's profile fields, the
     * auth cookie (cookie_qencry) and the member state of each member line.
     */
    public static class LoginResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        public String code;
        public String msg;
        public boolean isDegrade;
        public String token;
        public String loginState;

        private String userId;
        private String encUid;
        private String xAuthCookie;

        public String uname;
        public String phone;
        public String area_code;
        public String email;
        public String icon;
        public String accountType;
        public String edu;
        public String birthday;
        public String self_intro;
        public String gender;
        public String province;
        public String city;
        public String real_name;
        public String work;
        public String activated;
        public long jointime;
        public String ptid;
        public String agenttype;
        public String pendantInfo;
        public String avatarInfoJson;

        /** The auth cookie of the signed-in user. */
        public String cookie_qencry;
        public String sportUid;
        public String sportAuthCookie;

        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public int insecure_account;

        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean newDeviceBindPhone;
        public boolean need_up_msg;
        public boolean recommend_qrcode;
        public String master_device;
        public int isNeedCode;
        public int imgtype;

        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        /** Every member line the user has, as the server lists them. */
        public List<VipListBean> mVipList = new ArrayList<>();

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEncUid() {
            return encUid;
        }

        public void setEncUid(String encUid) {
            this.encUid = encUid;
        }

        public String getXAuthCookie() {
            return xAuthCookie;
        }

        public void setXAuthCookie(String xAuthCookie) {
            this.xAuthCookie = xAuthCookie;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }

        /**
         * True for the success code A00000.
         */
        public boolean isSuccess() {
            return "A00000".equals(code);
        }
    }

    /**
     * One member line's state. Fields are the server's text; status "1" is active, type is the
     * member type code ("1" gold, "4" and "58" higher tiers).
     */
    public static class VipInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String code;
        public String level;
        public String status;
        public String type;
        public String vipType;
        /** The member group type, as in "58". */
        public String g;
        public String payType;
        public String name;
        public String vType;
        public String deadline;
        public String surplus;
        public String channel;
        public String autoRenew;
        public String autoPay;
        public String vipToken;
    }

    /** The main video member line. */
    public static class Vip extends VipInfo {
        private static final long serialVersionUID = 1L;
    }

    public static class TennisVip extends VipInfo {
        private static final long serialVersionUID = 1L;
    }

    public static class FunVip extends VipInfo {
        private static final long serialVersionUID = 1L;
    }

    public static class SportVip extends VipInfo {
        private static final long serialVersionUID = 1L;
    }

    /**
     * One entry of the member list (vip_list): a member line with its own vip code.
     */
    public static class VipListBean extends VipInfo {
        private static final long serialVersionUID = 1L;

        public String vipCode;
        /** What is left of the member line, as the server counts it; not positive once it ran out. */
        public String expire;
    }
}
