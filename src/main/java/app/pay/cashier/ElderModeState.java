/*
 * Keeps a process-wide elder-mode flag. init sets it from preferences unless forceElderMode is
 * already set.
 */
package app.pay.cashier;

import android.content.Context;

/**
 * 老人模式状态
 */
public class ElderModeState {
    public static boolean elderMode = false;
    public static boolean forceElderMode = false;

    public static void init(Context context) {
        // forceElderMode takes priority, so the stored preference is not read at all while it is
        // true.
        if (forceElderMode) {
            elderMode = true;
        } else {
            elderMode = PrefsUtils.isElderModeEnabled(context);
        }
    }
}
