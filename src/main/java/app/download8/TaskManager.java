/*
 * Schedules download tasks across two queues: an executing list capped at a parallel limit, and a
 * pending list that feeds it. Callers add TaskInfo entries, then drive them with start, startTask,
 * stopTask, pauseTask and the bulk variants. Each executor this class creates is made lazily from
 * the factory and wired to one shared callback. Executor events come back through that callback,
 * update the TaskInfo found by id, reach the registered listeners, and on finish or error call
 * onTaskFinished. That frees the slot and, when working and auto-running are both set, starts the
 * next idle pending task. Tasks sharing a non-empty name form a group: the next pick prefers the
 * finished task's group and otherwise skips groups that already have a member executing.
 */
package app.download8;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadHelper;

import app.error.ErrorReporter;
import taskfactory.DownloadTaskFactory;
import listener.TaskListener;
import task.executor.TaskInfo;
import logging.ClickStatLogger;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Implements TaskScheduler for any XTaskBean subtype; most public mutators are synchronized on
 * this instance, while findTaskById and the executor callbacks that use it are not.
 */
public class TaskManager<B extends XTaskBean> implements TaskScheduler<B> {

    /**
     * task executed success inner protocol
     */
    static final int TASK_SUCCESS = 1;

    /**
     * task executed failure
     */
    static final int TASK_FAILURE = -1;

    /**
     * task status: to be excuted.
     */
    static final int TASK_IDLE = 0;

    /**
     * task status: is working
     */
    static final int TASK_RUNNING = 1;

    /**
     * task status: success.
     */
    static final int TASK_FINISHED = 2;

    /**
     * task status: stopped
     */
    static final int TASK_FAILED = -1;

    /**
     * Checked together with TASK_RUNNING in start and isAllStopped to recognise a task that is
     * already in progress.
     */
    static final int TASK_WAITING = 4;

    /**
     * The maximum number of concurrency limit tasks.
     */
    protected int parallelNum;

    /**
     * the task list which is running
     */
    protected LinkedList<TaskInfo<B>> executingTasks;

    /**
     * the task list is to run which one neet execute.
     */
    protected LinkedList<TaskInfo<B>> pendingTasks;

    protected TaskDownloadComparator comparator;

    /**
     * current task is in working or stopped status; true for working
     */
    protected volatile boolean working;

    /**
     * if next task will execute automatically
     */
    protected volatile boolean autoRunning;

    /**
     * Copy-on-write, so the many loops that notify listeners keep iterating over a snapshot even
     * if addListener runs at the same time.
     */
    protected CopyOnWriteArrayList<TaskListener<B>> listeners;

    /**
     * download task factory
     */
    protected DownloadTaskFactory<B> taskFactory;

    /**
     * The one executor-level listener attached to every executor this class creates; it forwards
     * each event to the matching private handler below.
     */
    protected task.executor.TaskListener<B> downloadCallback;

