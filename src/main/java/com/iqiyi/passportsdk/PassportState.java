package com.iqiyi.passportsdk;

/**
 * Process-wide state of the passport SDK.
 */
public final class PassportState {

    /** Set once the SDK has been initialised in the main process. */
    public static volatile boolean sdkStarted;

    private PassportState() {
    }
}
