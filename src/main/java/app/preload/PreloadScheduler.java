/*
 * Runs the preloader's doPreload either now or after a delay on the given async handler, using one
 * reusable Runnable so that removeCallbacks can cancel a pending run. Every cancel also marks the
 * preloader cancelled, and every run clears that flag first. release quits the handler and resets
 * the preloader.
 */
package app.preload;

import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;

final class PreloadScheduler {
    private BasePreloader preloader;
    private ScheduledAsyncTask handler;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            runScheduledTask();
        }
    };

    PreloadScheduler(BasePreloader preloader, final ScheduledAsyncTask handler) {
        this.preloader = preloader;
        this.handler = handler;
    }
    private void triggerPreload() {
        BasePreloader loader = preloader;
        if (loader == null) {
            return;
        }
        // Cleared here because runScheduledTask has just cancelled, which set it.
        loader.cancelled = false;
        loader.doPreload();
    }

    public void release() {
        cancelScheduled();
        if(handler != null){
            handler.quit();
        }
        handler = null;
        preloader.reset();
        preloader = null;
        timeoutTask = null;
    }

    void scheduleAfter(long delay) {
        handler.postDelayed(timeoutTask,delay);
    }

    /**
     * Marks the preloader cancelled even when no run was pending.
     */
    void cancelScheduled() {
        if(handler != null){
            handler.removeCallbacks(timeoutTask);
        }
        if(preloader != null){
            preloader.cancel();
        }
    }

    void runScheduledTask() {
        cancelScheduled();
        triggerPreload();
    }

    /**
     * The old preloader is cancelled but not reset, so a response still in flight sees cancelled.
     */
    void setPreloader(BasePreloader newcomer) {
        if(this.preloader != null){
            this.preloader.cancel();
        }
        this.preloader = newcomer;
    }
}
