/*
 * Runs posted tasks one at a time, in submission order, on a single background thread named
 * "#turbo-N".
 */
package turbo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.connection.IdleConnectionManager;

/**
 * 单线程、非守护线程的后台线程池
 */
public class TurboExecutor {

    private static ThreadPoolExecutor executor = createExecutor();

    private static ThreadPoolExecutor createExecutor(){
        // One thread at most with an unbounded queue, so tasks never overlap and none is refused
        // for capacity; after 5 idle seconds the thread exits and the next post starts a new one,
        // such as #turbo-2.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new TurboThreadFactory());
        executor.allowCoreThreadTimeOut(true); //允许超时
        return executor;
    }
    public static void post(Runnable task){
        if (executor != null) {
            // submit wraps the task in a Future that is dropped, so an exception thrown by the
            // task is held there and not reported.
            executor.submit(task);
        }
    }

    static class TurboThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        TurboThreadFactory(){
            this.namePrefix = "#turbo-";
            this.threadGroup = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(this.threadGroup, r, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // here: non-daemon, priority 5.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 5) {
                t.setPriority(5);
            }

            LogUtils2.logInfo(IdleConnectionManager.tag, "create thread " + t.getName());
            return t;
        }
    }
}
