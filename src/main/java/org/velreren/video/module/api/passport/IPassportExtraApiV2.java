package org.velreren.video.module.api.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.Callback;

/**
 * The passport's extra module ("passport_extra"): the account steps that live outside the main
 * passport module (third-party binding, OPT and custom login, device protection, profile edits,
 * contact and profile import). The main module forwards these calls to it unchanged.
 */
public interface IPassportExtraApiV2 {

    void baiduBind(Bundle bundle, Callback callback);

    void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback callback);

    void checkNeedModifySelfInfo(PassportExBean passportExBean, Callback<String> callback);

    void customLogin(Bundle bundle, Callback callback);

    void doOPTLoginDirect(String token, Callback callback);

    void doOptLogin(String token, Callback callback);

    void getDeviceProtectStatus(Callback callback);

    boolean ifgoAuthrization(String from);

    void importContacts(String contacts, Callback callback);

    void importInfoFromQQ(Callback<String> callback);

    void importInfoFromWx(Callback<String> callback);

    void isMdevice(Callback callback);

    void loginAndBind(String token, Callback callback);

    void modifyUserIcon(String icon, Callback<String> callback);

    void modifyUsername(String name, Callback<String> callback);

    void onAuthorizationResult(int result, Callback callback);

    void openMainDevice(Callback<String> callback);

    /**
     * Binds the account to the TV (OTT) login token.
     */
    void ott_token_bind(String token, Callback callback);

    void sendBaiduAtoken();
}
