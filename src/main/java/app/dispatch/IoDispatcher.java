/*
 * Routes IO coroutine work into the default dispatcher's scheduler instead of a pool of its own,
 * and marks every task as blocking. dispatchYield also sets the yielding flag.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchInternal(runnable, true, false);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchInternal(runnable, true, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Because the scheduler is shared, a request at or above maxPoolSize gets no narrower
        // limit and returns this dispatcher. A smaller request gets a limited view from the
        // superclass.
        if (parallelism >= DefaultConfigStore.maxPoolSize) return this;
        return super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    private IoDispatcher() {
    }
}
