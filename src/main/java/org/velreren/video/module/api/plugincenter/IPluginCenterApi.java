package org.velreren.video.module.api.plugincenter;

import android.content.Context;
import android.content.Intent;

/**
 * The plugin center module as other modules call it: whether a plugin runs, and starting one of
 * its components. Found by ModuleManager.getModule("plugincenter", IPluginCenterApi.class); null
 * while no plugin center is registered.
 */
public interface IPluginCenterApi {

    /**
     * Whether the plugin with this package name is loaded and running.
     */
    boolean isPluginRunning(String pluginPkg);

    /**
     * Starts the component the intent names inside the plugin with this package name.
     */
    void startPlugin(Context context, String pluginPkg, Intent intent);
}
