/*
 * Checks runtime permission grants with ContextCompat.checkSelfPermission, either against a given
 * Context or against the application context taken from QyContext.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import org.velreren.context.QyContext;

public class PermissionUtils {
    /**
     * Stops at the first permission that is not granted and returns false; an empty array returns
     * true. Unlike hasPermission(Context, String), it has no null check.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean ret = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /** Whether the one permission is granted. */
    public static boolean hasPermission(Context context, String permission) {
        // A null context or null permission gives false without calling checkSelfPermission.
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the application holds the permission. */
    public static boolean hasPermission(String permission) {
        return hasPermission(QyContext.getAppContext(), permission);
    }

    /** Same as hasPermission(String): whether the application holds the permission. */
    public static boolean hasSelfPermission(String permission) {
        return hasPermission(QyContext.getAppContext(), permission);
    }
}
