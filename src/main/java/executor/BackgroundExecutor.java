package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs short jobs off the calling thread (e.g. reading the cube library paths before the cube is
 * loaded). Threads are daemons, created as needed and kept a while for reuse.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundExecutor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static BackgroundExecutor get() {
        return INSTANCE;
    }

    /** Same as {@link #execute(Runnable)}. */
    public void submit(Runnable job) {
        execute(job);
    }

    /** Runs the job on a background thread; a null job is ignored. */
    public void execute(Runnable job) {
        if (job != null) {
            executor.execute(job);
        }
    }
}
