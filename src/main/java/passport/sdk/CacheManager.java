package passport.sdk;

import app.theme2.AppConfig2;

/**
 * Keeps the passport's app configuration for the process once the SDK has started.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private volatile AppConfig2 config = new AppConfig2();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(AppConfig2 config) {
        this.config = config == null ? new AppConfig2() : config;
    }

    public AppConfig2 getConfig() {
        return config;
    }
}
