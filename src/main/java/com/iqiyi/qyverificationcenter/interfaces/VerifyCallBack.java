package com.iqiyi.qyverificationcenter.interfaces;

/**
 * The result of a verification: passed (with the token), a captcha page is shown (with its data),
 * or failed (code and message; "B00008" when the user cancelled).
 */
public interface VerifyCallBack {
    void onSuccess(String token);

    void onCaptcha(String data);

    void onFail(String code, String msg);
}
