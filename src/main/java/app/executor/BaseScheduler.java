/*
 * Wraps a ThreadPoolExecutor whose settings live in protected fields. The constructor fills in
 * defaults, lets the subclass's configure() overwrite them, then builds the pool from whatever the
 * fields hold. Tasks go through execute or submit, which skip work once the shutdown flag is set
 * and swallow any exception from the pool.
 */
package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseScheduler {
    protected static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    // 计算 POOL 大小
    protected int corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4)); // 2~4 核心线程
    /**
     * With 8 processors the defaults are 4 core and 17 maximum threads. With 1 processor they are
     * 2 and 3, because the core size is clamped to at least 2.
     */
    protected int maxPoolSize = CPU_COUNT * 2 + 1;
    protected long keepAliveSeconds = 30;
    protected TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    protected BlockingQueue<Runnable> workQueue;
    protected RejectedExecutionHandler rejectedHandler;
    protected ThreadFactory threadFactory;
    protected boolean allowCoreTimeout = true;

    private final ThreadPoolExecutor executor;

    private volatile boolean shutdown = false;

    public abstract void configure();

    public BaseScheduler() {
        int bufferPower = 11; // 2^11 = 2048;
        int bufferSize = (int) Math.pow(2, bufferPower);
        // The queue holds at most 2048 tasks. Threads beyond the core count start only once it is
        // full, and with all maxPoolSize threads busy the DiscardPolicy drops new tasks without an
        // error.
        workQueue = new LinkedBlockingQueue<>(bufferSize);
        rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();
        threadFactory = new NamedThreadFactory("base Scheduler");

        configure();

        ThreadPoolExecutor exec = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                keepAliveUnit,
                workQueue,
                threadFactory,
                rejectedHandler);

        exec.allowCoreThreadTimeOut(allowCoreTimeout);
        this.executor = exec;
    }

    public void execute(Runnable runnable)
    {
        try {
            if (!this.shutdown) {
                this.executor.execute(runnable);
            }
        } catch (Exception ignore) {
        }
    }

    public <T> Future<T> submit(Callable<T> task) {
        try {
            if (!this.shutdown) {
                return this.executor.submit(task);
            }
        } catch (Exception e) {
        }
        // Null means the task was not accepted, either after shutdown or because the pool threw.
        return null;
    }
}
