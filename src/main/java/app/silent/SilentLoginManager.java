package app.silent;

import com.iqiyi.passportsdk.MobileLoginHelper;

import app.account3.LogBuffer;
import passport.sdk.PassportSdk;

/**
 * Login without a page: the carrier's one-key login for the phone number of the SIM. It is
 * tried only while no one is signed in and one-key login is supported; the app has no carrier
 * key pair, so it does not start.
 */
public final class SilentLoginManager {

    private static final String TAG = "SilentLoginManager-->";

    private SilentLoginManager() {
    }

    public static void startSilentLogin() {
        if (PassportSdk.isLoggedIn()) {
            LogBuffer.logInfo(TAG, "already login, so return");
            return;
        }
        if (!MobileLoginHelper.isOneKeyLoginSupported(PassportSdk.getAppContext(), "outer")) {
            LogBuffer.logInfo(TAG, "one key login not supported, so return");
            return;
        }
        LogBuffer.logInfo(TAG, "one key login has no carrier sdk, so return");
    }
}
