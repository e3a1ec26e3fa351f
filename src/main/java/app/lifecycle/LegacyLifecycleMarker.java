package app.lifecycle;

/**
 * The page lifecycle observable of the old card page framework, as a card adapter keeps it
 * (setPageLifeCycleObservable / getPageLifeCycleObservable). It relays the page's lifecycle and
 * scroll events to the observers registered with it.
 */
public interface LegacyLifecycleMarker {
}
