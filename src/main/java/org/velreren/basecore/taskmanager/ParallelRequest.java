/*
 * Runs a fixed array of Tasks as one parallel group and tracks completion with a TaskGroupLatch.
 * The constructor registers itself as each task's parallel result callback and picks a name: the
 * given one, else the first task's name, else "". start wraps every non-null task in a
 * ParallelTaskWrapper holding its index. It schedules indices n-1 down to 1 on the executor and
 * runs index 0 on the calling thread. When a wrapper reports state 4, onTaskStateChanged tells the
 * latch and tries to give that wrapper another index. If no index is left, the first wrapper waits
 * up to waitTimeout ms for the rest, then finishes the group.
 */
package org.velreren.basecore.taskmanager;

import log.PrintLog;
import taskcore.TaskExecutor;
import tasklog.TaskLog;

class ParallelRequest extends Task.ResultCallback {
    private Runnable finishCallback;
    private int firstTaskId; // 第一个 Task 的 taskId
    /**
     * Volatile so the value written in start is visible to threads calling onTaskStateChanged.
     */
    private volatile TaskWrapper firstWrapper;
    private final boolean logEnabled;
    private final int taskCount;
    private final Task[] tasks;
    /**
     * Milliseconds. It is passed to await, and the cost logged afterwards is measured with
     * System.currentTimeMillis.
     */
    private int waitTimeout = 3000;
    private final String requestTag;
    private String requestName;
    private final TaskGroupLatch waiter;

    public ParallelRequest(Task[] taskArr) {
        this(null, taskArr);
    }

    public ParallelRequest(String name, Task[] taskArr) {
        this.tasks = taskArr;
        // Fixed at construction from the array length, or 0 for a null array.
        this.taskCount = getTaskCount();
        // Name fallback: a null name with a first task named "load" gives "load"; a null or empty
        // array gives "".
        if (name == null && this.taskCount > 0) {
            Job2 job2 = taskArr[0];
            if (job2 != null) {
                name = job2.getName();
            }
        }
        this.requestName = name;
        if (this.requestName == null) {
            this.requestName = "";
        }
        this.waiter = new TaskGroupLatch(taskArr);
        this.waiter.setGroupKey(this.requestName);
        if (this.taskCount > 0) {
            this.firstTaskId = getTask(0).taskId;
        }
        // Every element must be non-null here, because a null element throws NullPointerException
        // in this loop.
        if (taskArr != null) {
            for (Task task : taskArr) {
                task.setResultCallbackForParallel(this);
                task.log();
            }
        }
        // Uses the identity hash, giving "{PR#<hashCode>}", to tell concurrent requests apart in
        // the logs.
        this.requestTag = "{PR#" + hashCode() + "}";
        // Read once, so later config changes do not affect this request's logging.
        this.logEnabled = TaskScheduler.getConfig() != null && TaskScheduler.getConfig().isLogEnabled();
        int i;
        if (this.logEnabled) {
            PrintLog.print("PR#Parallel ParallelRequest " + this.requestName + "; mSize = " + this.taskCount + " who = " + this.requestTag);
            if (tasks != null) {
                int length = tasks.length;
                i = 0;
                while (i < length) {
                    PrintLog.print("PR#Parallel ParallelRequest [ " + tasks[i].getName() + " ]; mSize = " + this.taskCount + " who = " + this.requestTag);
                    i++;
                }
            }
        }
    }

    private String getRequestName() {
        return this.requestName;
    }

    private ParallelTaskWrapper getWrapper(int i) {
        return (ParallelTaskWrapper) getTask(i).getTaskWrapper();
    }

    @Override
    public void onTaskResult(Task task, Object result) {
        if (this.logEnabled) {
            PrintLog.print("PR#Parallel task item finish [", task.getName(), "] who = " + this.requestTag);
        }
        // Counts a delivered result in the latch; the state-4 path in onTaskStateChanged reports
        // finishes separately.
        this.waiter.markDone();
    }

    public String getRequestTag() {
        return this.requestTag;
    }

    public Task getFirstTask() {
        if (this.taskCount > 0) {
            return this.tasks[0];
        }
        return null;
    }

    public Task getTask(int i) {
        // Only the upper bound is checked. An index at or past the count returns null, and a
        // negative index throws ArrayIndexOutOfBoundsException.
        if (i < getTaskCount()) {
            return this.tasks[i];
        }
        return null;
    }

    public int getTaskCount() {
        return this.tasks != null ? this.tasks.length : 0;
    }

