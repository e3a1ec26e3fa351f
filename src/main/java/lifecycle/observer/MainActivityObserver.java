package lifecycle.observer;

import app.locator.ServiceManager;

/**
 * Hears the main activity's lifecycle, as LifecycleObserverAdapter forwards it. The service is
 * registered under "iv/default/MainActivityLifecycleObserver"; MainActivityLifecycleObserver is
 * the default, which only logs.
 */
public interface MainActivityObserver {

    /**
     * The registered observer, or the logging default when the locator has none.
     */
    static MainActivityObserver getInstance() {
        MainActivityObserver observer = ServiceManager.getService(MainActivityObserver.class);
        return observer != null ? observer : new MainActivityLifecycleObserver();
    }

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
