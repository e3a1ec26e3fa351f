package com.norvabex.ads;

/**
 * Told when the ad SDK's feedback log (FeedbackLogHelper) has been written to its file.
 */
public interface MessageLock {

    default void onLogWritten(String path) {
    }
}
