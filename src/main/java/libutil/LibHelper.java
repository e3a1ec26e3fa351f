package libutil;

import android.content.Context;

/**
 * Switch for the native library manager's strict mode, in which a library state change is treated
 * as a fault and stops the caller. Strict mode is a development aid and is off in this build.
 */
public final class LibHelper {

    private LibHelper() {
    }

    /**
     * Always false: no context turns strict mode on.
     */
    public static boolean isEnabled(Context context) {
        return false;
    }
}
