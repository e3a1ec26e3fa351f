package com.landerel.cloudcast;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Long messages that reached the car through the cloud, in arrival order. CloudCastHttpApi's
 * handler thread pops them and passes each to LongMessageAdapter.
 */
public class LongmessageMessageQueue {
    private final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();

    /**
     * A null message is dropped.
     */
    public void pushMessage(String message) {
        if (message != null) {
            mQueue.offer(message);
        }
    }

    /**
     * Waits until a message arrives; answers null if the wait is interrupted (the handler thread
     * then simply waits again).
     */
    public String popMessage() {
        try {
            return mQueue.take();
        } catch (InterruptedException e) {
            return null;
        }
    }
}
