/*
 * Runs queued tasks one at a time on a background thread and reports each outcome on the main
 * thread. enqueue adds a task under the queue's monitor and wakes the loop. run takes one task and
 * executes it outside the lock. It then posts message 1 to call notifyResult, or message 2 to call
 * cancel if execute threw a RuntimeException.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.error.ErrorReporter;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueueThread extends Thread {
    private Queue<QueuedTask> queue = new LinkedList<>();

    private boolean stopped = false;

    /**
     * Static and bound to the main looper, so every QueuedTask callback runs on the UI thread
     * whichever queue thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((QueuedTask) msg.obj).notifyResult();
                    break;
                case 2:
                    ((QueuedTask) msg.obj).cancel();
                    break;
            }
        }
    };

    public void enqueue(QueuedTask task) {
        synchronized (queue) {
            queue.offer(task);
            queue.notifyAll();
        }
    }

    public TaskQueueThread() {
        super("AsyncTaskQueue");
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                QueuedTask task = null;
                synchronized (queue) {
                    // wait releases the monitor. After a wakeup the loop comes round again and
                    // rechecks emptiness, so spurious wakeups are harmless.
                    if (queue.isEmpty()) {
                        queue.wait();
                    } else {
                        task = queue.poll();
                    }
                }

                if (task != null) {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        ErrorReporter.report(e);
                        mainHandler.obtainMessage(2, task).sendToTarget();
                        continue;
                    }
                    // Drops any pending cancel message for this same task object before posting
                    // success.
                    mainHandler.removeMessages(2, task);
                    mainHandler.obtainMessage(1, task).sendToTarget();
                }
            }
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
            currentThread().interrupt();
        }
    }
}
