package com.iqiyi.video.qyplayersdk.player;

/**
 * Where the player runs its tasks: a worker thread for work off the UI, and the main thread.
 * post, postDelayed and removeCallbacks work like a main-thread Handler, so callers written
 * against a Handler can use the scheduler instead.
 */
public interface ScheduledAsyncTask {

    void postToMainThread(Runnable runnable);

    /** Runs ahead of everything already queued on the main thread. */
    void postToMainThreadFront(Runnable runnable);

    void postMainDelayed(Runnable runnable, long millis);

    void removeMainTask(Runnable runnable);

    void clearMainTasks();

    void postWorkerTask(Runnable runnable);

    void postWorkerDelayed(Runnable runnable, long millis);

    void removeWorkerTask(Runnable runnable);

    void clearWorkerTasks();

    /** Runs the task on the main thread; the player core's callbacks come in through here. */
    default void execute(Runnable runnable) {
        postToMainThread(runnable);
    }

    default void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    default void postDelayed(Runnable runnable, long millis) {
        postMainDelayed(runnable, millis);
    }

    default void removeCallbacks(Runnable runnable) {
        removeMainTask(runnable);
    }

    /** Takes one queued main-thread task off, like removeCallbacks. */
    default void remove(Runnable runnable) {
        removeMainTask(runnable);
    }

    /** Drops every task still queued on the main thread through this scheduler. */
    default void cancelAll() {
        clearMainTasks();
    }

    /** Drops every task still queued, on the main thread and on the worker. */
    default void shutdown() {
        clearMainTasks();
        clearWorkerTasks();
    }

    /** Same as post: the ad views' name for a main-thread task. */
    default void schedule(Runnable runnable) {
        postToMainThread(runnable);
    }

    /** Same as postDelayed, with the delay in milliseconds. */
    default void schedule(Runnable runnable, int delayMillis) {
        postMainDelayed(runnable, delayMillis);
    }

    /** Same as postDelayed, with the delay in milliseconds. */
    default void scheduleDelayed(Runnable runnable, int delayMillis) {
        postMainDelayed(runnable, delayMillis);
    }

    /** Same as postDelayed, with the delay in milliseconds. */
    default void executeDelayed(Runnable runnable, int delayMillis) {
        postMainDelayed(runnable, delayMillis);
    }

    /** Same as removeCallbacks. */
    default void cancel(Runnable runnable) {
        removeMainTask(runnable);
    }

    /** Same as removeCallbacks. */
    default void removeCallback(Runnable runnable) {
        removeMainTask(runnable);
    }

    default void runOnUiThread(Runnable runnable) {
        postToMainThread(runnable);
    }

    default void runOnWorkThread(Runnable runnable) {
        postWorkerTask(runnable);
    }

    /** Same as shutdown. */
    default void quit() {
        shutdown();
    }
}
