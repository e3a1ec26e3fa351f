/*
 * Thin pass-throughs to android.util.Log at error and info levels.
 */
package turbo;

import android.util.Log;

public class LogUtils2 {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }


    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

}
