/*
 * Keeps one process-wide Context for code that has none at hand. init and setContext store the
 * application context of whatever context they get. With a null context, or on the first
 * getContext while nothing is stored, it asks the platform's ActivityThread for the running
 * Application through reflection. The field is static, so every caller in the process sees the
 * last value written, and getContext can still return null if that lookup finds nothing.
 */
package app.account;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppContextHolder {

    private static Context appContext;
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                // getApplicationContext may return null, so the passed context itself is kept
                // instead, and getContext still has something to return.
                appContext = context;
            }
            return;
        }
        initFromActivityThread();
    }

    public static Context getContext() {
        // Each call made while the field is still null retries the reflective lookup, so a failed
        // lookup is tried again later rather than remembered.
        if (appContext == null) {
            initFromActivityThread();
        }
        return appContext;
    }

    /**
     * ActivityThread, currentActivityThread and getApplication are hidden platform members, so
     * they are reached by reflection. The four listed reflection exceptions are logged and leave
     * appContext as it was.
     */
    private static synchronized void initFromActivityThread() {
        try {
            Class<?> activityThreadClazz =  Class.forName("android.app.ActivityThread");
            Method currentActivityThread =  activityThreadClazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThreadObj = currentActivityThread.invoke(null);
            Method getApplication = activityThreadClazz.getDeclaredMethod("getApplication");
            getApplication.setAccessible(true);
            Application application = (Application) getApplication.invoke(activityThreadObj);
            // A null Application leaves the previous value, possibly null, in place.
            if (application != null) {
                AccountLog.log("QyContext", "getSystemContext() success from ActivityThread");
                appContext = application;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            ErrorLogger.print(e);
        }
    }

    /**
     * Same as init: keeps the application context of the given context.
     */
    public static void setContext(Context context) {
        init(context);
    }
}
