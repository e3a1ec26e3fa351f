/*
 * Creates pool threads with a name built from a per-factory prefix and a sequence number, forced
 * non-daemon and given a bounded priority. Pool numbers come from one counter shared by all
 * factories, and thread numbers from each factory's own counter.
 */
package ads.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolCounter = new AtomicInteger(1);
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private String poolName;
    private int priority;

    public NamedThreadFactory(String name) {
        this(name, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String name, int pr) {
        this.poolName = name;
        this.priority = pr;
        // For example, the third factory built for "io scheduler" gets the prefix "io
        // scheduler-pool-3-thread-", and its first thread ends in 1.
        this.poolName += "-pool-" + poolCounter.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ssp_thread_manager mName # " + this.poolName + this.threadCounter.getAndIncrement());
        // A new thread inherits daemon status from the thread creating it, so the flag is cleared
        // explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // A priority outside 1..10 falls back to NORM_PRIORITY (5).
        int pr = this.priority > 10 || this.priority < 1 ? Thread.NORM_PRIORITY : this.priority;
        thread.setPriority(pr);
        return thread;
    }
}
