package com.iqiyi.qyverificationcenter.bean.http;

import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * One verification request: the scene and token the business gives, the device fingerprint, the
 * captcha type ("auto" asks the server first; any other type opens that captcha page at once),
 * how the page is shown (show type, dark mode, the RelativeLayout rule it is aligned with) and,
 * for SMS captchas, the phone number. Built with {@link Bulider}.
 */
public class VerifiyConfig {

    private String token = "";
    private String dfp = "";
    private String scene = "";
    private int callType;
    private int showType;
    private String captchaType = "auto";
    private boolean darkMode;
    private String language = "zh_CN";
    private String deviceId = "";
    private String phoneNumber = "";
    private String areaCode = "";
    /** For SMS captchas: true when the server already knows the phone number. */
    private boolean type;
    private int alignMode = RelativeLayout.CENTER_IN_PARENT;
    private Map<String, String> extraParams = new HashMap<>();

    private VerifiyConfig() {
    }

    public String getToken() {
        return token;
    }

    public String getDfp() {
        return dfp;
    }

    public String getScene() {
        return scene;
    }

    public int getCallType() {
        return callType;
    }

    public int getShowType() {
        return showType;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    /** The server may ask for another captcha type than the one requested. */
    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType == null ? "" : captchaType;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isType() {
        return type;
    }

    public int getAlignMode() {
        return alignMode;
    }

    /** Extra page parameters; never null. */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /** Builds a VerifiyConfig; unset values keep the defaults above. */
    public static class Bulider {

        private final VerifiyConfig config = new VerifiyConfig();

        public Bulider setToken(String token) {
            config.token = token == null ? "" : token;
            return this;
        }

        public Bulider setDfp(String dfp) {
            config.dfp = dfp == null ? "" : dfp;
            return this;
        }

        public Bulider setScene(String scene) {
            config.scene = scene == null ? "" : scene;
            return this;
        }

        public Bulider setCallType(int callType) {
            config.callType = callType;
            return this;
        }

        public Bulider setShowType(int showType) {
            config.showType = showType;
            return this;
        }

        public Bulider setCaptchaType(String captchaType) {
            config.setCaptchaType(captchaType);
            return this;
        }

        public Bulider setDarkMode(boolean darkMode) {
            config.darkMode = darkMode;
            return this;
        }

        public Bulider setLanguage(String language) {
            config.language = language == null ? "" : language;
            return this;
        }

        public Bulider setDeviceId(String deviceId) {
            config.deviceId = deviceId == null ? "" : deviceId;
            return this;
        }

        public Bulider setPhoneNumber(String phoneNumber) {
            config.phoneNumber = phoneNumber == null ? "" : phoneNumber;
            return this;
        }

        public Bulider setAreaCode(String areaCode) {
            config.areaCode = areaCode == null ? "" : areaCode;
            return this;
        }

        public Bulider setType(boolean type) {
            config.type = type;
            return this;
        }

        public Bulider setAlignMode(int alignMode) {
            config.alignMode = alignMode;
            return this;
        }

        public Bulider setExtraParams(Map<String, String> extraParams) {
            config.extraParams = extraParams == null ? new HashMap<String, String>() : extraParams;
            return this;
        }

        public VerifiyConfig createVerifiyConfig() {
            return config;
        }
    }
}
