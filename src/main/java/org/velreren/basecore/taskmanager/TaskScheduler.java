package org.velreren.basecore.taskmanager;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * The task manager's threads: a main-thread handler and one background handler thread, started
 * on first use. setPriority sets the background thread's priority (a Process.THREAD_PRIORITY_*
 * value); setIdlePriority records the id of the task that callers lower to idle priority.
 */
public class TaskScheduler implements taskcore.TaskExecutor {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile HandlerThread thread;
    private volatile Handler handler;
    private volatile int priority = Process.THREAD_PRIORITY_BACKGROUND;
    private volatile int idlePriority;

    /** The task manager's settings; null until setConfig. */
    private static volatile Config config;
    /** Whether misuse (such as two tasks writing the same data key) throws instead of logging. */
    private static volatile boolean strictMode;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * The task manager's settings: whether the parallel groups write their trace log.
     */
    public static class Config {
        private boolean logEnabled;

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public Config setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config value) {
        config = value;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static void setStrictMode(boolean value) {
        strictMode = value;
    }

    /**
     * Runs the work on the main thread (UI) or on a worker thread (BACKGROUND), the latter with
     * the given priority (-100 to 100, higher first).
     */
    @Override
    public void schedule(Runnable work, ThreadMode mode, int priority) {
        if (work == null) {
            return;
        }
        if (mode == ThreadMode.UI) {
            uiHandler.post(work);
        } else {
            // The worker pool runs higher values first around its default of 1000 (what postAsync
            // uses), so a task priority of 0 queues like any other posted task.
            org.velreren.basecore.jobquequ.JobManagerUtils.postPriority(work, 1000 + priority, "TaskScheduler");
        }
    }

    /**
     * The background handler; its thread starts on the first call.
     */
    @Override
    public Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    HandlerThread t = new HandlerThread("TaskScheduler", priority);
                    t.start();
                    thread = t;
                    handler = new Handler(t.getLooper());
                }
            }
        }
        return handler;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Sets the background thread's priority, now if it is running, else when it starts.
     */
    public void setPriority(int priority) {
        this.priority = priority;
        HandlerThread t = thread;
        if (t != null && t.getThreadId() != -1) {
            try {
                Process.setThreadPriority(t.getThreadId(), priority);
            } catch (RuntimeException e) {
                // the thread has ended, or the priority is not allowed
            }
        }
    }

    /**
     * True while the background thread has been started and is alive.
     */
    public boolean isRunning() {
        HandlerThread t = thread;
        return t != null && t.isAlive();
    }

    /**
     * True when the main thread's queue has messages waiting (known on Android 6 and later; false
     * before).
     */
    public boolean isUiBusy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !Looper.getMainLooper().getQueue().isIdle();
        }
        return false;
    }

    /**
     * Runs the tasks at the same time on worker threads; once the last has finished, the callback
     * (if any) runs on the background handler.
     */
    public void executeParallel(Runnable finishedCallback, Task... tasks) {
        if (tasks == null || tasks.length == 0) {
            if (finishedCallback != null) {
                getHandler().post(finishedCallback);
            }
            return;
        }
        final java.util.concurrent.atomic.AtomicInteger remaining =
                new java.util.concurrent.atomic.AtomicInteger(tasks.length);
        final Runnable callback = finishedCallback;
        for (final Task task : tasks) {
            new RunnableTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (task != null) {
                            task.executeSyncCurrentThread();
                        }
                    } finally {
                        if (remaining.decrementAndGet() == 0 && callback != null) {
                            getHandler().post(callback);
                        }
                    }
                }
            }).setName(task != null ? task.getName() : "parallel").postAsync();
        }
    }

    /**
     * Same as executeParallel, started after delayMillis.
     */
    public void executeParallelDelayed(final Runnable finishedCallback, int delayMillis, final Task... tasks) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                executeParallel(finishedCallback, tasks);
            }
        }, delayMillis);
    }

    public void setIdlePriority(int level) {
        this.idlePriority = level;
    }

    public int getIdlePriority() {
        return idlePriority;
    }
}
