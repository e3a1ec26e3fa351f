/*
 * Marks the library as downloaded, at LEVEL_DOWNLOADED; isDownloaded is true here, and canInstall
 * returns true for any reason.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Downloaded and waiting to be installed.
 */
public class DownloadedState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public DownloadedState(SoSource source, String reason) {
        super(source, reason, LEVEL_DOWNLOADED);
    }

    public DownloadedState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_DOWNLOADED);
    }

    /**
     * canDownload keeps the base answer of false, so from here only an install may start.
     */
    @Override
    public boolean canInstall(String why) {
        return true;
    }
}
