/*
 * Runs queued RecomDbTask objects one at a time on its own named thread and reports each outcome
 * on the main thread. The run loop takes tasks from a queue guarded by its own monitor and blocks
 * on that monitor while the queue is empty. A RuntimeException from a task is reported through
 * ErrorReporter, and the task's onCancel is then posted to the main thread. On success, onSuccess
 * is posted. The loop ends when stopped is set or the thread is interrupted.
 */
package task.queue;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.error.ErrorReporter;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue2 extends Thread {

    /**
     * Shared by every queue instance and bound to the main looper, so onSuccess (what 1) and
     * onCancel (what 2) always run on the main thread, taking the task from msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ((RecomDbTask)msg.obj).onSuccess();
                break;
            case 2:
                ((RecomDbTask)msg.obj).onCancel();
                break;
            }
        }
    };

    /**
     * Guarded by its own monitor; producers must add while holding that lock and then notify it,
     * or the waiting thread is never woken.
     */
    private Queue<RecomDbTask> taskQueue = new LinkedList<>();
    private boolean stopped = false;

    public TaskQueue2() {
        super("AsyncRecomDBTaskQueue");
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                RecomDbTask task = null;
                synchronized (taskQueue) {
                    if (taskQueue.isEmpty()) {
                        // After a wakeup the loop continues, so stopped and emptiness are checked
                        // again; this also covers spurious wakeups.
                        taskQueue.wait();
                        continue;
                    } else {
                        task = taskQueue.poll();
                    }
                }
                try {
                    // The task runs outside the queue lock, so a slow task does not keep producers
                    // from adding to the queue.
                    task.runTask();
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                    mainHandler.obtainMessage(2, task).sendToTarget();
                    continue;
                }
                // Any cancel message still pending for this same task object is removed before
                // success is posted, so the main thread does not get a cancel for it ahead of its
                // success.
                mainHandler.removeMessages(2, task);
                mainHandler.obtainMessage(1, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
