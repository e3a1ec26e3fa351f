/*
 * Implements both change callbacks as no-ops, so choosing it leaves the resources untouched before
 * and after a display or configuration change.
 */
package me.jessyan.autosize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * {@link AutoSizeChangeSupport} 的空实现
 */
public class AutoSizeChangeSupportEmpty implements AutoSizeChangeSupport {

    @Override
    public void beforeChange(Resources appResources) {

    }

    @Override
    public void onChanged(Resources appResources, DisplayMetrics oldDisplayMetrics, Configuration oldConfiguration, DisplayMetrics activityDisplayMetrics, Configuration activityConfiguration) {

    }
}
