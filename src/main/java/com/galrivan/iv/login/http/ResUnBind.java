package com.galrivan.iv.login.http;

import java.io.Serializable;

/**
 * Answer to ReqUnBind: code "A00000" means the device is unbound; "P00114" means it was not bound.
 */
public class ResUnBind implements Serializable {
    private String code;
    private String msg;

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
}
