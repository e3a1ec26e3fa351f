/*
 * Creates non-daemon threads named prefix-pN-tM, where N comes from a counter shared by every
 * factory and M counts threads within one factory.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程产生指定线程的名字
 */
public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private String namePrefix;
    private final int priority;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this.namePrefix = prefix;
        this.priority = priority;
        // If no factory existed before, the IO scheduler's default base factory takes p1 and its
        // own factory takes p2, so its first thread is AdsClient-io-p2-t1.
        namePrefix = namePrefix + "-p" + poolNumber.getAndIncrement();
    }

    private boolean isInvalidPriority() {
        return priority > Thread.MAX_PRIORITY || priority < Thread.MIN_PRIORITY;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread t = new Thread(r, namePrefix + "-t" + threadNumber.getAndIncrement());
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // A priority outside 1..10 falls back to normal, since setPriority would otherwise throw.
        if (this.isInvalidPriority()) {
            t.setPriority(Thread.NORM_PRIORITY);
        } else {
            t.setPriority(priority);
        }
        return t;
    }
}
