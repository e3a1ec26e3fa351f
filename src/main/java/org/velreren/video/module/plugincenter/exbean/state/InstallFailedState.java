package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The plugin's install failed; the downloaded package may be installed again, or downloaded
 * again.
 */
public class InstallFailedState extends BasePluginState {

    public InstallFailedState(OnLineInstance instance, String reason) {
        super(instance, reason, LEVEL_INSTALL_FAILED);
    }

    @Override
    public boolean canDownload(String reason) {
        return true;
    }

    @Override
    public boolean canInstall(String reason) {
        return true;
    }
}