    void onTaskStateChanged(int index, int state) {
        // Only state 4 is acted on; every other state change is ignored.
        if (state != 4) {
            return;
        }
        try {
            this.waiter.onTaskFinished(index);
            if (this.logEnabled) {
                PrintLog.print("PR#TaskWrapper onTaskFinished, index=", index, " [", this.requestName, "], needWait = " + this.waiter.getPendingCount() + ", who = " + this.requestTag);
            }
            ParallelTaskWrapper wrapper = getWrapper(index);
            String requestName = getRequestName();
            if (wrapper == null) {
                PrintLog.print("PR#TaskWrapper of this task is null, index=", index, " [", requestName, "], who = " + this.requestTag);
            } else if (runNextIdle(wrapper)) {
                PrintLog.print("PR#Parallel task finished[", requestName, "], call run next idle success; index = " + index + "; who = " + this.requestTag);
            } else if (wrapper == this.firstWrapper || this.firstWrapper == null) {
                StringBuilder stringBuilder;
                if (!this.waiter.isDone()) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("wait task to finish timeout=").append(this.waitTimeout);
                    stringBuilder.append("; who = ").append(this.requestTag);
                    stringBuilder.append("; needWait = ").append(this.waiter.getPendingCount());
                    TaskLog.log("TM_ParallelRequest", stringBuilder.toString());
                    long currentTimeMillis = System.currentTimeMillis();
                    PrintLog.print("PR#", stringBuilder.toString());
                    // The wait is bounded by waitTimeout. Afterwards the group is finished even if
                    // tasks are still pending.
                    this.waiter.await(this.waitTimeout);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    stringBuilder.setLength(0);
                    stringBuilder.append("wait for ").append(requestName).append(", cost=").append(currentTimeMillis2 - currentTimeMillis);
                    TaskLog.log("TM_ParallelRequest", stringBuilder.toString());
                    PrintLog.print("PR#wait for[", requestName, "], cost=", (currentTimeMillis2 - currentTimeMillis) + "; who = " + this.requestTag + "; needWait = " + this.waiter.getPendingCount());
                }
                // onFinish is called only for groups of two or more tasks.
                if (getTaskCount() > 1) {
                    this.waiter.onFinish();
                    PrintLog.print("PR#Parallel task is done[", requestName, "] who = " + this.requestTag);
                }
            }
        } catch (Exception e) {
            // In debug builds the exception propagates. Otherwise it is logged with its first
            // stack frame and the first task's name, and it does not leave this method.
            if (TaskLog.isDebug()) {
                throw e;
            }
            Exception exception = e;
            StackTraceElement[] stackTrace = exception.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                PrintLog.print("PR#crash stack[0] ", stackTrace[0].toString(), "; who = " + this.requestTag);
            }
            Job2 job2 = getFirstTask();
            if (job2 != null) {
                PrintLog.print("PR#crashed ", job2.getName(), ", ", exception.toString(), "; who = " + this.requestTag);
            } else {
                PrintLog.print("PR#crashed ", exception.toString(), "; who = " + this.requestTag);
            }
        }
    }

    /**
     * Returns true only when the latch hands out a positive index, e.g. 2 switches the wrapper to
     * task 2. Index 0 is never handed out here because start runs it directly.
     */
    boolean runNextIdle(ParallelTaskWrapper parallelTaskWrapper) {
        if (parallelTaskWrapper != null) {
            int takeNextTask = this.waiter.takeNextTask();
            if (takeNextTask > 0) {
                parallelTaskWrapper.changeIndex(takeNextTask);
                return true;
            }
        }
        return false;
    }

    public void setFinishCallback(Runnable runnable) {
        this.finishCallback = runnable;
    }

    public void start(TaskExecutor taskScheduler) {
        int taskCount = getTaskCount();
        if (this.tasks != null && taskCount > 0) {
            // Descending order queues every background task before index 0 runs inline, so the
            // others can start while the calling thread works.
            for (int i = taskCount - 1; i >= 0; i--) {
                Task task = this.tasks[i];
                if (task != null) {
                    TaskWrapper obtain = ParallelTaskWrapper.obtain(this, i);
                    obtain.setScheduler(taskScheduler);
                    task.setWrapper(obtain);
                    if (i == 0) {
                        // Assigned before run, so onTaskStateChanged can tell which wrapper is the
                        // first.
                        this.firstWrapper = obtain;
                        if (this.finishCallback != null) {
                            // Posted when the group starts, before task 0 runs, not when the tasks
                            // complete.
                            taskScheduler.getHandler().post(this.finishCallback);
                        }
                        obtain.run();
                    } else {
                        // the first task runs on the calling thread, the rest are handed to the executor
                        taskScheduler.schedule(obtain, ThreadMode.BACKGROUND, task.getTaskPriority());
                    }
                }
            }
        }
    }

    /**
     * Milliseconds. It takes effect only if set before the first wrapper starts waiting.
     */
    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }
}
