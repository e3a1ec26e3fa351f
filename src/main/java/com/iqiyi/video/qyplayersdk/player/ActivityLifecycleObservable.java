package com.iqiyi.video.qyplayersdk.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host activity's lifecycle to the player parts that observe it. An observer added
 * twice is told once; observers may remove themselves while being told.
 */
public class ActivityLifecycleObservable {

    private final List<ActivityLifecycleObserver> mObservers = new CopyOnWriteArrayList<>();

    public void addObserver(ActivityLifecycleObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(ActivityLifecycleObserver observer) {
        mObservers.remove(observer);
    }

    public void onActivityCreate() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityCreate();
        }
    }

    public void onActivityStart() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityStart();
        }
    }

    public void onActivityResume() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (ActivityLifecycleObserver observer : mObservers) {
            observer.onActivityDestroy();
        }
    }
}
