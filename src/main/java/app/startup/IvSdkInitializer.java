package app.startup;

import android.app.Application;
import android.util.Log;

/**
 * Runs the app-side SDK setup once per process when the application starts: remembers the
 * application and marks the setup done, so later calls to init return at once.
 */
public class IvSdkInitializer {
    private static final String TAG = "IvSdkInitializer";
    private static final IvSdkInitializer instance = new IvSdkInitializer();

    private volatile boolean initialized;
    private Application application;

    private IvSdkInitializer() {
    }

    public static IvSdkInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        if (initialized || app == null) {
            return;
        }
        application = app;
        initialized = true;
        Log.i(TAG, "init: " + app.getPackageName());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Application getApplication() {
        return application;
    }
}
