package ads.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The ad SDK's default runner: runs each task on the main thread, after what is already queued
 * there. The views and listeners it reaches (covers, load callbacks, download states) must be
 * touched on that thread.
 */
public class TaskExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        post(command);
    }

    /** Queues the task on the main thread; a null task is ignored. */
    public void post(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    /** Queues the task on the main thread after the delay in ms. */
    public void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    /** Drops the task if it has not run yet. */
    public void remove(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
