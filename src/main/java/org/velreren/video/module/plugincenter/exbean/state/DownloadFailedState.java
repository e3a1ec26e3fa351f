package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The plugin's download failed; it may be downloaded again.
 */
public class DownloadFailedState extends BasePluginState {

    public DownloadFailedState(OnLineInstance instance, String reason) {
        super(instance, reason, LEVEL_DOWNLOAD_FAILED);
    }

    @Override
    public boolean canDownload(String reason) {
        return true;
    }
}
