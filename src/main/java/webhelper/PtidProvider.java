package webhelper;

import passport.sdk.PassportSdk;

/**
 * The platform id ("ptid") the web pages ask for, as the passport configuration gives it; null
 * before the passport is set up.
 */
public final class PtidProvider {

    private PtidProvider() {
    }

    public static String getPtid() {
        try {
            return PassportSdk.getConfigApi() == null ? null : PassportSdk.getConfigApi().getPtid();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
