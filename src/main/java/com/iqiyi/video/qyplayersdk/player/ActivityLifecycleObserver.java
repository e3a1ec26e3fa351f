package com.iqiyi.video.qyplayersdk.player;

/**
 * Follows the host activity's lifecycle for a part of the player; ActivityLifecycleObservable
 * tells it each step.
 */
public interface ActivityLifecycleObserver {

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    /**
     * Whether this observer wants the lifecycle state: 1 create, 2 start, 3 resume, 4 pause,
     * 5 stop, 6 destroy. By default it wants them all.
     */
    default boolean isLifecycleAllowed(int state) {
        return true;
    }
}
