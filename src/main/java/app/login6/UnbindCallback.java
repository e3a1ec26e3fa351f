/*
 * Finishes the logout that LoginServiceImpl.loginWithCallback starts by unbinding. On success it
 * shows a toast, reports the unbound state with the received token, logs out locally and calls
 * onVerified. A failure whose code StringUtils2 treats as non-empty, other than P00114, only shows
 * a retry toast, so the caller's VerifyCallback is never called. P00114, or a code StringUtils2
 * does not treat as non-empty, ends in checkBindResult's local logout, but only when a callback
 * exists or the device is an auto-unbind one.
 */
package app.login6;

import app.login5.LoginService.BindCallback2;
import app.login5.LoginService.VerifyCallback;
import app.startup.DeviceFeatures;
import app.user.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.video.module.icommunication.ModuleManager;

class UnbindCallback implements BindCallback2 {

    final LogoutUnbindListener parent;

    final String source;

    UnbindCallback(LogoutUnbindListener parent, String source) {
        this.parent = parent;
        this.source = source;
    }

    @Override
    public void onSuccess() {
        SpeakerLog.info("LoginServiceImpl", "logout 账号已退出，解绑成功");
        ToastUtils2.showToastText(QyContext.getAppContext(), "解绑成功,已退出账号");
        parent.loginService.updateLoginState(false, source);
        LoginManager.getInstance().logout3(false,
                UserInfo.USER_STATUS.LOGOUT, 1);
        ModuleManager.getInstance().notifyEvent(2);
        VerifyCallback callback1 = parent.callback;
        if (callback1 != null) {
            callback1.onVerified();
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (StringUtils2.isNotEmpty(code) && !code.equals("P00114")) {
            SpeakerLog.info("LoginServiceImpl", "logout 解绑失败，请重试");
            ToastUtils2.showToastText(QyContext.getAppContext(), "解绑失败，请重试");
            return;
        }
        if (parent.callback != null || DeviceFeatures.isAutoUnbindDevice()) {
            parent.loginService.checkBindResult(parent.callback);
        }
    }
}
