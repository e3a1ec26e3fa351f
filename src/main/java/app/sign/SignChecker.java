package app.sign;

/**
 * Whether the passport module skips checking the signature of the app calling it. The check
 * stays on unless the host turns it off.
 */
public class SignChecker {
    private static volatile boolean skipCheckSign;

    private SignChecker() {
    }

    public static void setSkipCheckSign(boolean skip) {
        skipCheckSign = skip;
    }

    public static boolean isSkipCheckSign() {
        return skipCheckSign;
    }
}
