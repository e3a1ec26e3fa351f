package com.iqiyi.videoview.player;

/**
 * The host activity's lifecycle as the player's view, presenter and model follow it; the
 * activity calls each step on them in order.
 */
public interface IActivityLifeCycle {

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    /** The activity is finishing, before it is destroyed. */
    void onActivityFinish();
}
