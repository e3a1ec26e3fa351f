/*
 * Adapts a CoroutineScheduler into both a coroutine dispatcher and an executor. The constructor
 * stores the pool settings and then builds the scheduler from them. Regular dispatch always sends
 * non-blocking work, and dispatchYield sets the yielding flag. dispatchInternal lets other
 * dispatchers choose the blocking context, as IoDispatcher does.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNanos;
    private final String schedulerName;

    private CoroutineScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNanos = idleKeepAliveNanos;
        this.schedulerName = schedulerName;
        // This must come last, because createScheduler reads the four fields assigned above.
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    /**
     * When blocking is true, BlockingContext is chosen over NonBlockingContext. The yielding flag
     * is passed to the scheduler unchanged.
     */
    public final void dispatchInternal(Runnable runnable, boolean blocking, boolean yielding) {
        scheduler.dispatch(runnable, blocking ? TasksKt.BlockingContext : TasksKt.NonBlockingContext, yielding);
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, true);
    }

    /**
     * The scheduler itself runs plain Runnables submitted as executor work.
     */
    @Override
    public Executor getExecutor() {
        return scheduler;
    }

    /**
     * Shuts the scheduler down; its workers finish and end.
     */
    @Override
    public void close() {
        // DefaultDispatcher overrides this and refuses instead, so its shared scheduler stays
        // running.
        scheduler.close();
    }
}
