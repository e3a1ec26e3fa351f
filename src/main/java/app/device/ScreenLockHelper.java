/*
 * Keeps a per-activity count of keep-screen-on requests so that the window flag is removed once
 * the count would drop to zero. setScreenOn is the entry point. It routes to addFlag or clearFlag,
 * which share a count map keyed by the activity's hash code and guarded by one lock object. Any
 * exception is passed to ErrorReporter instead of being thrown to the caller.
 */
package app.device;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;

import app.error.ErrorReporter;
import app.logging.Logger2;

public class ScreenLockHelper
{
    public static String TAG                = "ScreenLockHelper";
    public static int    defaultCode        = 10010;

    // keep-screen-on request count per activity hash code
    private static HashMap<Integer, Integer> flagCounts = new HashMap<>();
    private static Object lock = new Object();

    private static void addFlag(Activity activity, int code)
    {
        synchronized (lock)
        {
            if (activity != null)
            {
                int key = activity.hashCode();
                int val = 0;
                if (flagCounts.containsKey(key))
                    val = flagCounts.get(key);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Logger2.e(TAG, "PLAYER"," addFlag source:", code, " key:", key, " value:", val);
                flagCounts.put(key, val+1);
            }
        }
    }

    /**
     * code only appears in log output; it does not choose which count is changed.
     */
    public static void setScreenOn(Activity activity, boolean on, int code)
    {
        try
        {
            if (on)
                addFlag(activity, code);
            else
                clearFlag(activity, code);
        }
        catch (Exception ex)
        {
            ErrorReporter.report(ex);
        }
    }

    private static void clearFlag(Activity activity, int code)
    {
        synchronized (lock)
        {
            if (activity != null) {
                int key = activity.hashCode();
                int val = 0;
                if (flagCounts.containsKey(key))
                    val = flagCounts.get(key);
                Logger2.e(TAG, "PLAYER","clearFlag source:", code, " key:", key, " value:", val);
                // Example: two adds leave a count of 2; the first clear leaves 1, and the second
                // removes the entry and the flag. A clear with no earlier add also removes the
                // flag.
                if (val > 1)
                    flagCounts.put(key, val-1);
                else
                {
                    flagCounts.remove(key);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }
}
