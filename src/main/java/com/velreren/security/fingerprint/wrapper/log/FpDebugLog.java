/*
 * Static logging facade that routes all log calls to a replaceable IFingerPrintDebugLog, starting
 * with DefaultFingerPrintDebugLog, and also delegates the debug flag to it.
 */
package com.velreren.security.fingerprint.wrapper.log;

import androidx.annotation.Keep;

import fingerprintlog.DefaultFingerPrintDebugLog;

@Keep
public class FpDebugLog {

    public static IFingerPrintDebugLog fpLog = new DefaultFingerPrintDebugLog();
    public static boolean isDebug = false;

    public static void log(String format, Object... params) {
        // A null varargs array, as from log(x, (Object[]) null), logs nothing.
        if (params == null) {
            return;
        }
        // With no parameters, the text is passed as the second argument after an empty first
        // argument, rather than as the format.
        if (params.length == 0) {
            fpLog.log("", format);
        } else {
            fpLog.log(format, params);
        }
    }

    public static void e(String format, Object... params) {
        log(format, params);
    }

    public static void log(Throwable e) {
        log(e.toString());
    }


    public static boolean isDebug() {
        return fpLog.isDebug();
    }

    /**
     * Uses a fixed format text, so with no params the call logs that text itself.
     */
    public static void logPackage(Object... params) {
        log("fingerprint-package", params);
    }

    public static void logString(String log) {
        fpLog.log("", log);
    }

    public static void setFpLog(IFingerPrintDebugLog fpLog) {
        // A null argument is ignored, so fpLog keeps its current logger.
        if (fpLog != null) {
            FpDebugLog.fpLog = fpLog;
        }
    }

    public static void setIsDebug(boolean isDebug) {
        fpLog.setDebug(isDebug);
    }
}
