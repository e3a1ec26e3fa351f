package org.velreren.basecore.io.multiprocess;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a value to every process of the app: a broadcast limited to this app's package, whose
 * action is the value's key and whose "value" extra carries it.
 */
public final class MultiProcessBroadcastHelper {

    /** The extra holding the value. */
    public static final String EXTRA_VALUE = "value";

    private MultiProcessBroadcastHelper() {
    }

    public static void sendBroadcast(Context context, String action, String value) {
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_VALUE, value);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
