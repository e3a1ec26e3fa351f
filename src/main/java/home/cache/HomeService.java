/*
 * Singleton PrefsBase subclass whose one override names its preferences store with a fixed string.
 * The private constructor leaves the holder as the only source of the instance.
 */
package home.cache;

import app.startup.PrefsBase;

public class HomeService extends PrefsBase {
    private HomeService() {
    }

    private static final class InstanceHolder {
        public static final HomeService INSTANCE = new HomeService();
    }

    public static HomeService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected String getPrefsName() {
        return "com.galrivan.iv.home";
    }
}
