package com.velreren.security.fingerprint.wrapper.schedule;

/**
 * Runs the fingerprint code's background work off the calling thread.
 */
public interface IFingerPrintAsyncPost {

    void asyncPostRunnable(Runnable runnable);
}
