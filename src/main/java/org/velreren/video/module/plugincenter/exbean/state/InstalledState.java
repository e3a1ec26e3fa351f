package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The plugin is installed and can be started.
 */
public class InstalledState extends BasePluginState {

    public InstalledState(OnLineInstance instance, String reason) {
        super(instance, reason, LEVEL_INSTALLED);
    }
}
