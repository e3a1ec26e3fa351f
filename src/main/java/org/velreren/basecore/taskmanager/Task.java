package org.velreren.basecore.taskmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import tasklog.TaskLog;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * A named unit of work. doTask runs on a worker thread (postAsync), on the main thread (postUI)
 * or on the calling thread (executeSyncCurrentThread), between doBeforeTask and doAfterTask.
 * Its name, id, priority and data are those of Job2. In a parallel group (ParallelRequest) its
 * state goes from 0 (waiting) to 2 (claimed by a worker) to 4 (done), and the group's callback
 * is told when it is done.
 */
public abstract class Task extends Job2 implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicIntegerFieldUpdater<Task> STATE =
            AtomicIntegerFieldUpdater.newUpdater(Task.class, "taskState");

    private int[] dependencies;

    /** 0 waiting, 2 claimed or running, 4 done. */
    volatile int taskState;
    /** The parallel group told when this task is done; null outside a group. */
    private volatile ResultCallback parallelCallback;
    /** The wrapper the scheduler runs this task in; null when run directly. */
    private volatile TaskWrapper wrapper;

    /** Ids of tasks posted and not yet finished. */
    private static final java.util.Set<Integer> PENDING =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Integer, Boolean>());
    /** Tasks parked until the task with the key id finishes. */
    private static final java.util.Map<Integer, java.util.List<Task>> WAITERS = new java.util.HashMap<>();

    public Task() {
        super();
    }

    public Task(String name) {
        super(name);
    }

    /**
     * A task with a fixed id, so that other tasks can name it in dependOn before it is posted.
     */
    public Task(String name, int taskId) {
        super(name, taskId);
    }

    /**
     * Told when a task of a parallel group is done (ParallelRequest counts them).
     */
    public abstract static class ResultCallback {
        public abstract void onTaskResult(Task task, Object result);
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

    /**
     * Marks the task done and tells its parallel group, if any; a subclass that overrides it calls
     * super.
     */
    protected void doAfterTask() {
        taskState = 4;
        ResultCallback callback = parallelCallback;
        if (callback != null) {
            callback.onTaskResult(this, null);
        }
    }

    /**
     * Moves the state from 0 (waiting) to newState; -1 when that happened, otherwise the state the
     * task is already in (so a worker that finds 2 knows another one has it).
     */
    int compareAndSetState(int newState) {
        if (STATE.compareAndSet(this, 0, newState)) {
            return -1;
        }
        return taskState;
    }

    void setResultCallbackForParallel(ResultCallback callback) {
        this.parallelCallback = callback;
    }

    TaskWrapper getTaskWrapper() {
        return wrapper;
    }

    void setWrapper(TaskWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /** Writes the task's name, id and priority to the task log. */
    void log() {
        if (TaskLog.isDebug()) {
            TaskLog.log("TM_Task", "task " + getName() + " id " + getTaskId() + " priority "
                    + getTaskPriority());
        }
    }

    /**
     * A task this one depends on (dependOn) is done: this task when none of its dependencies is
     * still pending, else null.
     */
    @Override
    Task onDependantTaskFinished(Task task, int finishedId) {
        return hasPendingDependency() ? null : this;
    }

    /**
     * The same, adding this task to ready when it can run now.
     */
    @Override
    Task onDependantTaskFinished(Task task, int finishedId, List<Task> ready) {
        Task next = onDependantTaskFinished(task, finishedId);
        if (next != null && ready != null) {
            ready.add(next);
        }
        return next;
    }

    private boolean hasPendingDependency() {
        int[] deps = dependencies;
        if (deps != null) {
            for (int id : deps) {
                if (id != taskId && PENDING.contains(id)) {
                    return true;
                }
            }
        }
        return false;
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

    @Override
    public Task setName(String name) {
        super.setName(name);
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    /**
     * Unlike Job2's, any value is kept (the worker pool orders by it).
     */
    @Override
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
