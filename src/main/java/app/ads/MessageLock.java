package app.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log4.PlayerLog;

/**
 * The one queue that VV statistics events run on: every decorator posts its events here, so
 * they reach the VV controllers one at a time and in the order they were posted, off the
 * player's threads.
 */
public final class MessageLock {

    private static final MessageLock INSTANCE = new MessageLock();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PlayVVStatistics");
        thread.setDaemon(true);
        return thread;
    });

    private MessageLock() {
    }

    public static MessageLock getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the task; a task that throws is logged and the queue goes on.
     */
    public void post(final Runnable task) {
        if (task == null) {
            return;
        }
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                PlayerLog.warnArgs("PLAY_SDK_VV", "MessageLock", " task failed: ", e);
            }
        });
    }
}
