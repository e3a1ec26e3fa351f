package settings;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Switches kept in the app's preferences.
 */
public final class SharePreferenceUtils {

    /** Preference of the offline-file download report switch; 1 turns the reports on. */
    public static final String KEY_OFLI_FILE_LIMIT = "ofli_file_limit_enabler";

    private SharePreferenceUtils() {
    }

    /**
     * Whether the quality reports of offline file downloads are sent; off unless the preference
     * is 1 (or there is no context yet).
     */
    public static boolean isOfliFileLimitEnabler() {
        if (QyContext.getAppContext() == null) {
            return false;
        }
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_OFLI_FILE_LIMIT, 0) == 1;
    }
}
