/*
 * Runs submitted DbTask objects one at a time, in submission order, on a single worker thread.
 * After each one it posts the task to a static Handler, which calls onSuccess for what 1 or
 * onFailure for what 2 on the looper of the thread that loaded the class. enqueue and run share
 * the tasks list under its own monitor, and run waits on it while the list is empty.
 */
package db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import app.error.ErrorReporter;

import java.util.LinkedList;
import java.util.Queue;

public class DbTaskQueue extends Thread {
    @SuppressLint("HandlerLeak")
    private static final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((DbTask) msg.obj).onSuccess();
                    break;

                case 2:
                    ((DbTask) msg.obj).onFailure();
                    break;

                default:
                    break;
            }
        }
    };

    private Queue<DbTask> tasks = new LinkedList<DbTask>();
    private boolean stopped = false;

    public DbTaskQueue() {
        super("AsyncDBTaskQueue");
    }

    public void enqueue(DbTask task) {
        synchronized (tasks) {
            tasks.offer(task);
            tasks.notifyAll();
        }
    }

    @Override
    public void run() {
        DbTask task;
        try {
            while (!stopped) {
                synchronized (tasks) {
                    if (tasks.isEmpty()) {
                        // After waking, the loop checks stopped and emptiness again, so a spurious
                        // wakeup does no harm.
                        tasks.wait();
                        continue;
                    }

                    task = tasks.poll();
                }
                // The task runs outside the lock, so enqueue is not blocked while it executes.
                try {
                    task.runTask();
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                    mainHandler.obtainMessage(2, task).sendToTarget();
                    continue;
                }
                mainHandler.removeMessages(2, task);
                mainHandler.obtainMessage(1, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the worker for good; the thread's interrupt flag is set again
            // before logging.
            ErrorReporter.report(e);
            currentThread().interrupt();
            DownloadInfoMonitor
                    .logMessage("Download db AsyncDBTaskQueue InterruptedException: " + e);
        }
    }
}
