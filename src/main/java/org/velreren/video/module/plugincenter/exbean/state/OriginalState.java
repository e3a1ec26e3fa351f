package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * A plugin instance the plugin center knows of but has not downloaded yet; it may be downloaded.
 */
public class OriginalState extends BasePluginState {

    public OriginalState(OnLineInstance instance, String reason) {
        super(instance, reason, LEVEL_ORIGINAL);
    }

    @Override
    public boolean canDownload(String reason) {
        return true;
    }
}
