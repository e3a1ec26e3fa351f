/*
 * Wraps a task so that, before it runs, the executing thread logs its own name and the owning
 * scheduler's pool statistics. BaseScheduler.execute creates the wrapper only when debug logging
 * is on.
 */
package ads.thread;

class LoggingRunnable implements Runnable {
    final Runnable task;
    final BaseScheduler scheduler;

    LoggingRunnable(BaseScheduler scheduler, Runnable runnable) {
        this.scheduler = scheduler;
        this.task = runnable;
    }

    @Override
    public void run() {
        // Debug logging is checked again at run time, since it may have been turned off while the
        // task waited in the queue.
        if (app.logging.Logger2.isDebugEnabled()) {
            try {
                app.logging.Logger2.log("ssp_Scheduler",
                        ", Thread Name:" + Thread.currentThread().getName() +
                                ",ThreadPool Size:" + scheduler.getPoolSize() +
                                ",Thread ActiveCount:" + scheduler.executor.getActiveCount() +
                                ",ThreadPool TaskCount:" + scheduler.executor.getTaskCount() +
                                ",ThreadPool WorkQueueSize:" + scheduler.executor.getQueue().size() +
                                ",ThreadPool CompletedTaskCount:" + scheduler.executor.getCompletedTaskCount());
            } catch (Exception e) {
                app.logging.Logger2.error("ssp_sdk", "wrapperRunnable:", e);
            }
        }
        // A logging failure is caught above, so the wrapped task still runs; exceptions from the
        // task itself propagate to the pool thread.
        task.run();
    }
}
