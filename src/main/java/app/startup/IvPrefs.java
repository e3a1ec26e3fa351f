package app.startup;

import android.content.SharedPreferences;

/**
 * The app's general preference store, "com.galrivan.iv".
 */
public class IvPrefs extends PrefsBase {
    private IvPrefs() {
    }

    public static IvPrefs getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The shared preferences of the general store, for callers that read it directly.
     */
    public static SharedPreferences getPrefs() {
        return getInstance().getSharedPreferences();
    }

    @Override
    protected String getPrefsName() {
        return "com.galrivan.iv";
    }

    private static class Holder {
        static final IvPrefs INSTANCE = new IvPrefs();
    }
}
