/*
 * Stand-in for xLeak's helpers (see xleak.lib.xLeak): the current process name.
 */
package xleak.lib.common;

import android.app.Application;
import android.os.Build;

public final class Utils {

    private Utils() {
    }

    /** The name of this process, or "" when it cannot be told. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            return name == null ? "" : name;
        }
        return "";
    }
}
