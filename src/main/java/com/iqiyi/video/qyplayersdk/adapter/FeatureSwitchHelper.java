/*
 * Answers feature checks through one static FeatureAdapter set by setAdapter, and reports every
 * feature unsupported while none is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class FeatureSwitchHelper {
    private static FeatureAdapter adapter;

    public static boolean isFeatureSupported(int feature){
        if (adapter != null)
            return adapter.isFeatureSupported(feature);
        // Any feature number returns false without an adapter, so features stay off until
        // setAdapter runs.
        return false;
    }

    public static void setAdapter(FeatureAdapter adapter) {
        FeatureSwitchHelper.adapter = adapter;
    }
}
