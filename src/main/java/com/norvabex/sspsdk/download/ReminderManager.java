/*
 * A singleton that runs ReminderTask entries one at a time on its own HandlerThread, active only
 * if dev value "rao" is "1" when start runs. addTask keeps at most one queued task per package.
 * The first task waits 20 s and later ones 60 s. Each handler message calls runTaskStep, and
 * scheduleNext posts the next message. AppContext state callbacks pause and resume scheduling, and
 * all state is guarded by the instance monitor.
 */
package com.norvabex.sspsdk.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import callback.Callback2;
import app.context.AppContext;
import app.logging.Logger2;
import app.ad3.AdSharedPrefs;

import java.util.LinkedList;

final class ReminderManager implements Callback2 {
    private static volatile ReminderManager instance;
    private final LinkedList<ReminderTask> taskQueue = new LinkedList<>();
    private ReminderTask currentTask;
    private Handler handler;

    private HandlerThread handlerThread;
    private boolean paused = false;
    private boolean started = false;

    private ReminderManager() {
        start();
    }

    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts currentTask, taking the queue head if there is none. Nothing is posted while paused or
     * before the handler exists. The handler is made in onLooperPrepared, which then calls
     * scheduleNext for any task added before it existed.
     */
    private synchronized void scheduleNext() {
        if (!started) return;
        if (currentTask == null) currentTask = taskQueue.poll();
        if (currentTask == null) {
            return;
        }
        // The task is taken from the queue even while paused, so resuming posts that same task.
        if (paused) return;
        if (handler != null)
            handler.sendEmptyMessageDelayed(0, currentTask.getDelayMillis());
    }

    static void runTaskStep(ReminderManager manager) {
        synchronized (manager) {
            if (!manager.started) return;
            if (manager.paused) return;
            if (manager.currentTask == null) return;
            ReminderTask task = manager.currentTask;
            // When execute returns false, the next queued task runs at once, without its delay. If
            // the queue empties, nothing is posted until addTask.
            while (!task.execute()) {
                task = manager.taskQueue.poll();
                manager.currentTask = task;
                if (manager.currentTask == null) return;
            }
            manager.currentTask.incrementIndex();
            // Example: ResumeReminderTask has maxIndex 2. After its first success it has 1 run
            // left and is re-queued with 60 s. After its second success it has 0 left and is
            // dropped.
            if (manager.currentTask.getRemainingCount() > 0) {
                manager.currentTask.setDelayMillis(60000);
                manager.taskQueue.addLast(manager.currentTask);
            }
            manager.currentTask = null;
            manager.scheduleNext();
        }
    }

    synchronized void addTask(ReminderTask task) {
        if (!started) return;
        // Only the queue is checked, so a task for the package held in currentTask can still be
        // added.
        for (ReminderTask reminderTask : taskQueue) {
            if (TextUtils.equals(task.getPackageName(), reminderTask.getPackageName())) {
                return;
            }
        }
        Logger2.log("ssp_ReminderApp", "add task: ", task.toString());
        if (taskQueue.isEmpty() && currentTask == null)
            task.setDelayMillis(20000);
        else
            task.setDelayMillis(60000);
        taskQueue.addLast(task);
        // When currentTask is set, a message is already pending or waiting for resume, and
        // runTaskStep schedules the next one.
        if (currentTask == null) scheduleNext();
    }

    @Override
    public void onResult(Object o) {
        // True pauses and false resumes.
        boolean paused = (boolean) o;
        synchronized (this) {
            if (paused) {
                if (!this.paused) {
                    this.paused = true;
                    if (handler != null) {
                        Logger2.log("ssp_ReminderApp", "task pause: ");
                        // Removing pending messages means that on resume the current task waits
                        // its full delay again.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            } else {
                if (this.paused) {
                    this.paused = false;
                    Logger2.log("ssp_ReminderApp", "task resume: ");
                    scheduleNext();
                }
            }
        }
    }

    synchronized void start() {
        if (started) return;
        // When the value is not "1", started stays false and addTask ignores every task. A later
        // call can still enable it.
        if (!"1".equals(AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("rao")))
            return;
        AppContext.registerStateCallback(this);
        handlerThread = new HandlerThread("qy_ssp_remind_thread") {
            @Override
            protected void onLooperPrepared() {
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        runTaskStep(ReminderManager.this);
                    }
                };
                // This runs on the new thread but blocks on the monitor held by start, so started
                // is already true when it runs.
                scheduleNext();
            }
        };
        handlerThread.start();
        started = true;
        Logger2.log("ssp_ReminderApp", "start.");
    }
}
