/*
 * Holds a library source whose download failed, at LEVEL_DOWNLOAD_FAILED; unlike the base class,
 * it allows a new download.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Download failed; it may be tried again.
 */
public class DownloadFailedState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public DownloadFailedState(SoSource source, String reason) {
        super(source, reason, LEVEL_DOWNLOAD_FAILED);
    }

    /**
     * Rebuilds the state from saved JSON by reading only "reason"; the level comes from this
     * class, not from the JSON.
     */
    public DownloadFailedState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_DOWNLOAD_FAILED);
    }

    @Override
    public boolean canDownload(String why) {
        return true;
    }
}
