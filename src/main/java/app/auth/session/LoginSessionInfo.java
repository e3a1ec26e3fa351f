/*
 * Mutable holder for one login session's values: token, opt key, user id, device id, phone number,
 * auth cookie and extra key-value pairs. Every field starts as null and changes only through its
 * setter.
 */
package app.auth.session;

import java.util.LinkedHashMap;

public class LoginSessionInfo {

    private String token;
    private String optKey;
    private String userId;
    private String deviceId;
    private String phoneNumber;
    private String authCookie;
    /**
     * LinkedHashMap keeps the extras in insertion order. setExtras stores the caller's map and
     * getExtras returns that same instance, so changes made through either reference are shared.
     */
    private LinkedHashMap<String,String> extras;

    public String getToken() {
        return token;
    }

    public LinkedHashMap<String, String> getExtras() {
        return extras;
    }

    public String getOptKey() {
        return optKey;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtras(LinkedHashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOptKey(String optKey) {
        this.optKey = optKey;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
