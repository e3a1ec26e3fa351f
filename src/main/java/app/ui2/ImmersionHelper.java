/*
 * Static shortcuts that switch ImmersionBar's immersion mode on or off for an activity, obtaining
 * the bar through ImmersionBar.with on each call.
 */
package app.ui2;

import android.app.Activity;

import com.velreren.baselib.immersion.ImmersionBar;

public class ImmersionHelper {
    public static void enableImmersion(Activity activity) {
        ImmersionBar.with(activity).enable();
    }

    public static void disableImmersion(Activity activity) {
        ImmersionBar.with(activity).disable();
    }
}
