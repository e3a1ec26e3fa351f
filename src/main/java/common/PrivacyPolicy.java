package common;

import app.compat.LicenceHelper;

/**
 * Whether privacy values (device ids and the like) may be read from or written to their cache
 * (PrivacyCache, the "qy_private_policy" preferences): only once the user has confirmed the
 * licence and privacy agreement.
 */
public final class PrivacyPolicy {

    private PrivacyPolicy() {
    }

    public static boolean canGetCache() {
        return LicenceHelper.isLicenceConfirmed();
    }

    public static boolean canSetCache() {
        return LicenceHelper.isLicenceConfirmed();
    }
}
