// Stand-in for the passport SDK's fingerprint (FIDO) login manager, which checks and registers
// the device's fingerprint with the sign-in server. That server is not rebuilt here, so the
// check never enables fingerprint login.
package fingerauth;

import java.io.Serializable;

import app.listener.LoginCallback;

/**
 * Fingerprint login manager as DravaTecHelper drives it. In this build the check finds no usable
 * fingerprint login, so the app keeps to its other sign-in ways.
 */
public final class DravaTecManager {

    private static final DravaTecManager INSTANCE = new DravaTecManager();

    private volatile boolean fingerAvailable;

    private DravaTecManager() {
    }

    public static DravaTecManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the sign-in server whether this device may log in by fingerprint; with no server the
     * answer is no. fromLaunch tells whether the check runs at app start.
     */
    public void checkFinger(boolean fromLaunch) {
        fingerAvailable = false;
    }

    /** Forgets what the last check found. */
    public void clear() {
        fingerAvailable = false;
    }

    public boolean isFingerAvailable() {
        return fingerAvailable;
    }

    /**
     * Registers the device's fingerprint for login with the sign-in server; with no server the
     * callback hears onFail.
     */
    public void registerFingerprint(LoginCallback callback) {
        if (callback != null) {
            callback.onFail("", "fingerprint login not available");
        }
    }

    /** Whether fingerprint verification is switched on for the signed-in user; never here. */
    public boolean isFingerVerifyEnabled() {
        return false;
    }

    private volatile int fingerStatus;
    private volatile Serializable modifyPwdCall;

    /**
     * Records the user's fingerprint status (1 verify on, 2 off) that the server would be told
     * of; the callback, when given, hears onSuccess.
     */
    public void setFingerStatus(int status, LoginCallback callback) {
        fingerStatus = status;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int getFingerStatus() {
        return fingerStatus;
    }

    /**
     * Keeps where a change-password request came from (the passport's ModifyPwdCall), for the
     * fingerprint pages.
     */
    public void setModifyPwdCall(Serializable call) {
        modifyPwdCall = call;
    }

    public Serializable getModifyPwdCall() {
        return modifyPwdCall;
    }
}
