package com.iqiyi.qyverificationcenter.bean.http;

/**
 * A verification answer: the code (A00000 passed, B00008 a captcha is needed, anything else a
 * failure) and its data or message.
 */
public class ResponseBean {

    public String code;
    public String desc;

    public ResponseBean(String code, String desc) {
        this.code = code == null ? "" : code;
        this.desc = desc;
    }
}
