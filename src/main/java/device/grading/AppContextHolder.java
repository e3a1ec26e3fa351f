/*
 * Holds an application Context in a package-visible static field, which is null until assigned.
 */
package device.grading;

import android.content.Context;

public final class AppContextHolder {

    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
