// Stand-in for the passport SDK's extra module ("passport_extra"): third-party binding, OPT and
// custom login, device protection, profile edits and contact/profile import, all answered by the
// sign-in server. That server is not rebuilt here, so every request fails and no check passes.
package com.iqiyi.passportsdk.extra;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * The module PassportModuleV2 forwards its extra account calls to, and PassportModule its extra
 * beans (actions 218, 2180, 313). Each request is answered at once through callback.onFail with
 * {@link #NOT_AVAILABLE}; a null callback is allowed.
 */
public final class PassportExtraModule extends BaseCommunication<ModuleBean> implements IPassportExtraApiV2 {

    /** The failure every request reports. */
    public static final String NOT_AVAILABLE = "passport_extra not available";

    private static final PassportExtraModule INSTANCE = new PassportExtraModule();

    private PassportExtraModule() {
    }

    public static PassportExtraModule getInstance() {
        return INSTANCE;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        fail(callback);
    }

    public String getModuleName() {
        return "passport_extra";
    }

    private static void fail(Callback callback) {
        if (callback != null) {
            callback.onFail(NOT_AVAILABLE);
        }
    }

    @Override
    public void baiduBind(Bundle bundle, Callback callback) {
        fail(callback);
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback callback) {
        fail(callback);
    }

    @Override
    public void checkNeedModifySelfInfo(PassportExBean passportExBean, Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void customLogin(Bundle bundle, Callback callback) {
        fail(callback);
    }

    @Override
    public void doOPTLoginDirect(String token, Callback callback) {
        fail(callback);
    }

    @Override
    public void doOptLogin(String token, Callback callback) {
        fail(callback);
    }

    @Override
    public void getDeviceProtectStatus(Callback callback) {
        fail(callback);
    }

    /** No authorization page is offered. */
    @Override
    public boolean ifgoAuthrization(String from) {
        return false;
    }

    @Override
    public void importContacts(String contacts, Callback callback) {
        fail(callback);
    }

    @Override
    public void importInfoFromQQ(Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void importInfoFromWx(Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void isMdevice(Callback callback) {
        fail(callback);
    }

    @Override
    public void loginAndBind(String token, Callback callback) {
        fail(callback);
    }

    @Override
    public void modifyUserIcon(String icon, Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void modifyUsername(String name, Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void onAuthorizationResult(int result, Callback callback) {
        fail(callback);
    }

    @Override
    public void openMainDevice(Callback<String> callback) {
        fail(callback);
    }

    @Override
    public void ott_token_bind(String token, Callback callback) {
        fail(callback);
    }

    /** Nothing to send without the Baidu account SDK. */
    @Override
    public void sendBaiduAtoken() {
    }
}
