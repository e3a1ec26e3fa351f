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
    final int taskId = IDS.incrementAndGet();
    private int taskPriority;

    public Task() {
    }

    public Task(String name) {
        this.name = name;
    }

    public abstract void doTask();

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
        }
    }

    public void postAsync() {
        JobManagerUtils.postRunnable(this, provideName());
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
