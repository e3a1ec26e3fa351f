package org.velreren.net;

import android.util.Log;

/**
 * Switchable log of the request pipeline (interceptors, URL rewrites), written under NetLog.TAG.
 */
public class NetworkLog {

    /** Off until setDebug(true). */
    public static volatile boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void log(String msg) {
        if (isDebug) {
            Log.d(NetLog.TAG, msg == null ? "null" : msg);
        }
    }
}
