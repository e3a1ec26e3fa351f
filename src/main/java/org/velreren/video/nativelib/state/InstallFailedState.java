/*
 * Holds a failed install at LEVEL_INSTALL_FAILED; isDownloaded stays true because the file is on
 * disk, so canInstall allows a retry.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Installing failed; it may be tried again.
 */
public class InstallFailedState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public InstallFailedState(SoSource source, String reason) {
        super(source, reason, LEVEL_INSTALL_FAILED);
    }

    public InstallFailedState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_INSTALL_FAILED);
    }

    /**
     * canDownload keeps the base answer of false.
     */
    @Override
    public boolean canInstall(String why) {
        return true;
    }
}
