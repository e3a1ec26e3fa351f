package org.velreren.basecard.common.viewmodel;

/**
 * Page lifecycle events that a card page (PageLifecycleOldObservable) passes down to the view
 * holders and row models of its list: resume, pause and destroy of the page, and the page
 * becoming visible or invisible to the user (tab switches).
 */
public enum LifecycleEvent {
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
    ON_VISIBLETOUSER,
    ON_INVISIBLETOUSER
}
