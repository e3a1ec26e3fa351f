package com.velreren.security.fingerprint.wrapper.log;

/**
 * Log sink of the fingerprint code. FpDebugLog writes through the one that is set, and the debug
 * switch is kept by the sink itself.
 */
public interface IFingerPrintDebugLog {

    boolean isDebug();

    void log(String format, Object... args);

    void setDebug(boolean isDebug);
}
