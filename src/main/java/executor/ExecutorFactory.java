package executor;

import android.os.Handler;
import android.os.HandlerThread;

import app.common.TaskPoster;

/**
 * Hands out the executors the card framework runs its background work on.
 */
public final class ExecutorFactory {

    private static final Executor2 SHARED = new Executor2() {
        @Override
        public void execute(Runnable job) {
            BackgroundExecutor.getInstance().execute(job);
        }
    };

    private ExecutorFactory() {
    }

    /**
     * The shared background executor (a cached pool of daemon threads); jobs may run in parallel.
     */
    public static Executor2 getExecutor() {
        return SHARED;
    }

    /**
     * A new worker that runs its jobs one after another, in order, on its own thread.
     */
    public static Executor2 createWorkerHandler() {
        HandlerThread thread = new HandlerThread("CardWorkerHandler");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        return new Executor2() {
            @Override
            public void execute(Runnable job) {
                if (job != null) {
                    handler.post(job);
                }
            }
        };
    }

    /**
     * A new serial worker on its own thread with the given name, as a task poster; null tasks are
     * ignored.
     */
    public static TaskPoster create(String name) {
        HandlerThread thread = new HandlerThread(name == null ? "CardWorkerHandler" : name);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        return new TaskPoster() {
            @Override
            public void post(Runnable job) {
                if (job != null) {
                    handler.post(job);
                }
            }
        };
    }
}
