/*
 * Loads a tracker class by name from the app's own APK through a new PathClassLoader and creates
 * an instance with that class's static createFromContext(Context) method. After that, every public
 * method reaches the tracker only through reflection, looking up the target method by name on each
 * call. If loading failed, the tracker stays null and every method does nothing. Exceptions from
 * the reflective calls are caught and printed, so callers get a no-op or false instead of an
 * exception.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;

public class SensorImpl {

    public SensorImpl(Context context, String class_name) {
        try {
            String label = context.getPackageName();
            String apkPath = context
                    .getPackageManager().getApplicationInfo(label, 0).sourceDir;
            // The context's class loader is the parent, so normal parent-first delegation resolves
            // classes the app already sees; the APK path gives the new loader the app's own dex.
            ClassLoader classLoader = new PathClassLoader(apkPath, context.getClassLoader());
            Class<?> trackerClazz = classLoader.loadClass(class_name);
            // Static createFromContext(context) factory of the loaded tracker class
            Method ctor = trackerClazz.getDeclaredMethod("createFromContext", new Class[]{Context.class});
            ctor.setAccessible(true);
            // For a static method, Method.invoke ignores the receiver, so passing the class object
            // only fills that slot.
            tracker = ctor.invoke(trackerClazz, context);
        } catch (Exception e) {
            // Any failure, such as a missing class or factory method, leaves tracker null. That
            // null turns every other method into a no-op.
            tracker = null;
            Log.d("CLog", "Load cardboard.jar failed, can not use sensor...");
        }
    }

    public void getLastHeadView(float[] headView, int offset) {
        if (tracker != null) {
            try {
                // getDeclaredMethod searches only the tracker's runtime class, so an inherited
                // getLastHeadView would not be found and the call would fail.
                Method method = tracker.getClass().getDeclaredMethod("getLastHeadView",
                        new Class[]{float[].class, int.class});
                // On failure the exception is only printed, so the caller cannot tell whether
                // headView was written.
                method.invoke(tracker, headView, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetTracker() {
        if (tracker != null) {
            try {
                Method method = tracker.getClass().getDeclaredMethod("resetTracker", new Class[]{});
                method.invoke(tracker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean startTracking() {
        boolean res = false;
        if (tracker != null) {
            try {
                Method method = tracker.getClass().getDeclaredMethod("startTracking", new Class[]{});
                method.invoke(tracker);
                // Becomes true only when invoke returns without throwing. A null tracker also
                // yields false.
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    public boolean stopTracking() {
        boolean res = false;
        if (tracker != null) {
            try {
                Method method = tracker.getClass().getDeclaredMethod("stopTracking", new Class[]{});
                method.invoke(tracker);
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    private Object tracker = null;
}
