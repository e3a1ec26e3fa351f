package lifecycle;

import lifecycle.observer.MainActivityObserverProvider;

/**
 * The module registry's factory for the main activity's lifecycle observer. It is the same
 * registration as {@link MainActivityObserverProvider} (the logging MainActivityLifecycleObserver
 * under "iv/default/MainActivityLifecycleObserver"), so the locator keeps one entry for the two.
 */
public class LifecycleObserverFactory extends MainActivityObserverProvider {
}
