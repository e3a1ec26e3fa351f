/*
 * Wraps one slot of a ParallelRequest so a worker can run the task at taskIndex, and keep going if
 * that index is moved while it runs. obtain takes an instance from ObjectPool and re-initialises
 * it, or builds a new one when the pool has none. recycle clears the group, index, flag and key
 * before reuse. changeIndex sets takenRun together with the new index, and executeTask reads both
 * to decide whether to run the task itself or hand this wrapper to runNextIdle.
 */
package org.velreren.basecore.taskmanager;

import log.PrintLog;
import pool.ObjectPool;

/**
 * 并行任务组中单个任务的包装类
 */
class ParallelTaskWrapper extends TaskWrapper {
    private final String tag = "TM_ParallelTaskWrapper";
    /**
     * Read from the scheduler config only in the constructor; init does not refresh it, so a
     * pooled wrapper keeps the value from when it was first built.
     */
    private final boolean                 logEnabled;
    private       ParallelRequest       taskGroup;
    /**
     * volatile because changeIndex can write it from another thread while executeTask loops on it.
     */
    private       volatile int          taskIndex;
    private       volatile boolean      takenRun;
    private       String                groupKey;

    public ParallelTaskWrapper(ParallelRequest request, int index) {
        super(null);
        taskIndex = index;
        taskGroup = request;
        groupKey = request.getRequestTag();
        logEnabled = TaskScheduler.getConfig() != null && TaskScheduler.getConfig().isLogEnabled();
    }

    public static ParallelTaskWrapper obtain(ParallelRequest request, int index){
        ParallelTaskWrapper wrapper = ObjectPool.obtain(ParallelTaskWrapper.class);
        if(wrapper == null){
            return new ParallelTaskWrapper(request, index);
        }
        wrapper.init(request, index);
        return wrapper;
    }

    public void changeIndex(int index) {
        this.taskIndex = index;
        // Setting takenRun here is what lets executeTask run a task whose state check returned 2.
        this.takenRun = true;
        if (logEnabled) {
            PrintLog.e(tag, " launchD task>>> index is changed taskIndex = " + taskIndex + " groupKey = " + groupKey);
        }
    }

    public void init(ParallelRequest request, int index) {
        super.reset(null);
        taskIndex = index;
        taskGroup = request;
        groupKey = request.getRequestTag();
    }

    @Override
    public void recycle() {
        super.recycle();
        taskGroup = null;
        taskIndex = 0;
        takenRun = false;
        groupKey = null;
    }

    @Override
    public String toString() {
        ParallelRequest group = taskGroup;
        if (group != null) {
            Task task = group.getTask(taskIndex);
            if (task != null) {
                return task.getName() + " " + task.getTaskId() + super.toString();
            }
        }
        return super.toString();
    }

    @Override
    protected void resetTaskIndex() {
        taskIndex = 0;
    }

    @Override
    protected void executeTask() {
        int tmpIndex = 0;
        // 执行期间 taskIndex 被修改时，继续执行新的任务
        do {
            // Snapshot taken so the loop condition can see whether changeIndex moved taskIndex
            // during this pass; e.g. run index 0, index changes to 3, then the loop runs again
            // with 3.
            tmpIndex = taskIndex;
            Task task = taskGroup.getTask(tmpIndex);
            int stateCheck = task.compareAndSetState(2);
            if (logEnabled) {
                PrintLog.e(tag, " ", task.getName() + " in wrapper stateCheck = " + stateCheck + ", takenRun = " + takenRun
                        + ", taskIndex = " + taskIndex + ", groupKey = " + groupKey);
            }
            // The task runs here only when compareAndSetState returns a negative value, or when
            // takenRun is set and it returns 2; any other result passes the wrapper to runNextIdle
            // without running the task.
            if (stateCheck >= 0 && (!takenRun || stateCheck != 2)) {
                taskGroup.runNextIdle(this);
                if (logEnabled) PrintLog.e(tag, " running state was changed , before run : task might be executed more than once"," groupKey = "+groupKey);
            } else {
                // Cleared before running, so a later pass can run a task in state 2 only if
                // changeIndex sets it again.
                takenRun = false;
                task.setWrapper(this);
                task.doBeforeTask();
                task.doTask();
                task.doAfterTask();
                // Reports state 4 for tmpIndex, the index that actually ran, not taskIndex, which
                // may already point elsewhere.
                taskGroup.onTaskStateChanged(tmpIndex, 4);
            }
        } while (tmpIndex != taskIndex);
    }
}
