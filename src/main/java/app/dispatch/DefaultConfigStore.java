package app.dispatch;

import kotlinx.coroutines.scheduling.TasksKt;

/**
 * The scheduler settings the dispatchers of this package are built with. They are the coroutine
 * library's own defaults (pool sizes, keep-alive and scheduler name from its system properties),
 * so these dispatchers size their pools like the library's Dispatchers.Default.
 */
final class DefaultConfigStore {
    /** Threads kept for CPU work; at least two. */
    static final int corePoolSize = TasksKt.CORE_POOL_SIZE;

    /** Upper bound of threads, blocking ones included. */
    static final int maxPoolSize = TasksKt.MAX_POOL_SIZE;

    /** How long an idle worker waits before it ends, in nanoseconds. */
    static final long idleKeepAliveNanos = TasksKt.IDLE_WORKER_KEEP_ALIVE_NS;

    /** Prefix of the worker thread names. */
    static final String schedulerName = TasksKt.DEFAULT_SCHEDULER_NAME;

    private DefaultConfigStore() {
    }

    /**
     * The mode a task is shown with in its toString.
     */
    static String taskModeName(boolean nonBlocking) {
        return nonBlocking ? "Non-blocking" : "Blocking";
    }
}
