package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The plugin's package is downloaded (the reason holds the downloaded file's path) and can be
 * installed.
 */
public class DownloadedState extends BasePluginState {

    public DownloadedState(OnLineInstance instance, String reason) {
        super(instance, reason, LEVEL_DOWNLOADED);
    }

    @Override
    public boolean canInstall(String reason) {
        return true;
    }
}
