/*
 * Maps plugin names to plugin classes through one lazily created shared instance. Registration
 * keeps the first class bound to a name: a later call with the same name leaves the map unchanged
 * and returns false.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class WebContainerPluginRegistry {

    private static WebContainerPluginRegistry instance = null;

    private HashMap<String, Class<? extends WebContainerPlugin>> pluginClasses = null;

    public WebContainerPluginRegistry() {
        this.pluginClasses = new HashMap<>();
    }

    public static synchronized WebContainerPluginRegistry getInstance() {
        if (instance == null) {
            instance = new WebContainerPluginRegistry();
        }
        return instance;
    }

    /**
     * Gives null for a name that was never registered.
     */
    public Class<? extends WebContainerPlugin> getPluginClass(String pluginName) {
        return this.pluginClasses.get(pluginName);
    }

    public boolean registerPlugin(String pluginName, Class<? extends WebContainerPlugin> pluginClass) {
        // A null name or a null class is rejected with false and nothing is stored.
        if (pluginName != null && pluginClass != null) {
            if (this.pluginClasses.get(pluginName) != null) {
                return false;
            } else {
                this.pluginClasses.put(pluginName, pluginClass);
                return true;
            }
        } else {
            return false;
        }
    }
}
