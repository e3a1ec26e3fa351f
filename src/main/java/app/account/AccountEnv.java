package app.account;

import org.velreren.context.QyContext;

import app.fingerprint.FpOuterUtils;

/**
 * The device environment values sign-in requests carry.
 */
public final class AccountEnv {

    private AccountEnv() {
    }

    /**
     * The cached device environment info (the "envinfo" parameter of sign-in requests); "" when
     * there is none or the host is not licensed.
     */
    public static String getEnvinfo() {
        String envInfo = FpOuterUtils.getCachedEnvInfo2(QyContext.getAppContext());
        return envInfo == null ? "" : envInfo;
    }
}
