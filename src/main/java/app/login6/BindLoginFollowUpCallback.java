/*
 * Relays the outcome of the session refresh started by BindLoginCallback to that callback's
 * LoginCallback. Success writes login_type 4, which sendSmsCode has already stored, then reports
 * and posts user info; each getUserInfo call builds a separate snapshot. onComplete, which
 * sendSmsCode uses for network errors, becomes failure "-1".
 */
package app.login6;

import app.json.LoginConfig;
import app.login5.LoginService.ActionCallback;
import app.startup.ObservableSingleton;

class BindLoginFollowUpCallback implements ActionCallback {

    final BindLoginCallback parent;

    BindLoginFollowUpCallback(BindLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        LoginConfig.getInstance().putInt("login_type", 4);
        parent.callback.onLoginSuccess(parent.loginService.getUserInfo());
        ObservableSingleton.INSTANCE.postValue(parent.loginService.getUserInfo());
    }

    @Override
    public void onFailure(String code, String msg) {
        parent.callback.onFailure(code, msg);
    }

    @Override
    public void onComplete() {
        parent.callback.onFailure("-1", "NetworkError");
    }
}
