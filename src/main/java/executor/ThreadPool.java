/*
 * Every task given to execute goes through one static ThreadPoolExecutor built in the static
 * initializer, so tasks from all callers share one queue.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The background threads of the pingback library: jobs run one after another on a single
 * low-priority worker, which ends after a minute without work.
 */
public final class ThreadPool {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR;

    static {
        // One core and at most one thread over an unbounded queue: the queue never fills, so no
        // second thread starts, tasks are not refused for lack of room and they run in submission
        // order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "pingback-worker-" + COUNT.incrementAndGet());
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets the single worker end after 60 seconds idle; the next task starts a new one, named
        // with the next COUNT value.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        // A null task is ignored here; ThreadPoolExecutor.execute would throw NullPointerException
        // for it.
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
