/*
 * Static entry point to the shared TaskScheduler. It posts runnables to worker threads or the UI
 * thread, optionally after a delay, forwards priority settings and handler lookups, issues ids and
 * releases tasks waiting on events. Every post wraps the runnable in a new RunnableTask, and
 * TaskExecutor routes Executor calls back into post.
 */
package org.velreren.basecore.taskmanager;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import tasklog.TaskLog;

/**
 * 任务调度类
 */
public class TaskManager {

    private static final TaskScheduler  scheduler     = TaskScheduler.getInstance();
    private static final AtomicInteger  idBase        = new AtomicInteger(0x50000000);
    private static final AtomicInteger  idCounter     = new AtomicInteger(1);
    private static final TaskExecutor   executor      = new TaskExecutor();

    public static void setPriority(int priority) {
        scheduler.setPriority(priority);
    }

    public static void assertCondition(boolean condition, String desc) {
        // Throws only when the condition is true, so callers pass the failure case; when
        // TaskLog.isDebug is false it does nothing.
        if (condition && TaskLog.isDebug()) {
            throw new IllegalStateException(desc);
        }
    }
    
    public static int nextId() {
        // The counter starts at 1 and is incremented before it is returned, so the first id is 2.
        return idCounter.incrementAndGet();
    }

    public static Handler getHandler() {
        return scheduler.getHandler();
    }

    public static Handler getUiHandler() {
        return scheduler.getUiHandler();
    }

    public static boolean isRunning() {
        return scheduler.isRunning();
    }

    public static boolean isUiBusy() {
        return scheduler.isUiBusy();
    }
    
    public static void post(Runnable runnable) {
        // A new RunnableTask is made on each call, so the same runnable posted twice runs twice.
        new RunnableTask(runnable).postAsync();
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        new RunnableTask(runnable).postAsyncDelay(delayMillis);
    }

    /**
     * Same as post: the runnable runs as a task on a worker thread.
     */
    public static void execute(Runnable runnable) {
        post(runnable);
    }

    /**
     * Reports that the event with this id happened: tasks that depend on the id (dependOn) and
     * are still waiting for it are posted now.
     */
    public static void triggerEvent(int eventId) {
        Task.release(eventId);
    }

    public static void postUi(Runnable runnable) {
        new RunnableTask(runnable).postUI();
    }

    public static void setIdlePriority(int level) {
        scheduler.setIdlePriority(level);
    }
}
