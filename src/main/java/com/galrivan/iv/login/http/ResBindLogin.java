package com.galrivan.iv.login.http;

import java.io.Serializable;

/**
 * Answer to ReqBindLogin. Code "A00000" means the partner account is bound and data carries the
 * passport auth cookie to log in with; "P00114" means the login has to be started on the device.
 */
public class ResBindLogin implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * getAuthCookie/setAuthCookie map onto the all-lowercase field authcookie.
     */
    public static class DataBean implements Serializable {
        private String authcookie;

        public String getAuthCookie() {
            return authcookie;
        }

        public void setAuthCookie(String authCookie) {
            this.authcookie = authCookie;
        }
    }
}
