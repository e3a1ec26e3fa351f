package com.iqiyi.video.qyplayersdk.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock of the player's message queue with its one condition, "a message was added". await
 * and signal must be called while the lock is held.
 */
public class MessageLock {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition messageAdded = lock.newCondition();

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** Waits until a message is signalled (or the thread is interrupted); the lock is held again on return. */
    public void await() throws InterruptedException {
        messageAdded.await();
    }

    public void signal() {
        messageAdded.signal();
    }
}
