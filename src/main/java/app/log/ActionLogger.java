/*
 * Writes an info log line tagged DEMO_ACTION, but only when DeviceFeatures reports debug mode.
 */
package app.log;

import android.util.Log;

import app.startup.DeviceFeatures;

public class ActionLogger {

    public static void log(String action) {
        if (DeviceFeatures.isDebugMode()) {
            Log.i("DEMO_ACTION", " ======= DemoAPP " + action);
        }
    }
}