    private void onTaskFinishedSuccess(final B task) {
        // Marks the TaskInfo finished before onTaskFinished runs, so that call sees TASK_FINISHED
        // and does not put the task back in the pending list.
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null)
            taskInfo.setStatus(TASK_FINISHED);
        for (TaskListener<B> callback : listeners) {
            callback.onTaskFinishedSuccess(task);
        }
        // addBack is false: a finished task is only removed from the executing list and its slot
        // handed to the next task.
        if (taskInfo != null) {
            onTaskFinished(taskInfo, false);
        }
    }

    private void onTaskProgress(final B task, long progress) {
        // Mirrors the bean's status onto the TaskInfo; an unknown id still reaches the listeners,
        // just with no TaskInfo update.
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null)
            taskInfo.setStatus(task.getStatus());
        // Uses the cached space check on every progress tick; when space is short, progress is not
        // reported and all executing tasks are paused instead.
        if (!DownloadHelper.isSpaceInsufficientCached(task)) {
            for (TaskListener<B> callback : listeners) {
                if (callback != null) {
                    callback.onTaskProgress(task, progress);
                }
            }
        } else {
            // pause moves every executing task to the front of the pending list without changing
            // working, so onStorageFull listeners see the queues already rearranged.
            pause();
            for (TaskListener<B> callback : listeners) {
                if (callback != null) {
                    callback.onStorageFull(task);
                }
            }
        }
    }

    /**
     * recallTask is passed on as addBack, so an error with recall true puts the task back at the
     * tail of the pending list unless its status is TASK_FINISHED.
     */
    private void onTaskError(final B task, String msg, boolean recallTask) {
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null)
            taskInfo.setStatus(task.getStatus());
        for (TaskListener<B> callback : listeners) {
            callback.onTaskError(task, msg);
        }
        if (taskInfo != null)
            onTaskFinished(taskInfo, recallTask);
    }

    private void onTaskStarted(final B task) {
        // Only copies the status and notifies; the task stays in whichever list it is already in.
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null)
            taskInfo.setStatus(task.getStatus());
        for (TaskListener<B> callback : listeners) {
            callback.onTaskStarted(task);
        }
    }

    private void onTaskPaused(final B task) {
        // Copies the bean status and notifies listeners; unlike pause or pauseTask, this does not
        // move the task between lists.
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null)
            taskInfo.setStatus(task.getStatus());
        for (TaskListener<B> callback : listeners) {
            callback.onTaskPaused(task);
        }
    }

    /**
     * while the number of parallel downloads has changed, you can use this
     * method to notify the resource management,the default implementation is to
     * judge whether to start a new download task or stop a task that is running.
     *
     */
    private synchronized void onParallelNumChanged(final int paramGap) {
        // Only the sign of the gap matters: a positive gap calls start to fill the new slots, zero
        // only logs, and a negative gap trims the executing list from its tail.
        if (paramGap > 0) {
            Logger2.log("VideoTaskManager",
                    "notify paralle num changed, paramGap is above 0,start to find next task");
            start();
        } else if (paramGap == 0) {
            Logger2.log("VideoTaskManager",
                    "notify paralle num changed, paramGap equals 0");
        } else {
            Logger2.log("VideoTaskManager", "notify paralle num changed,"
                    + "paramGap less than 0 , pause additional task");
            if (isExecutingEmpty()) {
                Logger2.log("VideoTaskManager",
                        "notify paralle num changed,parallel is empty,pause task failed");
                return;
            }
            // pause the tasks above the new limit
            List<TaskInfo<B>> remove = new ArrayList<TaskInfo<B>>();
            // Walks from the tail down to index parallelNum; e.g. with three executing tasks
            // [t0,t1,t2] and a new limit of 1, t2 then t1 are paused.
            for (int i = executingTasks.size() - 1; i > parallelNum - 1; i--) {
                if (executingTasks.get(i).executor != null) {
                    Logger2.logAll("VideoTaskManager",
                            "notify paralle num changed,pause task:",
                            executingTasks.get(i).getId());
                    executingTasks.get(i).executor.pause();
                    // Inserting at index 0 while walking backwards keeps the original order,
                    // giving [t1,t2], which then goes to the front of the pending list; tasks with
                    // no executor stay in the executing list.
                    remove.add(0, executingTasks.get(i));
                }
            }
            executingTasks.removeAll(remove);
            pendingTasks.addAll(0, remove);
        }
    }

    /**
     * notify current task is finish(doesn't contain current is finished to be
     * deleted),append current downloaded task to waiting to download task list
     * remove current download task from running download list, to start another
     * task
     *
     * @param addBack
     *            true for need to execute again
     */
    public synchronized void onTaskFinished(TaskInfo<B> currentInfo,
            boolean addBack) {
        // A null entry is logged and ignored, with no list or listener changes.
        if (currentInfo == null) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "notify task finished, task is null");
            return;
        }
        // A task outside the executing list gets no slot handling: it is kept in or added to the
        // pending list only when addBack is set and it is TASK_IDLE, otherwise it is removed from
        // pending.
        if (!executingTasks.contains(currentInfo)) {
            ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                    "notify task finished, current excuted task not contains current task:",
                    currentInfo.getId(), ", status:", currentInfo.getStatus(),
                    ", addBack:", addBack);
            if (addBack && currentInfo.getStatus() == TASK_IDLE) {
                if (pendingTasks.contains(currentInfo) == false) {
                    pendingTasks.offer(currentInfo);
                }
            } else {
                pendingTasks.remove(currentInfo);
            }
            return;
        }
        // A task that still reports TASK_RUNNING keeps its slot, and no next task is chosen.
        if (currentInfo.getStatus() == TASK_RUNNING) {
            ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                    "notify task finished, ", currentInfo.getId(),
                    " task status is illegal:", currentInfo.getStatus());
            return;
        }
        // remove current task
        executingTasks.remove(currentInfo);

        // take the next task into the executing list
        TaskInfo<B> nextTask = findNextTask(currentInfo);
        if (nextTask != null) {
            executingTasks.offer(nextTask);
        }
        // if not error occurs and status is finished, shouldn't be add to
        // mTobeExecuted again.
        if (addBack && currentInfo.getStatus() != TASK_FINISHED) {
            if (!pendingTasks.contains(currentInfo)) {
                ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                        "notify task finished, addback to mTobeExecuted:",
                        currentInfo.getId(), ", status:",
                        currentInfo.getStatus(), ", addBack:", addBack);
                pendingTasks.offer(currentInfo);
            }
        }
        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                "notify task finished,mIsWorking:", working, " mAuto:",
                autoRunning);
        // Both flags must be set to start the next task; the executor is created lazily here, as
        // in start, startTask and stopTask.
        if (working && autoRunning) {
            if (nextTask != null) {
                if (nextTask.executor == null) {
                    nextTask.executor = taskFactory
                            .createDownloadTask(nextTask.getId());
                    if (nextTask.executor != null) {
                        nextTask.executor.setListener(downloadCallback);
                    }
                }
                if (nextTask.executor != null) {
                    // A failed start is only logged; the task stays in the executing list holding
                    // its slot.
                    int result = nextTask.executor.start();
                    if (TASK_SUCCESS == result) {
                        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                                "notify task finished,start success:",
                                nextTask.getId());
                    } else {
                        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                                "notify task finished,start fail:",
                                nextTask.getId(),
                                " status:", result);
                    }
                }
            } else {
                // onFinishAll fires, and working is cleared, only when both lists are empty;
                // onStopped then follows as well, since the executing list is empty too.
                if (isExecutingEmpty() && pendingTasks.size() == 0) {
                    working = false;
                    ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                            "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                    for (TaskListener<B> callback : listeners) {
                        callback.onFinishAll();
                    }
                }
                if (isExecutingEmpty()) {
                    for (TaskListener<B> callback : listeners) {
                        callback.onStopped();
                    }
                }
            }
        } else {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "notify task finished, mIsWorking or mAuto is illegal");
            // Outside auto mode, onStopped is reported only once no executing task is in
            // TASK_RUNNING or TASK_WAITING.
            if (isAllStopped()) {
                ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                        "notify task finished, all task stoped");
                for (TaskListener<B> callback : listeners) {
                    callback.onStopped();
                }
            }
        }
    }

    /**
     * remove task from executing task list or waiting for download task list.
     *
     * @param list
     *            task list
     */
    public synchronized void removeTasks(List<TaskInfo<B>> list) {
        // A null or empty list is logged and ignored; null entries inside the list are skipped.
        if (list == null || list.size() == 0) {
            Logger2.log("VideoTaskManager", "remove tasks,task list size is 0");
            return;
        }
        LinkedList<TaskInfo<B>> owningList;
        for (TaskInfo<B> task : list) {
            if (task == null) {
                continue;
            }
            if (task.executor != null) {
                // Each removed task's executor is aborted before the task leaves its list; a task
                // in neither list is simply not found by remove.
                task.executor.abort();
            }
            owningList = executingTasks.contains(task) ? executingTasks
                    : pendingTasks;
            owningList.remove(task);
        }
        // When removal leaves every slot still taken, nothing is started; otherwise start refills
        // the free slots in auto mode.
        if (executingTasks != null && executingTasks.size() != 0) {
            if (isExecutingFull()) {
                Logger2.log("VideoTaskManager",
                        "remove tasks,do not enable auto start task");
                return;
            }
        }
        Logger2.print("VideoTaskManager",
                "removeTasks>>currentExecuted has been removed");
        if (autoRunning) {
            String logmsg;
            Logger2.print("VideoTaskManager",
                    "remove tasks,contains current excuted task and mAuto is true");
            // start returns false when nothing can run, or when an executor cannot be created or
            // storage is full; any of these clears working and reports onStopped.
            if (start()) {
                logmsg = "remove tasks,contains current excuted task and auto next task success";
            } else {
                logmsg = "remove tasks,contains current excuted task and auto next task fail";
                working = false;
                for (TaskListener<B> callback : listeners) {
                    if (callback != null) {
                        callback.onStopped();
                    }
                }
            }
            Logger2.print("VideoTaskManager", logmsg);
        }
    }

    /**
     * Null-safe id accessor used by findTaskById and addTasks for comparisons.
     */
    public String getTaskId(TaskInfo<B> task) {
        return task != null ? task.getId() : "";
    }

    /**
     * stop task.
     *
     * @param taskId
     *            the task id of task
     * @return true for stop success
     */
    @Override
    public synchronized boolean stopTask(final String taskId) {
        // Only a task currently in the executing list can be stopped; pending tasks and unknown
        // ids return false.
        TaskInfo<B> taskInfo = findTaskById(taskId);
        if (taskInfo == null) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "stop task id, task is null");
            return false;
        }
        // only a task in the executing list can be stopped
        if (!executingTasks.contains(taskInfo)) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "stop task id, current excuted task do not contains current task");
            return false;
        }

        // A task queued by onTaskFinished may still lack an executor, so one is created here.
        if (taskInfo.executor == null) {
            taskInfo.executor = taskFactory.createDownloadTask(taskInfo.getId());
            if (taskInfo.executor != null) {
                taskInfo.executor.setListener(downloadCallback);
            }
        }
        if (taskInfo.executor == null) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "stop task id,mDownloadTask is null");
            return false;
        }
        // Only pause results 8 and 10 count as a stop; any other result leaves the task's status
        // and list position unchanged and returns false.
        int result = taskInfo.executor.pause(TASK_FAILURE);
        if (result != 8 && result != 10) {
            ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                    "stop task id,stop fail:", taskInfo.getId());
            return false;
        }
        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                "stop task id success:", taskInfo.getId());
        taskInfo.setStatus(TASK_FAILED);
        // When the task has a group name, every pending task with that name is also marked
        // TASK_FAILED, and its executor is paused and discarded, so findNextTask will not pick the
        // rest of the group.
        if(!TextUtils.isEmpty(taskInfo.getName())){
            for (TaskInfo<B> tobe : pendingTasks) {
                if (taskInfo.getName().equals(tobe.getName())) {
                    tobe.setStatus(TASK_FAILED);
                    if (tobe.executor == null)
                        continue;
                    tobe.executor.pause(TASK_FAILURE);
                    tobe.executor = null;
                }
            }
            // onTaskStopped is sent only for named tasks; a task with an empty name is stopped
            // without this notification.
            for (TaskListener<B> callback : listeners) {
                callback.onTaskStopped(taskInfo.executor.getTask());
            }
        }
        // The stopped task keeps its executor and goes to the head of the pending list; because it
        // is TASK_FAILED, findNextTask will not choose it again.
        executingTasks.remove(taskInfo);
        pendingTasks.addFirst(taskInfo);
        // In auto mode the freed slot is refilled at once; when start finds nothing, working is
        // cleared and listeners get onStopped.
        if (autoRunning) {
            if (!start()) {
                working = false;
                for (TaskListener<B> callback : listeners) {
                    if (callback != null) {
                        callback.onStopped();
                    }
                }
            }
        }
        return true;
    }

    /**
     * stop all task.
     *
     * @return true for stop all task success
     */
    @Override
    public synchronized boolean stopAllTasks() {
        // Returns false only when both lists are empty; otherwise every known task ends up stopped
        // and in the pending list.
        if (executingTasks.size() == 0 && pendingTasks.size() == 0) {
            Logger2.log("VideoTaskManager",
                    "stop all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }
        // this list just store excuted status task download task.
        List<TaskInfo<B>> list = new ArrayList<TaskInfo<B>>();
        // Executing tasks are marked TASK_FAILED and have their executors paused and dropped, so a
        // later start creates fresh executors through the factory.
        for (TaskInfo<B> currentExecuted : executingTasks) {
            if (currentExecuted == null)
                continue;
            currentExecuted.setStatus(TASK_FAILED);
            list.add(currentExecuted);
            if (currentExecuted.executor == null)
                continue;
            currentExecuted.executor.pause(TASK_FAILURE);
            currentExecuted.executor = null;
        }
        // Pending tasks are marked failed too, so nothing is picked until startAllTasks resets
        // them to TASK_IDLE.
        for (TaskInfo<B> currentExecuted : pendingTasks) {
            if (currentExecuted == null)
                continue;
            currentExecuted.setStatus(TASK_FAILED);
            if (currentExecuted.executor == null)
                continue;
            currentExecuted.executor.pause(TASK_FAILURE);
            currentExecuted.executor = null;
        }
        executingTasks.clear();
        // The former executing tasks go to the head of the pending list in their original order,
        // ahead of the tasks that were already waiting.
        pendingTasks.addAll(0, list);
        working = false;
        for (TaskListener<B> callback : listeners) {
            if (callback != null) {
                callback.onStopAll();
            }
        }
        Logger2.print("VideoTaskManager", "stop all task success");
        return true;
    }

    /**
     * add a task to the waiting queue.
     *
     * @param tasks
     *            task list
     */
    @Override
    public synchronized void addTasks(List<TaskInfo<B>> tasks) {
        // Appends new tasks to the tail of the pending list without starting anything; a later
        // start or finish picks them up.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (TaskInfo<B> task : tasks) {
            if (task == null) {
                continue;
            }
            // Duplicates are checked by id across both lists; since each accepted task is queued
            // at once, a repeated id later in the same batch is also skipped.
            TaskInfo<B> repeat = findTaskById(getTaskId(task));
            if (repeat != null) {
                Logger2.printAll("VideoTaskManager", "add tasks,task id:",
                        getTaskId(task), " is duplicated");
                continue;
            }
            // The manager registers itself as the TaskInfo's listener before queuing it.
            task.setListener(this);
            pendingTasks.offer(task);
        }
    }

    /**
     * start task
     *
     * @param taskId
     *            the id of task
     * @return true for start task success
     */
    @Override
    public synchronized boolean startTask(String taskId) {
        // Works for a task in either list: an unknown id returns false, and the executor is
        // created on demand.
        TaskInfo<B> taskInfo = findTaskById(taskId);
        if (taskInfo == null)
            return false;
        if (taskInfo.executor == null) {
            taskInfo.executor = taskFactory.createDownloadTask(taskInfo.getId());
            if (taskInfo.executor != null) {
                taskInfo.executor.setListener(downloadCallback);
            }
        }
        if (taskInfo.executor == null) { // mDownloadTask maybe null
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "start task id,mDownloadTask is null");
            return false;
        }
        final B task = taskInfo.executor.getTask();
        // check sdcard
        if (checkStorageFull(task)) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "start task id,sdcard is full");
            return false;
        }
        if (taskInfo.executor == null) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "start task id,check before start,mDownloadTask is null");
            return false;
        }
        int result = taskInfo.executor
                .start(TASK_FAILURE);
        // The executor's start must return exactly 1; any other result leaves the task's status
        // and list position unchanged.
        if (1 != result) {
            ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                    "start task id,task fail:", taskInfo.getId());
            return false;
        }
        taskInfo.setStatus(TASK_RUNNING);
        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                "start task id,task success:", taskInfo.getId());
        if(!TextUtils.isEmpty(taskInfo.getName())){
            ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                    "start task group id:", taskInfo.getName());
            // Starting one member of a group re-arms the other pending members with a different
            // id: any not finished or running is reset to TASK_IDLE so findNextTask can pick it
            // next.
            for (TaskInfo<B> tobe : pendingTasks) {
                if (taskInfo.getName().equals(tobe.getName()) &&
                        !taskInfo.getId().equals(tobe.getId())) {
                    if (tobe.getStatus() != TASK_FINISHED
                            && tobe.getStatus() != TASK_RUNNING)
                        tobe.setStatus(TASK_IDLE);
                    if (tobe.executor == null)
                        continue;
                    tobe.executor.setStatus2(TASK_IDLE);
                }
            }
            for (TaskListener<B> callback : listeners) {
                callback.onGroupStarted(task);
            }
        }

        // A task that was pending takes a slot at once; if the list is full, the last executing
        // task is paused and moved to the head of pending. Example: limit 2 with [A,B] executing,
        // startTask(C) gives executing [A,C] and pending [B,...].
        if (!executingTasks.contains(taskInfo)) {
            if (isExecutingFull()) {
                TaskInfo<B> laststatus = executingTasks.getLast();
                if (laststatus != null && laststatus.executor != null) {
                    laststatus.executor.pause();
                }
                executingTasks.remove(laststatus);
                pendingTasks.addFirst(laststatus);
            }
            // add to executing for from mTobeExecuted
            pendingTasks.remove(taskInfo);
            executingTasks.offer(taskInfo);
        }
        working = true;
        return true;
    }

    /**
     * Pauses only the executing tasks, then drops every task from both lists and reports
     * onStopped; working is cleared first.
     */
    @Override
    public synchronized void clearTasks() {
        working = false;
        for (TaskInfo<B> task : executingTasks) {
            if (task.executor != null) {
                task.executor.pause();
            }
        }
        executingTasks.clear();
        pendingTasks.clear();
        for (TaskListener<B> callback : listeners) {
            if (callback != null) {
                callback.onStopped();
            }
        }
    }

    /**
     * start all task which stopped or not execute once after be added to list
     *
     * @return true if start all task success.
     */
    @Override
    public synchronized boolean startAllTasks() {
        // Returns false only when both lists are empty; it resets statuses and sends onPrepare,
        // but it does not start any executor itself.
        if (executingTasks.size() == 0 && pendingTasks.size() == 0) {
            Logger2.print("VideoTaskManager",
                    "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }
        // Finished and running tasks keep their status; every other task becomes TASK_IDLE so
        // findNextTask can choose it again.
        for (TaskInfo<B> task : executingTasks) {
            if (task.getStatus() != TASK_FINISHED
                    && task.getStatus() != TASK_RUNNING)
                task.setStatus(TASK_IDLE);
            if (task.executor == null)
                continue;
            task.executor.setStatus2(TASK_IDLE);
        }
        for (TaskInfo<B> task : pendingTasks) {
            if (task.getStatus() != TASK_FINISHED
                    && task.getStatus() != TASK_RUNNING)
                task.setStatus(TASK_IDLE);
            if (task.executor == null)
                continue;
            task.executor.setStatus2(TASK_IDLE);
        }
        for (TaskListener<B> callback : listeners) {
            if (callback != null) {
                callback.onPrepare();
            }
        }
        Logger2.print("VideoTaskManager", "start all task success");
        return true;
    }

    /**
     * remove tasks by their ids.
     *
     * @param taskIdList
     *            the list of task id
     */
    @Override
    public synchronized void removeTasksById(List<String> taskIdList) {
        // Ids that match no task are skipped; removeTasks runs only if at least one id resolved.
        if (taskIdList == null || taskIdList.size() == 0) {
            return;
        }
        List<TaskInfo<B>> list = new ArrayList<TaskInfo<B>>();
        for (String taskId : taskIdList) {
            TaskInfo<B> taskInfo = findTaskById(taskId);
            if (taskInfo != null) {
                list.add(taskInfo);
            }
        }
        if (list.isEmpty() == false) {
            removeTasks(list);
        }
    }

    /**
     * add listener.
     *
     * @param callback
     *            callback
     */
    @Override
    public void addListener(TaskListener<B> callback) {
        // Listeners are never deduplicated, so adding the same callback twice makes it receive
        // every event twice.
        listeners.add(callback);
    }

    /**
     * while to determine whether when, there is a running task
     *
     * @return if true, there is a running task, when false, is no task
     */
    @Override
    public boolean hasTaskRunning() {
        // True only while working and with at least parallelNum tasks in the executing list; a
        // partly filled list returns false even when tasks are running.
        return executingTasks != null && executingTasks.size() >= parallelNum
                && working;
    }

    /**
     * num is stored as given, while the constructor clamps its value to at least 1; parallelNum
     * changes before the size check, and the adjustment only runs when the new limit differs from
     * the current executing count.
     */
    @Override
    public void setParallelNum(int num) {
        int paramGap = num - parallelNum;
        parallelNum = num;
        // e.g. limit 3 with two tasks executing, set to 2: the gap is -1, but the sizes already
        // match, so nothing is paused or started.
        if (num == executingTasks.size()) {
            Logger2.log("VideoTaskManager",
                    "paralle num equals current excuted task num");
            return;
        }
        onParallelNumChanged(paramGap);
    }

    /**
     * get is auto running.
     *
     * @return if true, if auto running next task while one task finished, on
     *         the contrary.
     */
    @Override
    public boolean isAutoRunning() {
        // Read by onTaskFinished, removeTasks and stopTask to decide whether a freed slot is
        // refilled.
        return autoRunning;
    }

    /**
     * get current task
     *
     * @return current task
     */
    @Override
    public synchronized TaskInfo<B> getCurrentTask() {
        // Returns the first non-null entry of the executing list, or null when none exists.
        if (executingTasks.isEmpty() == false) {
            for (TaskInfo<B> taskInfo : executingTasks) {
                if (taskInfo == null)
                    continue;
                return taskInfo;
            }
        }
        return null;
    }

    /**
     * set task factory
     *
     * @param factory
     *            the instance of DownloadTaskFactory
     */
    @Override
    public synchronized void setTaskFactory(
            final DownloadTaskFactory<B> factory) {
        // The factory is used lazily; until it is set, every executor creation in this class would
        // dereference a null factory.
        taskFactory = factory;
    }

    /**
     * stop task.
     *
     * @param taskId
     *            the task id of task
     * @return true if stop task success
     */
    @Override
    public synchronized boolean pauseTask(String taskId) {
        // The status becomes TASK_FAILED even when no executor exists and false
        // is returned.
        TaskInfo<B> taskInfo = findTaskById(taskId);
        // Unlike stopTask, a pending task can be paused here, no group members are touched, no
        // listener is told, and the freed slot is not refilled.
        if (taskInfo == null) {
            Logger2.log("VideoTaskManager", "stop task id, task is null");
            return false;
        }
        taskInfo.setStatus(TASK_FAILED);
        if (taskInfo.executor == null) {
            return false;
        }
        taskInfo.executor.pause(TASK_FAILURE);
        // The executor is discarded, so the next start of this task gets a new one from the
        // factory.
        taskInfo.executor = null;
        TaskInfo<B> temptask = null;
        if (executingTasks != null && executingTasks.contains(taskInfo)) {
            executingTasks.remove(taskInfo);
            temptask = taskInfo;
        }

        // Only a task that was executing moves to the head of the pending list; a pending task
        // keeps its place.
        if (temptask != null) {
            pendingTasks.addFirst(taskInfo);
        }
        return true;
    }

    /**
     * update task status.
     */
    @Override
    public void updateTaskStatus(B task, int status) {
        // The status is written to both the TaskInfo and the bean, but only when the id is known;
        // an unknown id changes nothing.
        TaskInfo<B> taskInfo = findTaskById(task.getId());
        if (taskInfo != null) {
            taskInfo.setStatus(status);
            task.setStatus(status);
        }
    }

    /**
     * find task by task id
     *
     * @param taskId
     *            id of task
     * @return TaskInfo instance
     */
    @Override
    public TaskInfo<B> findTaskById(String taskId) {
        // Searches the executing list first, then the pending list, so executing entries win; it
        // runs without the lock, and a concurrent change is reported and yields null.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        try {
            // find task in executing list.
            for (TaskInfo<B> taskInfo : executingTasks) {
                if (taskId.equals(getTaskId(taskInfo))) {
                    return taskInfo;
                }
            }
            // find task in waiting to be execute list.
            for (TaskInfo<B> taskInfo : pendingTasks) {
                if (taskId.equals(getTaskId(taskInfo))) {
                    return taskInfo;
                }
            }
        } catch (ConcurrentModificationException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Returns the live executing list itself, so changes made through it bypass this class's
     * synchronization.
     */
    @Override
    public synchronized List<TaskInfo<B>> getExecutingTasks() {
        return executingTasks;
    }

    /**
     * pause all task.
     */
    @Override
    public synchronized boolean pause() {
        // Returns false when nothing is executing; otherwise every executing task is paused and
        // moved, in order, to the head of the pending list.
        if (isExecutingEmpty()) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "pause all tasks,parallel is empty");
            return false;
        }
        List<TaskInfo<B>> list = new ArrayList<TaskInfo<B>>();
        for (TaskInfo<B> task : executingTasks) {
            if (task.executor != null) {
                task.executor.pause();
            }
            list.add(task);
        }
        if (list.size() == 0) {
            ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                    "pause task failed, stop task list is 0");
            return false;
        }
        // Statuses and the working flag are left as they are; the executor callbacks report the
        // paused state afterwards.
        executingTasks.removeAll(list);
        pendingTasks.addAll(0, list);
        ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                "pause task success");
        return true;
    }

    /**
     * Not synchronized; the field is volatile so the next scheduling decision sees the new value.
     */
    @Override
    public void setAutoRunning(boolean isAuto) {
        autoRunning = isAuto;
    }

    /**
     * start task from executing list.
     *
     * @return true if start success
     */
    @Override
    public synchronized boolean start() {
        // Fills free slots through findNextTask(null), so no group is preferred, then makes sure
        // every executing task has an executor and starts the idle ones.
        ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                "start task,paralle limit task num:", parallelNum,
                ", start task,current excuted task num:",
                executingTasks.size());
        while (!isExecutingFull()) {
            TaskInfo<B> taskInfo = findNextTask(null);
            if (taskInfo == null)
                break;
            Logger2.logAll("VideoTaskManager", taskInfo.getId(),
                    "start task,find next task:", taskInfo.getStatus());
            // add to Current download task list.
            executingTasks.offer(taskInfo);
        }
        // Returns false when no task could be placed in the executing list, e.g. when every
        // pending task is stopped or its group is already executing.
        if (isExecutingEmpty()) {
            return false;
        }
        for (TaskInfo<B> taskInfo : executingTasks) {
            if (taskInfo.executor == null) {
                taskInfo.executor = taskFactory
                        .createDownloadTask(taskInfo.getId());
                if (taskInfo.executor != null) {
                    taskInfo.executor.setListener(downloadCallback);
                }
            }
            // A missing executor or full storage ends the whole pass with false, leaving later
            // executing tasks unstarted.
            if (taskInfo.executor == null) {
                ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                        "start task, mDownloadTask create failed");
                return false;
            }
            // check sdcard
            if (checkStorageFull(taskInfo.executor.getTask())) {
                ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                        "start task,sdcard is full");
                return false;
            }
            // Executors already waiting or running are left alone, so calling start again does not
            // restart work in progress.
            if (taskInfo.executor.getStatus2() == TASK_WAITING
                    || taskInfo.executor.getStatus2() == TASK_RUNNING) {
                Logger2.logAll("VideoTaskManager", taskInfo.getId(),
                        " is doing or starting,continue downlaoding");
                continue;
            }
            if (TASK_SUCCESS == taskInfo.executor.start()) {
                Logger2.logAll("VideoTaskManager",
                        "start task success, task id:", taskInfo.getId());
                // working is set only by a successful start here or in startTask; a failed start
                // does not clear it.
                working = true;
            } else {
                taskInfo.setStatus(TASK_RUNNING);
                ClickStatLogger.logAll("ADD_DOWNLOAD", "VideoTaskManager",
                        "start task failed,task id:", taskInfo.getId());
            }
        }
        return true;
    }

    /**
     * A null bean counts as not full; otherwise it checks space now rather than the cached value
     * used for progress, and sends onStorageFull before returning true.
     */
    protected boolean checkStorageFull(B task) {
        if (task == null) {
            return false;
        }
        if (DownloadHelper.isSpaceInsufficientNow(task)) {
            for (TaskListener<B> callback : listeners) {
                if (callback != null) {
                    callback.onStorageFull(task);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * find next task when a task is finished.
     *
     * @param finished
     *            the instance of finished task
     * @return the instance of next task
     */
    protected TaskInfo<B> findNextTask(TaskInfo<B> finished) {
        // Picks one TASK_IDLE pending task, removes it from the pending list and returns it; the
        // caller must put it into the executing list, or the task drops out of both lists.
        TaskInfo<B> task = null;
        ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                "***find next task begin***");
        if (pendingTasks != null) {
            Logger2.log("VideoTaskManager", "*** mTobeExecuted start***");
            for (TaskInfo<B> downloadTask : pendingTasks) {
                if (downloadTask.getSchedule() != null) {
                    Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                            "find next task,mTobeExecuted:",
                            downloadTask.getStatus(),
                            " scheduleBean:", downloadTask
                            .getSchedule().toString());
                } else {
                    Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                            "find next task,mTobeExecuted:",
                            downloadTask.getStatus());
                }
            }
            Logger2.log("VideoTaskManager", "***list mTobeExecuted end***");
            // Group names of executing tasks; empty names are not collected, so unnamed pending
            // tasks are never skipped for a group clash.
            List<String> nameList = new ArrayList<String>();
            for (TaskInfo<B> downloadTask : executingTasks) {
                if(!TextUtils.isEmpty(downloadTask.getName())){
                    nameList.add(downloadTask.getName());
                }
            }
            // First pass, only when a named task just finished: take the first idle pending task
            // from the same group, so groups run their members back to back.
            for (TaskInfo<B> downloadTask : pendingTasks) {
                if (finished == null
                        || TextUtils.isEmpty(finished.getName())
                        || !finished.getName().equals(downloadTask.getName())
                        || downloadTask.getStatus() != TASK_IDLE) {
                    continue;
                }
                Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                        "find next task, group id:", downloadTask.getName());
                task = downloadTask;
                break;
            }
            if (task == null) {
                // Second pass takes the first idle task whose group has no executing member.
                // Example: executing names [g1], pending [X(g1), Y(g2)] both idle, finished null:
                // X is skipped and Y is returned.
                for (TaskInfo<B> downloadTask : pendingTasks) {
                    if (downloadTask.getStatus() != TASK_IDLE) {
                        Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                                "find next task, skip:", downloadTask.getStatus());
                        continue;
                    }
                    if (nameList.contains(downloadTask.getName())) {
                        Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                                "find next task, skip same group id:", downloadTask.getName());
                        continue;
                    }
                    Logger2.logAll("VideoTaskManager", downloadTask.getId(),
                            "find next task, target:", downloadTask.getStatus());
                    task = downloadTask;
                    break;
                }
            }
            if (task != null) {
                // remove the task from waiting to download task list.
                pendingTasks.remove(task);
            } else {
                ClickStatLogger.log("ADD_DOWNLOAD", "VideoTaskManager",
                        "cannot find next task");
            }
            Logger2.log("VideoTaskManager", "***find next task end***");
        }
        return task;
    }

    /**
     * the task of running list is all stopped.
     *
     * @return true if running list is empty or the status of task is stopped.
     */
    public boolean isAllStopped() {
        // Treats an empty or missing executing list as all stopped; only TASK_RUNNING or
        // TASK_WAITING counts as still active.
        if (executingTasks != null) {
            for (TaskInfo<B> task : executingTasks) {
                if (task.getStatus() == TASK_RUNNING
                        || task.getStatus() == TASK_WAITING) {
                    Logger2.logAll("VideoTaskManager", task.getId(),
                            " task is doing or starting");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * the task of running list is empty.
     *
     * @return true if running list is empty, otherwise return false.
     */
    public boolean isExecutingEmpty() {
        // Assumes the executing list was created by the constructor; it does not check for null.
        return executingTasks.size() == 0;
    }

    /**
     * judge is executing tasks full
     *
     * @return true if the executing tasks is full
     */
    public boolean isExecutingFull() {
        // Uses >= so a list left above a lowered limit still counts as full.
        return executingTasks.size() >= parallelNum;
    }

    /**
     * A requested limit below 1 is raised to 1; the manager starts idle with auto-running enabled
     * and empty queues.
     */
    public TaskManager(int parallelNum) {
        this.parallelNum = Math.max(parallelNum, 1);
        executingTasks = new LinkedList<TaskInfo<B>>();
        pendingTasks = new LinkedList<TaskInfo<B>>();
        comparator = new TaskDownloadComparator();
        listeners = new CopyOnWriteArrayList<TaskListener<B>>();
        working = false;
        autoRunning = true;
        // The shared callback given to every executor created here; abort events are ignored, so
        // removeTasks' abort triggers no listener calls through it.
        downloadCallback = new task.executor.TaskListener<B>() {

            @Override
            public void onStarted(B task) {
                onTaskStarted(task);
            }

            @Override
            public void onFinished(B task) {
                onTaskFinishedSuccess(task);
            }

            @Override
            public void onPaused(B task) {
                onTaskPaused(task);
            }

            @Override
            public void onProgress(B task, long progress) {
                onTaskProgress(task, progress);
            }

            @Override
            public void onAborted(B task) {
            }

            @Override
            public void onError(B task, String msg, boolean needRecall) {
                onTaskError(task, msg, needRecall);
            }
        };

    }

    /**
     * compare returns 0 for every pair, so it treats all tasks as equal.
     */
    private class TaskDownloadComparator implements Comparator<TaskInfo<B>> {

        @Override
        public int compare(TaskInfo<B> left, TaskInfo<B> right) {
            return 0;
        }
    }
}
