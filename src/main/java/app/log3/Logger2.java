/*
 * Debug logger controlled by a static flag that starts off. Nothing is written until
 * setEnabled(true), and empty or null text is always skipped.
 */
package app.log3;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    private static boolean enabled;

    public static void debug(String tag, String text) {
        if (!enabled || TextUtils.isEmpty(text)) {
            return;
        }
        Log.d(tag != null ? tag : "", text);
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }
}
