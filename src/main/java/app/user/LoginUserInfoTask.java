/*
 * A queued job created by LoginManager.syncCookiesAndNotify. It writes the login response's
 * cookies into the WebView store through setLoginCookies, then posts a LoginUserInfoCallback to
 * the main handler to send the login notices.
 */
package app.user;

import com.iqiyi.passportsdk.model.UserInfo;

import app.account.PassportUtils;

class LoginUserInfoTask implements Runnable {
    final LoginManager owner;
    final UserInfo info;
    final boolean flag;
    final LogoutCallback callback;

    LoginUserInfoTask(LoginManager owner, UserInfo info, boolean flag, LogoutCallback callback) {
        this.owner = owner;
        this.info = info;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.setLoginCookies(info.getLoginResponse());
        PassportUtils.mainHandler.post(new LoginUserInfoCallback(this));
    }
}
