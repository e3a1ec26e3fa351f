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
}
