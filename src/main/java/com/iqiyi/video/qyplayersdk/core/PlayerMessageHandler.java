/*
 * Runs PlayerTask objects one at a time, in queue order, on a single background worker that the
 * constructor starts. Producers call addMessage, which appends to a concurrent queue under
 * queueLock and signals. The worker awaits on that lock while the queue is empty, polls one task,
 * and runs onBegin, execute and onFinish after releasing the lock. terminate sets a flag and
 * signals. From then on new tasks are refused, the loop exits, and tasks still queued are drained
 * before the worker finishes.
 */
package com.iqiyi.video.qyplayersdk.core;

import app.log4.PlayerLog;
import app.task.PlayerTask;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerMessageHandler {
    private final boolean enabled = true;
    private final Queue<PlayerTask> messageQueue = new ConcurrentLinkedQueue<>();
    private final MessageLock queueLock = new MessageLock();
    /**
     * Never reset once set: addMessage then refuses tasks, and the worker moves from waiting to
     * draining.
     */
    private final AtomicBoolean terminated = new AtomicBoolean(false);
    /**
     * Static, so setIdentifier on any instance changes this log label for every instance. The
     * worker's real thread name is the fixed string set in run.
     */
    private static String threadName = "MessagesHandlerThread";

    static String getThreadName() {
        return threadName;
    }

    public PlayerMessageHandler() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("MessageHandlerThread");
                PlayerLog.debugArgs("PLAY_SDK_CORE", getThreadName(), "; start worker thread.");
                // The do-while always makes one processNextMessage call, even if terminate ran
                // before the worker started. With an empty queue, that call skips the wait and
                // polls null.
                do {
                    //execute next message
                    processNextMessage();
                } while (!terminated.get());

                //drain remained messages
                while (!messageQueue.isEmpty()) {
                    drainMessage();
                }
                PlayerLog.debugArgs("PLAY_SDK_CORE", getThreadName(), "; finish worker thread.");
            }
        });
    }

    private void processNextMessage() {
        queueLock.lock();
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "; mPlayerMessagesQueue " + messageQueue);
        // The terminated check keeps the worker from awaiting after terminate's signal was already
        // sent before it took the lock, which would leave it waiting with nothing left to wake it.
        if (messageQueue.isEmpty() && !terminated.get()) {
            try {
                PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "; queue is empty, wait for new messages");
                queueLock.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                PlayerLog.errorArgs("PLAY_SDK_CORE", threadName, "; InterruptedException");
            }
        }
        // Can be null after a wake-up with nothing queued, such as terminate's signal or an
        // interrupt, hence the null check below.
        PlayerTask lastMessage = messageQueue.poll();
        // The lock is released before the task runs, so producers can keep adding while a long
        // task executes.
        queueLock.unlock();
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "; poll message " + lastMessage);
        if (lastMessage != null) {
            lastMessage.onBegin();
            lastMessage.execute();
            lastMessage.onFinish();
        }
    }

    //drain messages
    private void drainMessage() {
        queueLock.lock();
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "; mPlayerMessagesQueue " + messageQueue);
        PlayerTask lastMessage = messageQueue.poll();
        queueLock.unlock();
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "; poll message " + lastMessage);
        // No null check here: only the worker thread polls, and it calls this only after seeing
        // the queue non-empty.
        lastMessage.onBegin();
        lastMessage.execute();
        lastMessage.onFinish();
    }

    public void addMessage(PlayerTask message) {
        // Tasks arriving after terminate are logged and dropped and never run.
        if (terminated.get()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, " ==>> MessagesHanderThread has been terminated. ", message);
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, ">> addMessage, lock " + message);
        queueLock.lock();
        messageQueue.add(message);
        // Signalled while holding the lock, pairing with the await in processNextMessage.
        queueLock.signal();
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, "<< addMessage, unlock " + message);
        queueLock.unlock();
    }


    public void setIdentifier(String identifier) {
        threadName = "{Id:" + identifier + "} {MessagesHandlerThread}";
    }

    public void terminate() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", threadName, " >> terminate the MessageHanderThread");
        // The flag is set before signalling, so the woken worker sees it when the loop condition
        // is checked.
        terminated.set(true);
        queueLock.lock();
        queueLock.signal();
        queueLock.unlock();
    }
}
