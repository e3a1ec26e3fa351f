/*
 * Marks a library that is being downloaded, at LEVEL_DOWNLOADING; it overrides neither check, so
 * canDownload and canInstall both return false.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Being downloaded.
 */
public class DownloadingState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public DownloadingState(SoSource source, String reason) {
        super(source, reason, LEVEL_DOWNLOADING);
    }

    public DownloadingState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_DOWNLOADING);
    }
}
