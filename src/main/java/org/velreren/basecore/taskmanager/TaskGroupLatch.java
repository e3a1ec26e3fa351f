/*
 * Tracks completion of a fixed set of parallel tasks with two CountDownLatch counters, each sized
 * to the task count. markDone counts finished tasks on doneLatch, and await blocks on it.
 * onTaskFinished counts starts on startedLatch; once every task has started but some are
 * unfinished, it drains doneLatch and reports the shortfall, which releases any waiters.
 * takeNextTask lets a caller claim an idle task by its index.
 */
package org.velreren.basecore.taskmanager;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import log.PrintLog;
import debug.ExceptionUtils;

/**
 * 信号量辅助类，用以控制并发任务队列的完成
 */
class TaskGroupLatch {

    private final CountDownLatch doneLatch;
    private final CountDownLatch startedLatch;
    private final Task[]         tasks;
    private final int            taskCount;
    private       String         groupKey;
    private       Runnable       timeoutCallback;

    TaskGroupLatch(Task[] tasks) {
        // A null array gives counts of zero, so both latches start at 0 and isDone is already
        // true.
        taskCount = tasks == null ? 0 : tasks.length;
        this.doneLatch = new CountDownLatch(taskCount);
        this.tasks = tasks;
        this.startedLatch = new CountDownLatch(taskCount);
    }

    void onFinish() {}

    /**
     * 取下一个待执行的任务
     *
     * @return index of the claimed task, or -1 if none
     */
    int takeNextTask() {
        if (taskCount > 1) {
            // Starts at 1, so the task at index 0 is never claimed here. Example: with three
            // tasks, if task 1 is in state 0 and its compareAndSetState(2) returns a negative
            // value, 1 is returned.
            for (int i = 1; i < taskCount; i++) {
                if (tasks[i].taskState == 0) {
                    if (tasks[i].compareAndSetState(2) < 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    long getPendingCount() {
        return doneLatch.getCount();
    }

    boolean isDone() {
        return doneLatch.getCount() == 0;
    }

    /**
     * Counts one task as started; once all tasks have started while some are
     * still unfinished, releases the done latch and reports the error.
     */
    void onTaskFinished(int taskIndex) {

        startedLatch.countDown();
        if (startedLatch.getCount() == 0) {
            //所有任务都已开始，移除回调
            if (timeoutCallback != null) {
                TaskScheduler.getInstance().getUiHandler().removeCallbacks(timeoutCallback);
                timeoutCallback = null;
            }
        }
        if (startedLatch.getCount() == 0 && doneLatch.getCount() > 0) {
            //has not all task finished , log
            String counter = doneLatch.getCount() + "";
            do {
                doneLatch.countDown();
            } while (doneLatch.getCount() > 0);
            // "1" when this runs on the main looper's thread, otherwise "0".
            String threadName = Looper.getMainLooper() == Looper.myLooper() ? "1" : "0";
            PrintLog.report("logicAction", "parallelErr", "2", counter, "0", groupKey, threadName);
        }
    }

    void markDone() {
        doneLatch.countDown();
    }

    void setGroupKey(String key) {
        this.groupKey = key;
    }

    /**
     * A negative timeout waits without limit. Otherwise the wait ends after timeout milliseconds
     * even if tasks remain, and an interrupt is only logged, so callers must check isDone to learn
     * the outcome.
     */
    void await(int timeout) {
        try {
            if (timeout < 0) {
                doneLatch.await();
            } else {
                doneLatch.await(timeout, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Lists each task's state and then the identity hash, e.g. "[4 2 0 ]12345" for three
        // tasks.
        if (taskCount > 1) {
            str.append('[');
            for (int i = 0; i < taskCount; i++) {
                str.append(tasks[i].taskState).append(' ');
            }
            str.append(']');
        } else if (taskCount == 1) {
            str.append(tasks[0].taskState).append(' ');
        } else {
            str.append(" []");
        }
        str.append(System.identityHashCode(this));
        return str.toString();
    }
}
