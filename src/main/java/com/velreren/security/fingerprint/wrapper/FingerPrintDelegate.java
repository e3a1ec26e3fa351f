/*
 * One process-wide instance holds the host's configuration and a Context, which the fingerprint
 * code reads through the getters. Both fields are volatile, so a value set on one thread is seen
 * by readers on other threads.
 */
package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

/**
 * Holds the host's configuration for the fingerprint code. setFpConfig also makes the host's log
 * sink the one FpDebugLog writes to.
 */
public class FingerPrintDelegate {

    private static final FingerPrintDelegate INSTANCE = new FingerPrintDelegate();

    private volatile Context context;
    private volatile FpConfigure fpConfig;

    private FingerPrintDelegate() {
    }

    public static FingerPrintDelegate getInstance() {
        return INSTANCE;
    }

    public void setFpConfig(Context context, FpConfigure config) {
        if (context != null) {
            // The application Context is kept when there is one, so an Activity passed in is not
            // held; a null context leaves the earlier one in place.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // The config is replaced even when null.
        this.fpConfig = config;
        if (config != null) {
            FpDebugLog.setFpLog(config.getFingerPrintLog());
        }
    }

    public FpConfigure getFpConfig() {
        return fpConfig;
    }

    public Context getContext() {
        return context;
    }
}
