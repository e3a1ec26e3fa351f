package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.e1_2;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * Owns one CoroutineScheduler, built once in the constructor from the four settings.
 */
public class SchedulerDispatcher extends e1_2 {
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
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    /**
     * Passes the blocking and yielding flags straight through. IoDispatcher submits with blocking
     * true.
     */
    public final void dispatchInternal(Runnable runnable, boolean blocking, boolean yielding) {
        scheduler.i(runnable, blocking, yielding);
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // Ordinary dispatch submits as non-blocking and non-yielding.
        CoroutineScheduler.j(scheduler, runnable, false, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        // Same as dispatch, except yielding is true.
        CoroutineScheduler.j(scheduler, runnable, false, true, 2, null);
    }
}
