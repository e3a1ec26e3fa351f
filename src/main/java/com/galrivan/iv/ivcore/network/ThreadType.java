package com.galrivan.iv.ivcore.network;

/**
 * The thread a result callback wants to be called on.
 */
public enum ThreadType {
    /**
     * The main (UI) thread.
     */
    MainThread,
    /**
     * Whatever thread delivers the response, so the callback may do slow work there.
     */
    OriginalThread
}
