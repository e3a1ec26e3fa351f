/*
 * Provides the shared default coroutine dispatcher: one instance whose scheduler is sized and
 * named from DefaultConfigStore. It narrows parallelism only below the core pool size. It refuses
 * to close because IoDispatcher also dispatches through this instance's scheduler.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public final class DefaultDispatcher extends SchedulerDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(
                DefaultConfigStore.corePoolSize, DefaultConfigStore.maxPoolSize,
                DefaultConfigStore.idleKeepAliveNanos, DefaultConfigStore.schedulerName
        );
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Requests at or above corePoolSize get this dispatcher itself. Smaller ones get the superclass
        // limit.
        if (parallelism >= DefaultConfigStore.corePoolSize) return this;
        return super.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        // Closing would shut down the scheduler that both this singleton and IoDispatcher depend
        // on.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
