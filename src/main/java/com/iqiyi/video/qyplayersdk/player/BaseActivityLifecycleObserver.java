/*
 * Gives activity lifecycle observers a base to extend. Resume, pause, start and stop each write
 * one line naming the subclass through getName, and only while PlayerLog's debug switch is on.
 * Create and destroy do nothing. Subclasses override only the callbacks they act on, and can call
 * super to keep the log line.
 */
package com.iqiyi.video.qyplayersdk.player;

import app.log4.PlayerLog;

/**
 * Activity 生命周期观察者的默认实现，仅在调试时打印日志
 */
public abstract class BaseActivityLifecycleObserver implements ActivityLifecycleObserver {
    protected String tag = "BaseActivityLifecycleObserver";

    /**
     * Label put into each debug line; every subclass must supply it.
     */
    protected abstract String getName();

    @Override
    public void onActivityResume() {
        if (PlayerLog.isDebug()) {
            PlayerLog.debug("PLAY_SDK",getName() + " has been notified Activity Lifecycle: " + "Resume.");
        }
    }

    @Override
    public void onActivityPause() {
        if (PlayerLog.isDebug()) {
            PlayerLog.debug("PLAY_SDK",getName() + " has been notified Activity Lifecycle: " + "Pause.");
        }
    }

    @Override
    public void onActivityStart() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getName() + " has been notified Activity Lifecycle: " + "Start.");
        }
    }

    @Override
    public void onActivityStop() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getName() + " has been notified Activity Lifecycle: " + "Stop.");
        }
    }

    @Override
    public void onActivityCreate() {
        // do nothing
    }

    @Override
    public void onActivityDestroy() {
        // do nothing
    }
}
