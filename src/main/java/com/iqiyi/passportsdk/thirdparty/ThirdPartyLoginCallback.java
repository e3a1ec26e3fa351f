/*
 * Receives the outcome that ThirdPartyLogin.handleLoginResult chooses for a third-party login
 * code; onFailure carries a code and message for unmatched or failed cases.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface ThirdPartyLoginCallback {
    void onSuccess();
    void onLoginRequired();
    void onPhoneBound();
    void onVerifyRequired();
    void onTokenExpired(String token);
    void onLoginRedirect(String code, String message);
    void onNotice(String code, String message);
    void onCancel();
    void onRetryCode(String code, String message);
    // 失败
    void onFailure(String code, String message);
}
