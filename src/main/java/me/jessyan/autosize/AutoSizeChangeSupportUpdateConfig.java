/*
 * Reacts to a display change by copying the new densityDpi into the activity configuration and
 * applying it to the app resources, unless nothing relevant changed.
 */
package me.jessyan.autosize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * {@link AutoSizeChangeSupport} 在显示参数发生变化时，用新的 {@link DisplayMetrics#densityDpi} 更新 {@link Configuration}
 */
public class AutoSizeChangeSupportUpdateConfig implements AutoSizeChangeSupport {

    @Override
    public void beforeChange(Resources appResources) {

    }

    @Override
    public void onChanged(Resources appResources, DisplayMetrics oldDisplayMetrics, Configuration oldConfiguration, DisplayMetrics activityDisplayMetrics, Configuration activityConfiguration) {
        // Returns early when density, densityDpi, scaledDensity, both dpi axes and the screen
        // width and height in dp all match, so an unchanged display does not trigger a resources
        // update.
        if (oldDisplayMetrics.density == activityDisplayMetrics.density
                && oldDisplayMetrics.densityDpi == activityDisplayMetrics.densityDpi
                && oldDisplayMetrics.scaledDensity == activityDisplayMetrics.scaledDensity
                && oldDisplayMetrics.xdpi == activityDisplayMetrics.xdpi
                && oldDisplayMetrics.ydpi == activityDisplayMetrics.ydpi
                && oldConfiguration.screenWidthDp == activityConfiguration.screenWidthDp
                && oldConfiguration.screenHeightDp == activityConfiguration.screenHeightDp)
            return;

        // densityDpi is copied in first, so the configuration passed to updateConfiguration
        // carries the same value as the metrics.
        activityConfiguration.densityDpi = activityDisplayMetrics.densityDpi;
        appResources.updateConfiguration(activityConfiguration, activityDisplayMetrics);
    }
}
