package executor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;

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
     * A new worker that runs its jobs one after another, in order, on the shared background threads.
     */
    public static Executor2 createWorkerHandler() {
        return new Executor2() {
            private final ArrayDeque<Runnable> mJobs = new ArrayDeque<Runnable>();
            private Runnable mActive;

            @Override
            public synchronized void execute(final Runnable job) {
                if (job != null) {
                    mJobs.offer(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                job.run();
                            } finally {
                                scheduleNext();
                            }
                        }
                    });
                    if (mActive == null) {
                        scheduleNext();
                    }
                }
            }

            private synchronized void scheduleNext() {
                mActive = mJobs.poll();
                if (mActive != null) {
                    SHARED.execute(mActive);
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
