package app.json;

import app.startup.PrefsBase;

/**
 * Preferences stored under the name from getPrefsName(). The holder class creates the single
 * instance on the first getInstance() call.
 */
public class LoginConfig extends PrefsBase {


    private LoginConfig() {
    }

    public static LoginConfig getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final LoginConfig INSTANCE = new LoginConfig();
    }

    @Override
    protected String getPrefsName() {
        return "com.galrivan.iv.login";
    }

    /**
     * The way the user logged in ("login_type", as the login service stores it); 1 when none is
     * stored, as LoginService.getLoginType.
     */
    public int getLoginType() {
        return getInt("login_type", 1);
    }



}
