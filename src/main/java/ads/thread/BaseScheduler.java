/*
 * Creates one ThreadPoolExecutor per instance. Field defaults are assigned first, then the
 * constructor calls configure() so a subclass can overwrite any of them, and only then is the
 * executor built from the fields. execute() submits tasks, wrapping them in LoggingRunnable when
 * debug logging is on.
 */
package ads.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础的 ThreadPoolExecutor 调度器实现
 * 基于自定义线程池
 */
public abstract class BaseScheduler {

    protected static int availableCores = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 cores this gives max(2, min(7, 4)) = 4 core threads and 17 maximum; with 1 core it
     * gives 2 and 3.
     */
    protected int corePoolSize = Math.max(2, Math.min(availableCores - 1, 4));
    protected int maxPoolSize = availableCores * 2 + 1;
    protected long keepAliveSeconds = 30L;
    protected TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * The queue holds 2^11 = 2048 tasks, and threads beyond the core count start only once it is
     * full.
     */
    protected BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>((int) (Math.pow(2, 11)));
    protected RejectedExecutionHandler rejectionHandler = new ThreadPoolExecutor.DiscardPolicy();
    protected ThreadFactory threadFactory = new NamedThreadFactory("base Scheduler");
    protected boolean allowCoreTimeout = true;
    ThreadPoolExecutor executor;

    public BaseScheduler() {
        // This runs before any subclass field initializer, so configure() may rely only on these
        // inherited fields.
        configure();
        ThreadPoolExecutor e = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                timeUnit,
                workQueue,
                threadFactory,
                rejectionHandler
        );
        // Core-thread timeout needs a positive keepAlive, otherwise ThreadPoolExecutor throws
        // IllegalArgumentException.
        e.allowCoreThreadTimeOut(allowCoreTimeout);
        executor = e;
    }

    /**
     * 配置属性
     */
    public abstract void configure();

    public int getPoolSize() {
        return executor.getPoolSize();
    }

    public void execute(Runnable command) {
        try {
            Runnable temp = app.logging.Logger2.isDebugEnabled() ? new LoggingRunnable(this, command) : command;
            // Any exception from wrapping or submitting is swallowed, so the caller gets no sign
            // that a task was not queued.
            executor.execute(temp);
        } catch (Exception e) {
            // do nothing
        }
    }
}
