/*
 * Schedules player tasks on two Android handlers. Worker tasks go to the handler taken from the
 * PlayerContext, and main-thread tasks go to a handler bound to the main looper. The remove and
 * clear methods cancel only callbacks still queued on the matching handler.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

import playerstate.PlayerContext;

public class HandlerTaskScheduler implements ScheduledAsyncTask {

    private Handler workerHandler;
    private Handler mainHandler;

    public HandlerTaskScheduler(PlayerContext playerContext) {
        workerHandler = playerContext.getWorkerHandler();
        // Binding to the main looper runs main-thread posts on the UI thread whatever thread
        // builds this scheduler.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public void clearWorkerTasks() {
        // Passing null removes every pending callback and message on the worker handler, including
        // ones not posted through this class.
        workerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearMainTasks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void postToMainThreadFront(Runnable runnable) {
        // The task runs ahead of those already queued on the main thread.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    @Override
    public void removeWorkerTask(Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }

    @Override
    public void postWorkerDelayed(Runnable runnable, long millis) {
        workerHandler.postDelayed(runnable, millis);
    }

    @Override
    public void removeMainTask(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    @Override
    public void postWorkerTask(Runnable runnable) {
        workerHandler.post(runnable);
    }

    @Override
    public void postMainDelayed(Runnable runnable, long millis) {
        mainHandler.postDelayed(runnable, millis);
    }
}
