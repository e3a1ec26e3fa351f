package loginsdk;

/**
 * State of the current fingerprint (biometric) login: which kind of finger login runs ("1" is
 * the account's own device) and the last verify result (1 to 5, 0 while none). Result code
 * mapping reads it to tell the failures apart.
 */
public class FingerLoginManager {

    private static final FingerLoginManager INSTANCE = new FingerLoginManager();

    private volatile String loginType = "";

    private volatile int verifyResult = 0;

    private FingerLoginManager() {
    }

    public static FingerLoginManager getInstance() {
        return INSTANCE;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType == null ? "" : loginType;
    }

    public int getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(int verifyResult) {
        this.verifyResult = verifyResult;
    }

    /** Back to no finger login. */
    public void reset() {
        loginType = "";
        verifyResult = 0;
    }
}
