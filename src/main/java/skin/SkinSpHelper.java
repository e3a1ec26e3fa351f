/*
 * Reads the stored used-skin id from preferences, defaulting to "-1".
 */
package skin;

import app.storage2.PrefsUtil;

public final class SkinSpHelper {
    public static String getSkinUsedValue() {
        return PrefsUtil.getStringPref("SP_KEY_QY_SKIN_USED", "-1");
    }

}
