/*
 * Starts one shared TaskQueueThread on the first submit and passes every submitted task to its
 * queue.
 */
package app.async;

public class TaskDispatcher {

    private static TaskQueueThread instance;

    private static Object lock = new Object();

    public static void submit(QueuedTask task) {
        ensureStarted();
        instance.enqueue(task);
    }

    private static void ensureStarted() {
        // The lock ensures concurrent first submits create and start only one thread.
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskQueueThread();
                instance.start();
            }
        }
    }
}
