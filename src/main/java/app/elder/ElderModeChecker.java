/*
 * Reports whether elder mode is on. It is always off while AppStateUtils reports it unavailable, a
 * check made on every call. Otherwise the value is computed once, from the "font" preference being
 * "1" or TalkBack being on, and then cached.
 */
package app.elder;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import appstate.AppStateUtils;

public class ElderModeChecker {

    private static boolean elderModeEnabled = false;
    private static boolean elderModeChecked = false;

    public static boolean isElderModeEnabled() {
        if (AppStateUtils.isElderModeUnavailable(QyContext.getAppContext())) {
            return false;
        }
        if (!elderModeChecked) {
            // The flag is set before the read, so later changes to the preference or to TalkBack
            // are not seen by this process.
            elderModeChecked = true;
            boolean elderMode = "1".equals(SharedPreferencesFactory.get(
                    QyContext.getAppContext(),
                    "SP_KEY_SETTING_ELDER_MODE",
                    "",
                    "font")) ||
                    QyContext.isTalkbackEnable(QyContext.getAppContext());
            elderModeEnabled = elderMode;
        }
        return elderModeEnabled;
    }
}
