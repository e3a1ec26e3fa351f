/*
 * Keeps an ordered list of observers; each lifecycle method walks it in insertion order and calls
 * the matching callback on each observer whose isLifecycleAllowed accepts that step's number. The
 * list is a CopyOnWriteArrayList, so each walk runs over a snapshot: an observer added or removed
 * during dispatch is not seen by the running loop, only by later ones. Null observers are refused
 * when added.
 */
package com.iqiyi.video.qyplayersdk.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host activity's lifecycle to the player parts that observe it. An observer added
 * twice is told once; observers may remove themselves while being told. Each observer is told
 * only the states its isLifecycleAllowed accepts.
 */
public class ActivityLifecycleObservable {

    /**
     * Every add or remove copies the backing array, which lets dispatch loops iterate without
     * locking.
     */
    private final List<ActivityLifecycleObserver> mObservers = new CopyOnWriteArrayList<>();

    public void addObserver(ActivityLifecycleObserver observer) {
        // The duplicate check uses the observer's equals, so two distinct but equal observers
        // count as one.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(ActivityLifecycleObserver observer) {
        // Removing an observer that was never added, or null, leaves the list unchanged.
        mObservers.remove(observer);
    }

    public void onActivityCreate() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(1)) {
                observer.onActivityCreate();
            }
        }
    }

    public void onActivityStart() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(2)) {
                observer.onActivityStart();
            }
        }
    }

    public void onActivityResume() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(3)) {
                observer.onActivityResume();
            }
        }
    }

    public void onActivityPause() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(4)) {
                observer.onActivityPause();
            }
        }
    }

    public void onActivityStop() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(5)) {
                observer.onActivityStop();
            }
        }
    }

    public void onActivityDestroy() {
        for (ActivityLifecycleObserver observer : mObservers) {
            if (observer.isLifecycleAllowed(6)) {
                observer.onActivityDestroy();
            }
        }
    }
}
