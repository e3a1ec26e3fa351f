/*
 * Handles the response to the bind-login GET sent by LoginServiceImpl.loginByPhone and turns it
 * into LoginCallback events. A null response or result is reported as code "-100". Code A00000
 * refreshes the session with the returned auth cookie as login type 4, and
 * BindLoginFollowUpCallback relays the outcome. P00114 calls onLoginStart. Any other code is
 * passed on with the server's message.
 */
package app.login6;

import app.login5.LoginService.LoginCallback;
import app.passport2.PassportHelper;
import app.startup.DeviceFeatures;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.login.http.ResBindLogin;
import org.velreren.speaker.SpeakerLog;

class BindLoginCallback extends ResultCallback<ResBindLogin> {

    final LoginServiceImpl loginService;

    final LoginCallback callback;

    BindLoginCallback(LoginServiceImpl loginService, LoginCallback callback) {
        this.loginService = loginService;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResponse<ResBindLogin> response) {
        if (response == null || response.getResult() == null) {
            callback.onFailure("-100", "网络请求失败");
            return;
        }
        SpeakerLog.info("LoginServiceImpl", "bindLogin result code: " + response.getResult().getCode());
        String code = response.getResult().getCode();
        switch (code) {
            case "A00000":
                // On any of these device kinds, a passport user who is already signed in is logged
                // out first, so the following session refresh starts from a logged-out passport.
                if (DeviceFeatures.isAutoUnbindDevice()
                        || DeviceFeatures.isSecondaryBindDevice()
                        || DeviceFeatures.isKeepBindDevice()
                        || DeviceFeatures.isSharedBindDevice()
                        || DeviceFeatures.isPersistentBindDevice()) {
                    if (PassportHelper.isLoggedIn()) {
                        loginService.logoutPassport();
                    }
                }
                loginService.sendSmsCode(response.getResult().getData().getAuthCookie(),
                        4, new BindLoginFollowUpCallback(this));
                break;
            case "P00114":
                callback.onLoginStart();
                break;
            default:
                callback.onFailure(response.getResult().getCode(), response.getResult().getMsg());
        }
    }
}
