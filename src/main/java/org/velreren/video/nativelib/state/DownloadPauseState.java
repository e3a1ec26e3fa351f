/*
 * Holds a paused library download at LEVEL_DOWNLOAD_PAUSED; canDownload returns true for any
 * reason, so downloading may start again.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Download paused; it may go on.
 */
public class DownloadPauseState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public DownloadPauseState(SoSource source, String reason) {
        super(source, reason, LEVEL_DOWNLOAD_PAUSED);
    }

    /**
     * A null json, or one without "reason", gives an empty reason.
     */
    public DownloadPauseState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_DOWNLOAD_PAUSED);
    }

    @Override
    public boolean canDownload(String why) {
        return true;
    }
}
