/*
 * Turns the value that RalroVexService.sendAssistantName delivers during logout into an unbind
 * request. bindPhone gets it as the token, the app version as type and getAuthCookie2 as source,
 * and UnbindCallback finishes the logout.
 */
package app.login6;

import app.context.AppContext;
import app.login5.LoginService.VerifyCallback;
import carapi.TokenCallback;

class LogoutUnbindListener implements TokenCallback {

    final LoginServiceImpl loginService;

    final VerifyCallback callback;


    LogoutUnbindListener(LoginServiceImpl loginService, VerifyCallback callback) {
        this.loginService = loginService;
        this.callback = callback;
    }

    @Override
    public void onTokenReceived(String source) {
        String authCookie2 = loginService.getAuthCookie2();
        loginService.bindPhone(source, AppContext.getVersionName(),
                authCookie2, new UnbindCallback(this, source));
    }
}
