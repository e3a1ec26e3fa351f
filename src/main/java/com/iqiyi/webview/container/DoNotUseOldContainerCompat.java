package com.iqiyi.webview.container;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Bridge to the old web container: an activity marked here handles the bridge lifecycle itself
 * (WebActivity), so core panels inside it must not notify the bridge a second time.
 */
public class DoNotUseOldContainerCompat {

    private static final Set<Activity> SKIP = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static synchronized void setSkipBridgeLifecycleNotificationInCorePanel(Activity activity) {
        if (activity != null) {
            SKIP.add(activity);
        }
    }

    public static synchronized boolean shouldSkipBridgeLifecycleNotificationInCorePanel(Activity activity) {
        return activity != null && SKIP.contains(activity);
    }
}
