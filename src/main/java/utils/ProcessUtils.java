package utils;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Whether the code runs in the app's main process (the one named after the package).
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        return context != null && QyContext.isMainProcess(context);
    }
}
