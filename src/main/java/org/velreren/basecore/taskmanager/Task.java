package org.velreren.basecore.taskmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * A named unit of work. doTask runs on a worker thread (postAsync), on the main thread (postUI)
 * or on the calling thread (executeSyncCurrentThread), between doBeforeTask and doAfterTask.
 */
public abstract class Task implements Runnable {

    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    String name;
    final int taskId;
    private int taskPriority;
    private int[] dependencies;

    /** Ids of tasks posted and not yet finished. */
    private static final java.util.Set<Integer> PENDING =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Integer, Boolean>());
    /** Tasks parked until the task with the key id finishes. */
    private static final java.util.Map<Integer, java.util.List<Task>> WAITERS = new java.util.HashMap<>();

    public Task() {
        this.taskId = IDS.incrementAndGet();
    }

    public Task(String name) {
        this.name = name;
        this.taskId = IDS.incrementAndGet();
    }

    /**
     * A task with a fixed id, so that other tasks can name it in dependOn before it is posted.
     */
    public Task(String name, int taskId) {
        this.name = name;
        this.taskId = taskId;
    }

    /** Run once after this task finished; on the main thread when finishedOnUi is set. */
    private volatile Runnable finishedCallback;
    private volatile boolean finishedOnUi;

    public abstract void doTask();

    /**
     * Sets what runs once this task has finished (null for nothing); with onUiThread it is posted
     * to the main thread, else it runs on the thread that ran the task.
     */
    public Task setCallBackOnFinished(Runnable callback, boolean onUiThread) {
        this.finishedCallback = callback;
        this.finishedOnUi = onUiThread;
        return this;
    }

    protected void doBeforeTask() {
    }

    protected void doAfterTask() {
    }

    /**
     * The name of the task for logs: the name set, else the class name.
     */
    String provideName() {
        return name != null && !name.isEmpty() ? name : getClass().getName();
    }

    public String getName() {
        return provideName();
    }

    public Task setName(String name) {
        this.name = name;
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public Task setTaskPriority(int priority) {
        this.taskPriority = priority;
        return this;
    }

    @Override
    public final void run() {
        executeSyncCurrentThread();
    }

    public void executeSyncCurrentThread() {
        doBeforeTask();
        try {
            doTask();
        } finally {
            doAfterTask();
            onFinished();
        }
    }

    /**
     * Makes postAsync wait until the tasks with these ids, if they are posted and not finished,
     * have run. Ids of tasks not posted count as done, so a task never waits for one that will
     * not come.
     */
    public Task dependOn(int[] taskIds) {
        this.dependencies = taskIds == null ? null : taskIds.clone();
        return this;
    }

    public void postAsync() {
        PENDING.add(taskId);
        if (!parkOnDependency()) {
            JobManagerUtils.postRunnable(this, provideName());
        }
    }

    /** Parks this task behind the first unfinished dependency; false when none is pending. */
    private boolean parkOnDependency() {
        int[] deps = dependencies;
        if (deps == null) {
            return false;
        }
        synchronized (WAITERS) {
            for (int id : deps) {
                if (id != taskId && PENDING.contains(id)) {
                    java.util.List<Task> list = WAITERS.get(id);
                    if (list == null) {
                        list = new java.util.ArrayList<>();
                        WAITERS.put(id, list);
                    }
                    list.add(this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the id (a task's or an event's) as done and posts the tasks parked behind it.
     */
    static void release(int id) {
        PENDING.remove(id);
        java.util.List<Task> waiting;
        synchronized (WAITERS) {
            waiting = WAITERS.remove(id);
        }
        if (waiting != null) {
            for (Task task : waiting) {
                if (!task.parkOnDependency()) {
                    JobManagerUtils.postRunnable(task, task.provideName());
                }
            }
        }
    }

    /** Marks this task done and posts the tasks that were waiting for it. */
    private void onFinished() {
        PENDING.remove(taskId);
        Runnable callback = finishedCallback;
        if (callback != null) {
            if (finishedOnUi && Looper.myLooper() != Looper.getMainLooper()) {
                MAIN.post(callback);
            } else {
                callback.run();
            }
        }
        java.util.List<Task> waiting;
        synchronized (WAITERS) {
            waiting = WAITERS.remove(taskId);
        }
        if (waiting != null) {
            for (Task task : waiting) {
                if (!task.parkOnDependency()) {
                    JobManagerUtils.postRunnable(task, task.provideName());
                }
            }
        }
    }

    public void postAsyncDelay(long delayMillis) {
        JobManagerUtils.postDelay(this, delayMillis, provideName());
    }

    public void postUI() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
        } else {
            MAIN.post(this);
        }
    }

    public void postUIDelay(long delayMillis) {
        MAIN.postDelayed(this, delayMillis);
    }
}
