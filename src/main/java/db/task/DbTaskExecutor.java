/*
 * Forwards tasks to one DbTaskQueue worker thread; start launches it, and a second start's
 * IllegalThreadStateException is reported instead of thrown.
 */
package db.task;

import app.error.ErrorReporter;

public class DbTaskExecutor {
    private DbTaskQueue queue = new DbTaskQueue();

    public void submit(DbTask task) {
        if (null != queue) {
            queue.enqueue(task);
        }
    }

    public void start() {
        try {
            if (null != queue)
                queue.start();
        } catch (IllegalThreadStateException e) {
            ErrorReporter.report(e);
        }
    }
}
