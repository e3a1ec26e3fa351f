package org.velreren.basecore.taskmanager;

import pool.ObjectPool;
import taskcore.TaskExecutor;

/**
 * What the scheduler runs for a task: run calls executeTask, which by default runs the task on
 * the current thread. Subclasses (ParallelTaskWrapper) run the tasks of a group. A wrapper can be
 * recycled and handed out again through ObjectPool.
 */
abstract class TaskWrapper implements Runnable {

    protected Task task;
    private TaskExecutor scheduler;

    TaskWrapper(Task task) {
        this.task = task;
    }

    /** Points the wrapper at another task (or none), as if it were new. */
    void reset(Task task) {
        this.task = task;
        this.scheduler = null;
    }

    void setScheduler(TaskExecutor scheduler) {
        this.scheduler = scheduler;
    }

    TaskExecutor getScheduler() {
        return scheduler;
    }

    Task getTask() {
        return task;
    }

    /** Releases the task and returns the wrapper to the pool. */
    public void recycle() {
        resetTaskIndex();
        task = null;
        scheduler = null;
        ObjectPool.recycle(this);
    }

    /** Subclasses that run one of several tasks go back to the first. */
    protected void resetTaskIndex() {
    }

    /** Runs the task on the current thread. */
    protected void executeTask() {
        Task current = task;
        if (current != null) {
            current.executeSyncCurrentThread();
        }
    }

    @Override
    public void run() {
        executeTask();
    }

    @Override
    public String toString() {
        return "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
