/*
 * Receives the result of each QR login poll that startPollingOtherLogin starts for one
 * QrCancelableCallback holder. P01006 reports onPolling and schedules QrPollRetryTask on the
 * holder's handler after 2000 ms, so polling repeats until another outcome. P01007 reports
 * onPollingEnded without cancelling. Other codes and errors cancel the login and report
 * onStateChanged. Success stores login_type 1, cancels, and reports user info. Once the holder is
 * canceled, failures are ignored, though onError still cancels. The holder's callback must also be
 * a LoginStateCallback, since the error and success paths cast it.
 */
package app.login6;

import android.os.Handler;
import app.json.LoginConfig;
import app.login5.LoginService.LoginStateCallback;
import app.login5.LoginService.ThirdPartyLoginCallback;
import app.login6.LoginServiceImpl.QrCancelableCallback;
import passport.callback.LoginListener;
import passport.qrlogin.QrLoginManager;

class QrPollCallback implements LoginListener<String> {

    final QrCancelableCallback qrCallback;

    final Handler handler;

    final String token;

    final LoginServiceImpl loginService;

    QrPollCallback(LoginServiceImpl loginService, QrCancelableCallback qrCallback, Handler handler, String token) {
        this.loginService = loginService;
        this.qrCallback = qrCallback;
        this.handler = handler;
        this.token = token;
    }

    @Override
    public void onFailure(String code, String failMsg) {
        ThirdPartyLoginCallback callback = qrCallback.callback;
        if (callback == null) {
            return;
        }
        if ("P01006".equals(code)) {
            callback.onPolling(code, failMsg);
            handler.postDelayed(new QrPollRetryTask(this), 2000L);
        } else if ("P01007".equals(code)) {
            callback.onPollingEnded(code, failMsg);
        } else {
            QrLoginManager.cancelLogin();
            callback.onStateChanged(code, failMsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        QrLoginManager.cancelLogin();
        final LoginStateCallback callback = (LoginStateCallback) qrCallback.callback;
        if (e == null || callback == null) {
            return;
        }
        callback.onStateChanged(e.getMessage(), e.getMessage());
    }

    @Override
    public void onSuccess(String authCookie) {
        LoginConfig.getInstance().putInt("login_type", 1);
        QrLoginManager.cancelLogin();
        LoginStateCallback callback = (LoginStateCallback) qrCallback.callback;
        if (callback != null) {
            callback.onLoggedIn(loginService.getUserInfo());
        }
    }
}
