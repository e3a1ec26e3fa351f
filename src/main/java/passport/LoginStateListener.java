package passport;

import app.passport3.LoginListener;

/**
 * A LoginListener that ignores every event; subclasses override only what they follow. Setting a
 * plain instance clears the listener passport.LoginManager reports to.
 */
public class LoginStateListener implements LoginListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }
}
