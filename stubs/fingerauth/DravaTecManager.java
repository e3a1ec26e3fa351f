// Stand-in for the passport SDK's fingerprint (FIDO) login manager, which checks and registers
// the device's fingerprint with the sign-in server. That server is not rebuilt here, so the
// check never enables fingerprint login.
package fingerauth;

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
}
