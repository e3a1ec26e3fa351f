package app.lifecycle;

import card.observer.PageLifeCycleObserver;

/**
 * A page lifecycle observer registered by code outside the card framework (a page, a player
 * helper); it gets the same callbacks as any PageLifeCycleObserver and is kept in the same list.
 */
public interface LifecycleEventCallbacks extends PageLifeCycleObserver {
}
